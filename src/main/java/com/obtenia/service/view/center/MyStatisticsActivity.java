/*
 * Shows order totals and amounts for a date range, either today or the current month so far. The
 * figures are for the logged-in user or, for an FZR role with the courier permission, for a
 * courier chosen from a picker. onCreate fixes currentDate as today's yyyy-MM-dd text and requests
 * today's figures. Each tab click and each picker choice builds the same map of access_token,
 * begin, end and an optional userId, and passes it to MyStatisticsPresenter, which receives this
 * activity. showStatistics, showEmptyStatistics and setCouriers are the public entry points that
 * fill the screen. isToday and selectedUserId carry the chosen range and courier from one request
 * to the next.
 */
package com.obtenia.service.view.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.CourierInfoEntity;
import com.obtenia.service.entity.MyStatisticsEntity;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.center.MyStatisticsPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout todayLayout;
    private View todayIndicator;
    private LinearLayout monthLayout;
    private View monthIndicator;
    private TextView nameText;
    private TextView userIdText;
    private TextView orderTotalText;
    private TextView packageAmountText;
    private TextView postAmountText;
    private TextView goodsAmountText;
    private TextView orderAmountText;
    private TextView agencyActivityText;
    private TextView shopActivityText;
    private TextView systemActivityText;
    private TextView realAmountText;
    private TextView payAmountText;
    private TextView balanceText;
    private LoadingDialog loadingDialog;
    private MyStatisticsPresenter statisticsPresenter;
    /**
     * Today as yyyy-MM-dd, set once in onCreate and used as the end of both the day and the month
     * range.
     */
    private String currentDate;
    private LinearLayout userInfoLayout;
    private ImageView userInfoArrow;
    /**
     * Names kept in the same order as couriers, so one picker index selects the matching entry in
     * both lists.
     */
    private List<String> courierNames = new ArrayList<>();
    /**
     * Null until setCouriers runs; the picker is reachable only after courierNames is filled.
     */
    private List<CourierInfoEntity> couriers;
    /**
     * Active tab; the picker uses it to request the same range for a newly chosen courier.
     */
    private boolean isToday = true;
    /**
     * Set only by the picker; while isUserSelected is false, requests carry no userId.
     */
    private Integer selectedUserId;
    private boolean isUserSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_statistics_activity);

        // Created before initViews, because initViews may already ask it for the courier list.
        statisticsPresenter = new MyStatisticsPresenter(this);
        initToolbar();
        initViews();

        // Formats the current time as year-month-day.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        isToday = true;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        // begin and end are both today, a one-day range; no userId is sent because no courier is
        // chosen yet.
        params.put("begin", currentDate);
        params.put("end", currentDate);
        showLoading();
        statisticsPresenter.loadMyStatistics(params);
    }

    /**
     * 标题栏
     */
    private void initToolbar() {
        TitleBarBuilder titleBuilder = new TitleBarBuilder(this, R.id.title_my_statistics_activity);
        // Back finishes the screen; the right icon opens ChooseDateMyStatisticsActivity with plain
        // startActivity, so no result comes back here.
        titleBuilder.setLeftIcon(R.mipmap.back_white)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("统计")
                .setCenterTextColor(R.color.color_white_ffffff)
                .setBackgroundResources(R.color.color_blue_02a3d9, R.color.color_blue_02a3d9)
                .setRightIcon1(R.mipmap.date_icon)
                .setRightIcon1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MyStatisticsActivity.this, ChooseDateMyStatisticsActivity.class));
                    }
                });
    }

    private void initViews() {
        todayLayout = findViewById(R.id.ll_today_my_statistics_activity);
        todayIndicator = findViewById(R.id.view_today_my_statistics_activity);
        monthLayout = findViewById(R.id.ll_month_my_statistics_activity);
        monthIndicator = findViewById(R.id.view_month_my_statistics_activity);
        nameText = findViewById(R.id.tv_name_my_statistics_activity);
        userIdText = findViewById(R.id.tv_userid_my_statistics_activity);
        orderTotalText = findViewById(R.id.tv_order_total_my_statistics_activity);
        packageAmountText = findViewById(R.id.tv_chf_my_statistics_activity);
        postAmountText = findViewById(R.id.tv_psf_my_statistics_activity);
        goodsAmountText = findViewById(R.id.tv_cpyj_my_statistics_activity);
        orderAmountText = findViewById(R.id.tv_ddyj_my_statistics_activity);
        agencyActivityText = findViewById(R.id.tv_ptbt_my_statistics_activity);
        shopActivityText = findViewById(R.id.tv_sjbt_my_statistics_activity);
        systemActivityText = findViewById(R.id.tv_xtbt_my_statistics_activity);
        realAmountText = findViewById(R.id.tv_gksf_my_statistics_activity);
        payAmountText = findViewById(R.id.tv_ptdz_my_statistics_activity);
        balanceText = findViewById(R.id.tv_jsje_my_statistics_activity);
        userInfoLayout = findViewById(R.id.ll_user_info_my_statistics_activity);
        userInfoArrow = findViewById(R.id.iv_user_info_my_statistics_activity);

        todayLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        // The today tab starts selected, matching the request made in onCreate.
        todayIndicator.setVisibility(View.VISIBLE);
        monthIndicator.setVisibility(View.INVISIBLE);

        // Only the FZR role gets the arrow and a clickable user row. Without the myCourier
        // permission no list is loaded, courierNames stays empty, and taps on the row do nothing.
        if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR")) {
            userInfoArrow.setVisibility(View.VISIBLE);
            userInfoLayout.setOnClickListener(this);
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:myCourier")) {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                statisticsPresenter.loadCourierList(params);
            } else {
                showMessage("您没有选择配送员的权限");
            }
        } else {
            userInfoArrow.setVisibility(View.GONE);
        }
        // An empty name shows 未设置; an empty user name shows blank.
        nameText.setText(TextUtils.isEmpty(AppSettings.INSTANCE.getName()) ? "未设置" : AppSettings.INSTANCE.getName());
        userIdText.setText(TextUtils.isEmpty(AppSettings.INSTANCE.getUserName()) ? "" : AppSettings.INSTANCE.getUserName());
    }

    public void showStatistics(MyStatisticsEntity statistics) {
        // The count becomes text by string concatenation; each amount string that is null or empty
        // is shown as 0.
        orderTotalText.setText(statistics.getNum() + "");
        packageAmountText.setText(TextUtils.isEmpty(statistics.getPackageAmt()) ? "0" : statistics.getPackageAmt());
        postAmountText.setText(TextUtils.isEmpty(statistics.getPostAmt()) ? "0" : statistics.getPostAmt());
        goodsAmountText.setText(TextUtils.isEmpty(statistics.getGoodsAmt()) ? "0" : statistics.getGoodsAmt());
        orderAmountText.setText(TextUtils.isEmpty(statistics.getOrderAmt()) ? "0" : statistics.getOrderAmt());
        agencyActivityText.setText(TextUtils.isEmpty(statistics.getAgencyActivityAmt()) ? "0" : statistics.getAgencyActivityAmt());
        shopActivityText.setText(TextUtils.isEmpty(statistics.getShopActivityAmt()) ? "0" : statistics.getShopActivityAmt());
        systemActivityText.setText(TextUtils.isEmpty(statistics.getSystemActivityAmt()) ? "0" : statistics.getSystemActivityAmt());
        realAmountText.setText(TextUtils.isEmpty(statistics.getRealAmt()) ? "0" : statistics.getRealAmt());
        payAmountText.setText(TextUtils.isEmpty(statistics.getPayAmt()) ? "0" : statistics.getPayAmt());
        balanceText.setText(TextUtils.isEmpty(statistics.getBalanceAmt()) ? "0" : statistics.getBalanceAmt());
    }

    public void showEmptyStatistics() {
        // Zeroes every figure, the same state that showStatistics gives for a reply with empty
        // amounts.
        orderTotalText.setText("0");
        packageAmountText.setText("0");
        postAmountText.setText("0");
        goodsAmountText.setText("0");
        orderAmountText.setText("0");
        agencyActivityText.setText("0");
        shopActivityText.setText("0");
        systemActivityText.setText("0");
        realAmountText.setText("0");
        payAmountText.setText("0");
        balanceText.setText("0");
    }

    public void setCouriers(List<CourierInfoEntity> couriers) {
        // Replaces the stored list and rebuilds the names in the same order; each courier's
        // getUser() is dereferenced, so every entry needs a user.
        this.couriers = couriers;
        courierNames.clear();
        for (int i = 0; i < couriers.size(); i++) {
            String courierName = couriers.get(i).getUser().getRealname();
            courierNames.add(courierName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_today_my_statistics_activity:
                isToday = true;
                todayIndicator.setVisibility(View.VISIBLE);
                monthIndicator.setVisibility(View.INVISIBLE);
                // The userId is added only after a courier was picked, so switching tabs keeps the
                // chosen courier.
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("begin", currentDate);
                params.put("end", currentDate);
                if (isUserSelected) {
                    params.put("userId", selectedUserId);
                }
                showLoading();
                statisticsPresenter.loadMyStatistics(params);
                break;
            case R.id.ll_month_my_statistics_activity:
                isToday = false;
                todayIndicator.setVisibility(View.INVISIBLE);
                monthIndicator.setVisibility(View.VISIBLE);
                // Month range: the calendar is moved to day 1 of the current month, so on the 17th
                // begin is the 1st and end is currentDate, the 17th.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String beginDate = dateFormat.format(calendar.getTime());
                Map<String, Object> params1 = new HashMap<>();
                params1.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params1.put("begin", beginDate);
                params1.put("end", currentDate);
                if (isUserSelected) {
                    params1.put("userId", selectedUserId);
                }
                showLoading();
                statisticsPresenter.loadMyStatistics(params1);
                break;
            case R.id.ll_user_info_my_statistics_activity:
                // Repeats the role and permission checks and needs a loaded list, so a tap before
                // setCouriers has filled the names does nothing.
                if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR") &&
                        AppSettings.INSTANCE.getPermissions().contains("waimai:courier:myCourier") &&
                        courierNames.size() != 0) {
                    showCourierPicker();
                }
                break;
        }
    }

    /**
     * 选择配送员
     */
    private void showCourierPicker() {
        OptionsPickerView courierPv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row of this single-level picker; options2 and options3
                // are unused.
                isUserSelected = true;
                nameText.setText(courierNames.get(options1));
                // The same index is read from couriers for the user name and id shown and for the
                // userId sent.
                String userName = couriers.get(options1).getUser().getUsername();
                userIdText.setText(userName);
                selectedUserId = couriers.get(options1).getUser().getUserId();
                // Re-requests the active tab's range, now limited to the chosen courier.
                if (isToday) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("begin", currentDate);
                    params.put("end", currentDate);
                    params.put("userId", selectedUserId);
                    showLoading();
                    statisticsPresenter.loadMyStatistics(params);
                } else {
                    // Same first-of-month begin as the month tab, ending at currentDate.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String beginDate = dateFormat.format(calendar.getTime());
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params1.put("begin", beginDate);
                    params1.put("end", currentDate);
                    params1.put("userId", selectedUserId);
                    showLoading();
                    statisticsPresenter.loadMyStatistics(params1);
                }
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .isDialog(false)
                .setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20)
                .build();
        // A new picker is built on each tap from the current names.
        courierPv.setPicker(courierNames);
        courierPv.show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Built on first use and reused; it cannot be cancelled by back or an outside touch.
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Skips when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String toast) {
        ToastUtils.show(this, toast);
    }

    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }
}
