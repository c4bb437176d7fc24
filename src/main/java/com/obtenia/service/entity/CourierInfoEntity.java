/*
 * Wraps one courier's user record: real name, user id and username. The nested class is
 * Serializable too, because serializing the outer object also writes the UserBean it holds.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * One courier of the list that a dispatcher can pick from.
 */
public class CourierInfoEntity implements Serializable {
    /**
     * Null until set, so callers check it before reading the user's fields.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean implements Serializable {
        private String realname;
        /**
         * Integer rather than int, so a missing id reads as null. Comparing it with an int id,
         * such as LoginInfoEntity's userId, unboxes it and throws NullPointerException when it is
         * null.
         */
        private Integer userId;
        private String username;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
