/*
 * Shows the settings menu, fills in the app's version name, and routes taps on its rows to the
 * password, phone and tone pages or to a logout confirmation. All four clickable views share the
 * activity as their listener, and onClick tells them apart by view id.
 */
package com.obtenia.service.view.center.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.TitleBarBuilder;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText, logoutText;
    private RelativeLayout changePwdItem, changePhoneItem, tonesItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initTitle();
        initViews();
    }

    private void initTitle() {
        new TitleBarBuilder(this, R.id.titlebar_setting_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("设置")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        changePwdItem = findViewById(R.id.rl_change_pwd_setting_activity);
        changePhoneItem = findViewById(R.id.rl_change_phone_setting_activity);
        tonesItem = findViewById(R.id.rl_tones_setting_activity);
        versionText = findViewById(R.id.tv_versions_setting_activity);
        logoutText = findViewById(R.id.tv_exit_setting_activity);

        // The version name comes from this package's own PackageInfo; flags 0 asks for no extra
        // data.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // If the lookup throws NameNotFoundException, the catch does nothing and the text view
            // keeps whatever text the layout gave it.
            versionText.setText(info.versionName); // 版本名
        } catch (PackageManager.NameNotFoundException e) {
        }

        changePwdItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        tonesItem.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case id matches a view registered in initViews; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.rl_change_pwd_setting_activity:
                startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
                break;
            case R.id.rl_change_phone_setting_activity:
                startActivity(new Intent(SettingActivity.this, ChangePhoneActivity.class));
                break;
            case R.id.rl_tones_setting_activity:
                startActivity(new Intent(SettingActivity.this, TonesSettingActivity.class));
                break;
            case R.id.tv_exit_setting_activity:
                // Only the first button gets a listener, which logs out through the App singleton
                // with this activity as context. The second button is given null.
                DialogHelper.showDialog(SettingActivity.this, "", "确定要退出么？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().logout(SettingActivity.this);
                    }
                }, null, "确定", "取消");
                break;
        }
    }
}
