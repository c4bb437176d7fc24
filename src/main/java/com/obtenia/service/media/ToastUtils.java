/*
 * Static helpers that show a message as a short toast; showToast only forwards to show, so both
 * behave the same.
 */
package com.obtenia.service.media;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

    /**
     * 显示短提示
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短提示，同show
     */
    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
