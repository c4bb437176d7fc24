/*
 * Shows a shop screen with two tabs, waiting and received orders, over one container. A tab click
 * recolors both labels, swaps the visible indicator and calls showFragment with 0 or 1. The
 * waiting tab is selected on start by the same steps. Each switch puts a freshly built fragment
 * into the container.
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
import com.obtenia.service.view.ReceiveOrderFragment;
import com.obtenia.service.view.WaitOrderFragment;

/**
 * 我的店铺Activity
 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout waitTab, receiveTab;
    private TextView waitText, receiveText;
    private View waitIndicator, receiveIndicator;
    private FrameLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_activity);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        new TitleBarBuilder(this, R.id.title_my_shop_activity)
                .setCenterText("我的店铺")
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        waitTab= findViewById(R.id.rl_wait_order_my_shop_activity);
        waitText= findViewById(R.id.tv_wait_order_my_shop_activity);
        waitIndicator= findViewById(R.id.view_wait_order_my_shop_activity);
        receiveTab= findViewById(R.id.rl_receive_order_my_shop_activity);
        receiveText= findViewById(R.id.tv_receive_order_my_shop_activity);
        receiveIndicator= findViewById(R.id.view_receive_order_my_shop_activity);
        container= findViewById(R.id.fl_my_shop_activity);

        // Both tabs share this activity as listener and are told apart by view id in onClick.
        waitTab.setOnClickListener(this);
        receiveTab.setOnClickListener(this);

        // The starting state is the same as a click on the waiting tab, position 0.
        waitText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
        waitIndicator.setVisibility(View.VISIBLE);
        receiveText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        receiveIndicator.setVisibility(View.INVISIBLE);
        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wait_order_my_shop_activity:
                waitText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                waitIndicator.setVisibility(View.VISIBLE);
                receiveText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                receiveIndicator.setVisibility(View.INVISIBLE);
                showFragment(0);
                break;
            case R.id.rl_receive_order_my_shop_activity:
                waitText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                waitIndicator.setVisibility(View.INVISIBLE);
                receiveText.setTextColor(getResources().getColor(R.color.color_blue_02a3d9));
                receiveIndicator.setVisibility(View.VISIBLE);
                showFragment(1);
                break;
        }
    }

    /**
     * Position 0 puts a new WaitOrderFragment and 1 a new ReceiveOrderFragment into the container,
     * replacing what was there, so a tab's fragment is rebuilt on every switch. Any other position
     * commits an empty transaction and leaves the container as it was. Both fragments are built
     * with the argument 1.
     */
    public void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (position == 0) {
            transaction.replace(R.id.fl_my_shop_activity, new WaitOrderFragment(1));
        } else if (position == 1) {
            transaction.replace(R.id.fl_my_shop_activity, new ReceiveOrderFragment(1));
        }
        transaction.commit();
    }
}
