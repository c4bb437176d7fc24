/*
 * Makes an Activity draw under a transparent status bar and tries to switch the status bar icons
 * to dark. setImmersiveStatusBar sets the window flags, then calls setStatusBarDarkMode. That
 * method first tries a MIUI-specific window flag by reflection through setStatusBarMode and
 * otherwise uses the system light-status-bar flag on Android 6.0 and later. The returned value
 * tells the caller whether dark icons were applied, so it can put a light background behind them.
 */
package com.obtenia.service.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏助手
 */
public class StatusBarHelper {

    /**
     * 沉浸式状态栏：内容延伸到透明状态栏下，并尽量使用深色状态栏图标
     * @param activity 页面
     * @return 状态栏图标是否为深色（状态栏背景应为浅色）
     */
    public static boolean setImmersiveStatusBar(Activity activity) {
        boolean lightStatusBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上修改状态栏
            Window window = activity.getWindow();
            // Translucent status is cleared because a status bar color set through
            // setStatusBarColor only shows when the window draws system bar backgrounds itself.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets content extend under the status bar while keeping the layout insets stable.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        int result = setStatusBarDarkMode(activity);
        // Mode 1 (MIUI flag) and mode 3 (system flag, set only on 6.0 and later) both mean dark
        // icons; mode 0 leaves the result false.
        switch (result) {
            case 1:
                lightStatusBar = true;
                break;
            case 3:
                lightStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                break;
            default:
                break;
        }
        return lightStatusBar;
    }

    /**
     * 设置状态栏显示模式
     * @param activity 页面
     * @return 0 未设置，1 通过MIUI接口设置，3 通过系统接口设置
     */
    public static int setStatusBarDarkMode(Activity activity){
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean setByMiui = setStatusBarMode(activity, true);
            if(setByMiui){
                mode = 1;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setSystemUiVisibility replaces the whole flag set, so LAYOUT_STABLE from
                    // setImmersiveStatusBar is not kept; only these two flags remain.
                    activity.getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                    mode = 3;
                }
            }
        }
        return mode;
    }

    /**
     * 设置状态栏显示模式
     * @param activity 页面
     * @param isDarkMode 标题栏图标是否为深色
     * @return 是否设置成功
     */
    public static boolean setStatusBarMode(Activity activity, boolean isDarkMode){
        boolean success;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Where this class does not exist, Class.forName throws and the method returns
                // false; this is how the MIUI path is told apart from other systems.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager" + "$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);

                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDarkMode) {
                    // setExtraFlags takes a value and a mask: the flag passed as both turns it on,
                    // while 0 with the flag as mask clears it.
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);  //状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                // 设置失败
                return false;
            }

            // On 6.0 and later the standard flag is set to match, so both mechanisms request the
            // same icon color.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    if (isDarkMode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                } catch (Exception ignore) {

                }

            }
            // Success reflects only the MIUI flag call; a failure of the standard flag call above
            // is ignored.
            success = true;
        } else {
            success = false;
        }

        return success;
    }

}
