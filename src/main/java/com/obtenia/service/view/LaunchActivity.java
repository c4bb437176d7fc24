/*
 * Splash screen that waits 1.5 seconds and asks PermissionHelper to request runtime permissions.
 * It then opens the login screen when no login token is stored, or the main screen otherwise, and
 * finishes itself either way. The package-private methods proceed, showPermissionDialog,
 * requestPermissions and showSettingsDialog are not called within this class. Permission results
 * are forwarded from onRequestPermissionsResult to PermissionHelper.
 */
package com.obtenia.service.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import permissions.dispatcher.PermissionRequest;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.view.login.LoginActivity;

/**
 * 开机欢迎界面
 */

public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        // The 1500 ms delay keeps the launch layout on screen before the permission request; the
        // Handler uses the looper of the thread running onCreate, the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestPermissions(LaunchActivity.this);
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //判断打开哪个界面
    private void openNextScreen() {
        // A null or empty token means no login, so only the presence of a token decides the route;
        // its validity is not checked here.
        if (TextUtils.isEmpty(AppSettings.INSTANCE.getLoginToken())) {
            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    void proceed() {
        openNextScreen();
    }

    /**
     * Rationale dialog: agreeing continues the pending request through callback.proceed, while
     * refusing cancels it and closes the splash.
     */
    void showPermissionDialog(final PermissionRequest callback) {
        DialogHelper.showDialog(LaunchActivity.this, null,
                "为了给用户提供更好的服务，请授权以下权限",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.proceed();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.cancel();
                        finish();
                    }
                }, "授权", "取消", false, false);
    }

    void requestPermissions() {
        PermissionHelper.requestPermissions(LaunchActivity.this);
    }

    /**
     * Both choices finish this screen; the first opens the app's system settings page before
     * finishing.
     */
    void showSettingsDialog() {
        DialogHelper.showDialog(LaunchActivity.this, null,
                "为了给用户提供更好的服务，请到设置页面开启权限",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        AppSettings.INSTANCE.openAppSettings(LaunchActivity.this);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                },
                "去设置", "暂不", false, false);
    }

    /**
     * Calls super first, then hands the request code and grant results to PermissionHelper, which
     * decides what follows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleRequestResult(this, requestCode, grantResults);
    }
}
