/*
 * Screen shown by the CustomActivityOnCrash library after an uncaught crash. onCreate binds the
 * views, stops the WebSocket service and shows the error details carried in the launching Intent.
 * It then wires two buttons: one restarts through the restart activity class stored in that
 * Intent, the other closes the app. Back also closes the app, and each exit path passes the event
 * listener read from the same Intent.
 */
package com.obtenia.service.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.zhangke.websocket.WebSocketService;

/**
 * 全局异常捕获
 */
public class CustomActivityOnCrashActivity extends BaseActivity{
    private TextView crashInfoView;
    private Button closeButton;
    private Button resetButton;
    private ScrollView scrollView;
    /**
     * Holds the details text that showCrashInfo builds.
     */
    private StringBuffer crashInfo = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_activity_on_crash_activity);

        //获得view
        bindViews();

        //得到错误内容
        showCrashInfo();

        //监听动作
        setListeners();

    }

    private void bindViews() {
        crashInfoView = findViewById(R.id.crash_info);
        resetButton = findViewById(R.id.reset);
        closeButton = findViewById(R.id.close);
        scrollView= findViewById(R.id.sv_crash_activity);
    }

    /**
     * Must run after bindViews, because it writes into crashInfoView and scrollView; the WebSocket
     * service is stopped before the details are shown.
     */
    public void showCrashInfo(){
        //关闭websocket服务
        stopService(new Intent(this, WebSocketService.class));

        //得到错误内容
        crashInfo.append(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()));
        scrollView.setVisibility(View.GONE);
        crashInfoView.setText(crashInfo.toString());
    }

    public void setListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重启程序
                Class<?> launchCls = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
                // Builds the restart Intent from the activity class that the library stored in the
                // crash Intent.
                Intent intent = new Intent(CustomActivityOnCrashActivity.this, launchCls);
                CustomActivityOnCrash.restartApplicationWithIntent(CustomActivityOnCrashActivity.this, intent, CustomActivityOnCrash.getEventListenerFromIntent(getIntent()));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomActivityOnCrash.closeApplication(CustomActivityOnCrashActivity.this, CustomActivityOnCrash.getEventListenerFromIntent(getIntent()));
            }
        });
    }

    /**
     * Back never returns to the crashed screen; it closes the application the same way the close
     * button does.
     */
    @Override
    public void onBackPressed() {
        //关闭App
        CustomActivityOnCrash.closeApplication(this, CustomActivityOnCrash.getEventListenerFromIntent(getIntent()));
    }

}
