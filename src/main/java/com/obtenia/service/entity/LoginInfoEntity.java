/*
 * Holds the result of a login: the access token, the user's record and the list of permission
 * values. Both nested classes are Serializable, so the whole object can be written out, for
 * example into a Bundle. Checking a permission means scanning the list for an entry whose
 * permissionValue equals the wanted text.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user, the token and the user's permissions.
 */
public class LoginInfoEntity implements Serializable {
    /**
     * Not transient, so it is written out with the object whenever the object is serialized.
     */
    private String access_token;
    /**
     * May be null or empty, and a scan over it should treat both as no permissions; duplicate
     * values make no difference to a contains-style check.
     */
    private List<UpmsPermissionsBean> upmsPermissions;
    private UpmsUserBean upmsUser;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public List<UpmsPermissionsBean> getUpmsPermissions() {
        return upmsPermissions;
    }

    public void setUpmsPermissions(List<UpmsPermissionsBean> upmsPermissions) {
        this.upmsPermissions = upmsPermissions;
    }

    public UpmsUserBean getUpmsUser() {
        return upmsUser;
    }

    public void setUpmsUser(UpmsUserBean upmsUser) {
        this.upmsUser = upmsUser;
    }

    public static class UpmsUserBean implements Serializable {
        private String realname;
        /**
         * A primitive int, so a missing id reads as 0, unlike the Integer userId in
         * CourierInfoEntity.
         */
        private int userId;
        private String username;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public static class UpmsPermissionsBean implements Serializable {
        private String permissionValue;

        public String getPermissionValue() {
            return permissionValue;
        }

        public void setPermissionValue(String permissionValue) {
            this.permissionValue = permissionValue;
        }
    }
}
