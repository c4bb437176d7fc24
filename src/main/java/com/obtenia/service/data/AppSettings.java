/*
 * Reads and writes login data, user details, tone choices and saved credentials as key/value
 * entries through CacheManager, plus device helpers for distance, foreground state and the app's
 * system settings screen. The single INSTANCE holds no fields, so every value lives in
 * CacheManager under its string key. Some accessors are static and others need INSTANCE.
 * clearLoginInfo resets the session keys that the login flow and the location upload in App read.
 */
package com.obtenia.service.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.baidu.mapapi.model.LatLng;
import com.obtenia.service.media.CacheManager;

import java.util.ArrayList;
import java.util.List;

public enum AppSettings {
    INSTANCE;

    public void setLoginToken(String token) {
        CacheManager.getInstance().putString("login_token", token);
    }

    public String getLoginToken() {
        // An empty string is the default when the key is absent, so callers test for "" rather
        // than null.
        return CacheManager.getInstance().getString("login_token", "");
    }

    public void setUserName(String name) {
        CacheManager.getInstance().putString("user_name", name);
    }

    public String getUserName() {
        return CacheManager.getInstance().getString("user_name", "");
    }

    public void setLoginRoleType(String type) {
        CacheManager.getInstance().putString("login_role_type", type);
    }

    public String getLoginRoleType() {
        return CacheManager.getInstance().getString("login_role_type", "");
    }

    public void setUserId(String userId) {
        CacheManager.getInstance().putString("userid", userId);
    }

    public String getUserId() {
        return CacheManager.getInstance().getString("userid", "");
    }

    public void setName(String name) {
        CacheManager.getInstance().putString("name", name);
    }

    public String getName() {
        return CacheManager.getInstance().getString("name", "");
    }

    public void setPermissions(List<String> permissions) {
        CacheManager.getInstance().putList("permission", permissions);
    }

    public List<String> getPermissions() {
        return CacheManager.getInstance().getList("permission", String.class);
    }

    /**
     * The static accessors are called as AppSettings.getOrderTones() without INSTANCE, but use the
     * same CacheManager store as the instance ones.
     */
    public static String getOrderTones() {
        return CacheManager.getInstance().getString("order_tones", "");
    }

    public static void setOrderTones(String value) {
        CacheManager.getInstance().putString("order_tones", value);
    }

    public static String getOrderTimeoutTones() {
        return CacheManager.getInstance().getString("order_timeout_tones", "");
    }

    public static void setOrderTimeoutTones(String value) {
        CacheManager.getInstance().putString("order_timeout_tones", value);
    }

    public static String getBackgroundTones() {
        return CacheManager.getInstance().getString("backgrounder_tones", "");
    }

    public static void setBackgroundTones(String value) {
        CacheManager.getInstance().putString("backgrounder_tones", value);
    }

    public static String getMoreTones() {
        return CacheManager.getInstance().getString("more_tones", "");
    }

    public static void setMoreTones(String value) {
        CacheManager.getInstance().putString("more_tones", value);
    }

    public static String getLoginAccount() {
        return CacheManager.getInstance().getString("login_account", "");
    }

    public static void setLoginAccount(String value) {
        CacheManager.getInstance().putString("login_account", value);
    }

    public static String getLoginPwd() {
        return CacheManager.getInstance().getString("login_pwd", "");
    }

    public static void setLoginPwd(String value) {
        CacheManager.getInstance().putString("login_pwd", value);
    }

    /**
     * Token, user id, permissions and user name are reset, the token to null and the rest to empty
     * values; name, role type, account, password and tone keys stay as they were.
     */
    public void clearLoginInfo() {
        setLoginToken(null);
        setUserId("");
        setPermissions(new ArrayList<String>());
        setUserName("");
    }

    /**
     * Great-circle distance between two points in kilometres.
     */
    public double getDistance(LatLng start, LatLng end) {
        // Multiplying by π/180 turns degrees into radians for the trigonometric calls below.
        double startLat = 0.017453292519943295D * start.latitude;
        double endLat = 0.017453292519943295D * end.latitude;
        double startLng = 0.017453292519943295D * start.longitude;
        double endLng = 0.017453292519943295D * end.longitude;
        double distance;
        // Identical points return 0 at once, which skips acos on a value at or near 1 where
        // rounding could add error.
        if (startLat == endLat && startLng == endLng) {
            distance = 0.0D;
        } else {
            double sinProduct = Math.sin(startLat) * Math.sin(endLat);
            // Spherical law of cosines on a sphere of radius 6371 km; Math.min keeps rounding
            // above 1 from making acos return NaN. Example: (0,0) to (0,1) gives cos(0.017453) ≈
            // 0.99985, acos ≈ 0.017453 rad, times 6371 ≈ 111.2 km.
            distance = Math.acos(Math.min(1.0D, Math.cos(startLat) * Math.cos(endLat) * Math.cos(endLng - startLng) + sinProduct)) * 6371.0D;
        }

        return distance;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The entry whose process name equals the package name decides: any importance
                // other than foreground, visible included, counts as background. A null list or no
                // match returns false.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        return false;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the screen be started from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up open the app-details screen for a package: URI; the second branch is for
        // API 8 and below, where it targets a settings activity by class name and passes the
        // package in an extra.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
