/*
 * Shows four switches for notification tone settings, each bound to its own string value in
 * AppSettings. initViews reads each stored value and sets the switch's label, colour and checked
 * state. initListener then attaches listeners that write "true" or "false" back whenever the user
 * flips a switch. The four switches follow the same pattern and share no state, so adding one
 * means adding a matching block in both methods.
 */
package com.obtenia.service.view.center.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.TitleBarBuilder;

/**
 * 提示音设置页面
 */
public class TonesSettingActivity extends BaseActivity {

    /**
     * Each switch maps to one AppSettings getter and setter pair, for order, order timeout,
     * background and more tones.
     */
    private SwitchCompat orderSwitch, timeoutSwitch, backgroundSwitch, moreSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tones_setting_activity);
        initTitle();
        initViews();
        // Listeners are attached after initViews sets the initial states, so restoring the checked
        // state does not fire them and write the settings back.
        initListener();
    }

    private void initTitle() {
        new TitleBarBuilder(this, R.id.titlebar_tones_setting_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("提示音设置")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        orderSwitch = findViewById(R.id.sc_order_tones_setting_activity);
        timeoutSwitch = findViewById(R.id.sc_timeout_tones_setting_activity);
        backgroundSwitch = findViewById(R.id.sc_backgrounder_tones_setting_activity);
        moreSwitch = findViewById(R.id.sc_more_tones_setting_activity);

        // Only the exact string "true" counts as on; any other stored value, such as "false" or
        // "TRUE", shows the switch off.
        if (AppSettings.INSTANCE.getOrderTones().equals("true")) {
            orderSwitch.setText("开启");
            // Blue text marks the on state and grey text the off state, the same pair the
            // listeners apply.
            orderSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
            orderSwitch.setChecked(true);
        } else {
            orderSwitch.setText("关闭");
            orderSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            orderSwitch.setChecked(false);
        }

        // The order-timeout value follows the same exact-"true" rule.
        if (AppSettings.INSTANCE.getOrderTimeoutTones().equals("true")) {
            timeoutSwitch.setText("开启");
            timeoutSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
            timeoutSwitch.setChecked(true);
        } else {
            timeoutSwitch.setText("关闭");
            timeoutSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            timeoutSwitch.setChecked(false);
        }

        // Background tones use the same exact-"true" rule.
        if (AppSettings.INSTANCE.getBackgroundTones().equals("true")) {
            backgroundSwitch.setText("开启");
            backgroundSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
            backgroundSwitch.setChecked(true);
        } else {
            backgroundSwitch.setText("关闭");
            backgroundSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            backgroundSwitch.setChecked(false);
        }

        // The fourth switch follows the same rule.
        if (AppSettings.INSTANCE.getMoreTones().equals("true")) {
            moreSwitch.setText("开启");
            moreSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
            moreSwitch.setChecked(true);
        } else {
            moreSwitch.setText("关闭");
            moreSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            moreSwitch.setChecked(false);
        }
    }

    /**
     * Each listener updates the label, colour and stored value together. The label and colour must
     * match those chosen in initViews so a switch looks the same after the page is reopened.
     */
    private void initListener() {
        // The listener sets text and colour on orderSwitch itself rather than buttonView; since
        // this listener is attached only to orderSwitch, both refer to the same view.
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the new state after the flip, so turning the switch on stores
                // "true" at once, with no separate save step.
                if (isChecked) {
                    orderSwitch.setText("开启");
                    orderSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                    // Stored as a string, which is why initViews compares against "true" instead
                    // of reading a boolean.
                    AppSettings.INSTANCE.setOrderTones("true");
                } else {
                    orderSwitch.setText("关闭");
                    orderSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    AppSettings.INSTANCE.setOrderTones("false");
                }
            }
        });

        // The timeout switch mirrors the order switch but writes through setOrderTimeoutTones.
        timeoutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timeoutSwitch.setText("开启");
                    timeoutSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                    AppSettings.INSTANCE.setOrderTimeoutTones("true");
                } else {
                    timeoutSwitch.setText("关闭");
                    timeoutSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    AppSettings.INSTANCE.setOrderTimeoutTones("false");
                }
            }
        });

        // Writes through setBackgroundTones, with the same on and off labels and colours.
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    backgroundSwitch.setText("开启");
                    backgroundSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                    AppSettings.INSTANCE.setBackgroundTones("true");
                } else {
                    backgroundSwitch.setText("关闭");
                    backgroundSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    AppSettings.INSTANCE.setBackgroundTones("false");
                }
            }
        });

        // Writes through setMoreTones. The strings written are exactly "true" and "false",
        // matching what initViews compares against.
        moreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    moreSwitch.setText("开启");
                    moreSwitch.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                    AppSettings.INSTANCE.setMoreTones("true");
                } else {
                    moreSwitch.setText("关闭");
                    moreSwitch.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    AppSettings.INSTANCE.setMoreTones("false");
                }
            }
        });
    }
}
