/*
 * Shows a history screen with two tabs, completed and cancelled orders, over one container. A tab
 * click recolors both labels, swaps which indicator is visible and calls showFragment.
 * showFragment replaces the container's content with a newly built fragment for that tab. The
 * completed tab is set up the same way on start, and the two count setters only rewrite the tab
 * labels.
 */
package com.obtenia.service.view.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.media.TitleBarBuilder;

/**
 * 历史订单界面
 */
public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout completedTab, cancelTab;
    private TextView completedText, cancelText;
    private View completedIndicator, cancelIndicator;
    private FrameLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order_activity);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        new TitleBarBuilder(this, R.id.titlebar_history_order_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("历史订单")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        completedTab= findViewById(R.id.rl_completed_history_order_activity);
        completedText= findViewById(R.id.tv_completed_history_order_activity);
        completedIndicator= findViewById(R.id.view_completed_history_order_activity);
        cancelTab= findViewById(R.id.rl_cancel_history_order_activity);
        cancelText= findViewById(R.id.tv_cancel_history_order_activity);
        cancelIndicator= findViewById(R.id.view_cancel_history_order_activity);
        container= findViewById(R.id.fl_history_order_activity);

        // Both tabs share this activity as listener; onClick tells them apart by view id.
        cancelTab.setOnClickListener(this);
        completedTab.setOnClickListener(this);

        // The starting state is the same as a click on the completed tab.
        completedText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
        completedIndicator.setVisibility(View.VISIBLE);
        cancelText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        cancelIndicator.setVisibility(View.INVISIBLE);
        showFragment(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_completed_history_order_activity:
                completedText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                completedIndicator.setVisibility(View.VISIBLE);
                cancelText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                cancelIndicator.setVisibility(View.INVISIBLE);
                showFragment(true);
                break;
            case R.id.rl_cancel_history_order_activity:
                completedText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                completedIndicator.setVisibility(View.INVISIBLE);
                cancelText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                cancelIndicator.setVisibility(View.VISIBLE);
                showFragment(false);
                break;
        }
    }

    /**
     * Every call builds a new fragment and replaces whatever the container holds, so switching
     * tabs, even back to the one already shown, drops the old fragment and its state.
     */
    public void showFragment(boolean isCompleted) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isCompleted) {
            transaction.replace(R.id.fl_history_order_activity, new CompletedOrderFragment());
        } else {
            transaction.replace(R.id.fl_history_order_activity, new CancelOrderFragment());
        }
        transaction.commit();
    }

    public void setCompletedCount(int count) {
        // Rewrites the completed tab label with the count in full-width parentheses; a count of 3
        // gives "已完成（3）".
        completedText.setText("已完成（" + count + "）");
    }

    public void setCancelledCount(int count) {
        // Same for the cancelled tab label; a count of 0 gives "已作废（0）".
        cancelText.setText("已作废（" + count + "）");
    }
}
