/*
 * Base for the app's activities. On creation each one registers with App and applies the status
 * bar helper, keeping the helper's boolean result in lightStatusBar.
 */
package com.obtenia.service.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtenia.service.media.StatusBarHelper;

/**
 * 页面基类：沉浸式状态栏，并把页面加入Application的页面栈
 */
public class BaseActivity extends AppCompatActivity {

    // 状态栏图标是否为深色（状态栏背景用浅色）
    protected boolean lightStatusBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        // Runs after super.onCreate, so lightStatusBar is still false before that call; subclasses
        // should read it only after calling super.onCreate.
        lightStatusBar = StatusBarHelper.setImmersiveStatusBar(this);
    }
}
