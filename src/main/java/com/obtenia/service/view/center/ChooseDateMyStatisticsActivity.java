/*
 * Shows a statistics summary for a chosen date range and lets users with the "FZR" login role pick
 * a courier whose figures to show. onCreate creates the presenter first, then the views and title
 * bar, and initViews may ask that presenter for the courier list, which arrives through
 * setCourierList. A popup DatePicker fills beginDate and endDate. Once both dates are set and in
 * order, each new date or courier choice shows the loading dialog and asks the presenter for
 * statistics with the token, begin, end and an optional userId. showStatistics and
 * showEmptyStatistics fill the figures block and make it visible.
 */
package com.obtenia.service.view.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.obtenia.service.presenter.center.ChooseDateStatisticsPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDateMyStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private LinearLayout userInfoLayout;
    private TextView nameView;
    private ImageView userIconView;
    private TextView userIdView;
    private TextView orderTotalView;
    private TextView packageAmountView;
    private TextView postAmountView;
    private TextView goodsAmountView;
    private TextView orderAmountView;
    private TextView agencyActivityView;
    private TextView shopActivityView;
    private TextView systemActivityView;
    private TextView realAmountView;
    private TextView payAmountView;
    private TextView balanceAmountView;
    private RelativeLayout dateLayout;
    private ChooseDateStatisticsPresenter statisticsPresenter;
    /**
     * Parallel to courierList by index: setCourierList fills both in the same order, so the picker
     * index options1 selects matching entries in each. It stays empty until a list is delivered,
     * and while it is empty, clicks on the user row do nothing.
     */
    private List<String> courierNames = new ArrayList<>();
    private List<CourierInfoEntity> courierList;
    /**
     * -1 means no courier chosen, and requests then leave out userId. It is compared with != -1,
     * which unboxes to an int comparison.
     */
    private Integer selectedUserId = -1;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_date_my_statistics_activity);
        // The presenter must exist before initViews, because initViews may call loadCourierList on
        // it.
        statisticsPresenter = new ChooseDateStatisticsPresenter(this);
        initViews();
        initTitleBar();
    }

    private void initViews() {
        startTimeView = findViewById(R.id.tv_start_time_choose_date_my_statistics_activity);
        endTimeView = findViewById(R.id.tv_end_time_choose_date_my_statistics_activity);
        userInfoLayout = findViewById(R.id.ll_user_info_choose_date_my_statistics_activity);
        nameView = findViewById(R.id.tv_name_choose_date_my_statistics_activity);
        userIconView = findViewById(R.id.iv_user_choose_date_info_my_statistics_activity);
        userIdView = findViewById(R.id.tv_userid_choose_date_my_statistics_activity);
        orderTotalView = findViewById(R.id.tv_order_total_choose_date_my_statistics_activity);
        packageAmountView = findViewById(R.id.tv_chf_choose_date_my_statistics_activity);
        postAmountView = findViewById(R.id.tv_psf_choose_date_my_statistics_activity);
        goodsAmountView = findViewById(R.id.tv_cpyj_choose_date_my_statistics_activity);
        orderAmountView = findViewById(R.id.tv_ddyj_choose_date_my_statistics_activity);
        agencyActivityView = findViewById(R.id.tv_ptbt_choose_date_my_statistics_activity);
        shopActivityView = findViewById(R.id.tv_sjbt_choose_date_my_statistics_activity);
        systemActivityView = findViewById(R.id.tv_xtbt_choose_date_my_statistics_activity);
        realAmountView = findViewById(R.id.tv_gksf_choose_date_my_statistics_activity);
        payAmountView = findViewById(R.id.tv_ptdz_choose_date_my_statistics_activity);
        balanceAmountView = findViewById(R.id.tv_jsje_choose_date_my_statistics_activity);
        dateLayout = findViewById(R.id.rl_date_choose_date_my_statistics_activity);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // The figures block stays hidden until showStatistics or showEmptyStatistics reveals it.
        dateLayout.setVisibility(View.GONE);

        // Only the "FZR" role can switch courier: its icon is shown and the user row gets the
        // click handler. Other roles just see their own name and user name.
        if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR")) {
            userIconView.setVisibility(View.VISIBLE);
            userInfoLayout.setOnClickListener(this);
            // The courier list is requested only with this permission. Without it a toast is shown
            // and courierNames stays empty, so the row click never opens a picker.
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:myCourier")) {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                statisticsPresenter.loadCourierList(params);
            } else {
                showToast("您没有选择配送员的权限");
            }

        } else {
            userIconView.setVisibility(View.GONE);
        }

        // An empty name shows the fallback text "未设置", while an empty user name shows blank.
        nameView.setText(TextUtils.isEmpty(AppSettings.INSTANCE.getName()) ? "未设置" : AppSettings.INSTANCE.getName());
        userIdView.setText(TextUtils.isEmpty(AppSettings.INSTANCE.getUserName()) ? "" : AppSettings.INSTANCE.getUserName());
    }

    private void initTitleBar() {
        new TitleBarBuilder(this, R.id.title_choose_date_my_statistics_activity)
                .setLeftIcon(R.mipmap.back_white)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("日期选择")
                .setCenterTextColor(R.color.color_white_ffffff)
                .setBackgroundResources(R.color.color_blue_02a3d9, R.color.color_blue_02a3d9);
    }

    /**
     * Each amount string falls back to "0" when null or empty, so the block never shows blank
     * figures. The order count is turned into text by appending it to "".
     */
    public void showStatistics(MyStatisticsEntity statistics) {
        dateLayout.setVisibility(View.VISIBLE);
        orderTotalView.setText(statistics.getNum() + "");
        packageAmountView.setText(TextUtils.isEmpty(statistics.getPackageAmt()) ? "0" : statistics.getPackageAmt());
        postAmountView.setText(TextUtils.isEmpty(statistics.getPostAmt()) ? "0" : statistics.getPostAmt());
        goodsAmountView.setText(TextUtils.isEmpty(statistics.getGoodsAmt()) ? "0" : statistics.getGoodsAmt());
        orderAmountView.setText(TextUtils.isEmpty(statistics.getOrderAmt()) ? "0" : statistics.getOrderAmt());
        agencyActivityView.setText(TextUtils.isEmpty(statistics.getAgencyActivityAmt()) ? "0" : statistics.getAgencyActivityAmt());
        shopActivityView.setText(TextUtils.isEmpty(statistics.getShopActivityAmt()) ? "0" : statistics.getShopActivityAmt());
        systemActivityView.setText(TextUtils.isEmpty(statistics.getSystemActivityAmt()) ? "0" : statistics.getSystemActivityAmt());
        realAmountView.setText(TextUtils.isEmpty(statistics.getRealAmt()) ? "0" : statistics.getRealAmt());
        payAmountView.setText(TextUtils.isEmpty(statistics.getPayAmt()) ? "0" : statistics.getPayAmt());
        balanceAmountView.setText(TextUtils.isEmpty(statistics.getBalanceAmt()) ? "0" : statistics.getBalanceAmt());
    }

    /**
     * Shows the same block as showStatistics but with every figure set to "0".
     */
    public void showEmptyStatistics() {
        dateLayout.setVisibility(View.VISIBLE);
        orderTotalView.setText("0");
        packageAmountView.setText("0");
        postAmountView.setText("0");
        goodsAmountView.setText("0");
        orderAmountView.setText("0");
        agencyActivityView.setText("0");
        shopActivityView.setText("0");
        systemActivityView.setText("0");
        realAmountView.setText("0");
        payAmountView.setText("0");
        balanceAmountView.setText("0");
    }

    /**
     * Replaces the stored list and rebuilds the names from scratch. Clearing first keeps repeated
     * deliveries from stacking duplicates; for example, two couriers always give exactly two
     * names.
     */
    public void setCourierList(List<CourierInfoEntity> couriers) {
        courierList = couriers;
        courierNames.clear();
        for (int i = 0; i < couriers.size(); i++) {
            String name = couriers.get(i).getUser().getRealname();
            courierNames.add(name);
        }
    }

    @Override
    public void onClick(View v) {
        // pickType tells the shared popup's confirm handler which field it is editing: 1 means
        // start and 2 means end.
        switch (v.getId()) {
            case R.id.tv_start_time_choose_date_my_statistics_activity:
                pickType = 1;
                showDatePicker();
                break;
            case R.id.tv_end_time_choose_date_my_statistics_activity:
                pickType = 2;
                showDatePicker();
                break;
            case R.id.ll_user_info_choose_date_my_statistics_activity:
                // The role, the permission and a non-empty list are all checked again here,
                // because the list may still be loading or may never have been requested.
                if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR")) {
                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:myCourier") && courierNames.size() != 0) {
                        showCourierPicker();
                    }
                }
                break;
        }
    }

    private void showCourierPicker() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                nameView.setText(courierNames.get(options1));
                String mobile = courierList.get(options1).getUser().getUsername();
                userIdView.setText(mobile);

                // The chosen id is kept in a field so that later date changes keep filtering by
                // this courier.
                selectedUserId = courierList.get(options1).getUser().getUserId();
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                // If no dates have been picked yet, begin and end are sent as empty strings.
                params.put("begin", beginDate);
                params.put("end", endDate);
                if (selectedUserId != -1) {
                    params.put("userId", selectedUserId);
                }
                showLoading();
                statisticsPresenter.loadMyStatistics(params);
            }
        }).setSubmitText("确定").setCancelText("取消").isDialog(false)
                .setSubCalSize(18).setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20).build();
        pickerView.setPicker(courierNames);
        pickerView.show();
    }

    /**
     * pickType stays 0 until a date field is clicked. pickYear, pickMonth and pickDay hold the
     * popup's current selection, with pickMonth zero-based as DatePicker reports it.
     */
    private int pickType = 0;
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    private TextView sureView;
    private TextView cancelView;
    private DatePicker datePicker;
    /**
     * An empty string means the date has not been chosen yet. The confirm handler checks this to
     * decide whether to compare the two dates and send a request.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * Every call inflates a fresh popup and rebinds sureView, cancelView and datePicker to it. It
     * also resets the selection to today.
     */
    public void showDatePicker() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.time_picker_pop, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        cancelView = contentView.findViewById(R.id.tv_cancel_choose_time_pop);
        sureView = contentView.findViewById(R.id.tv_sure_choose_time_pop);
        datePicker = contentView.findViewById(R.id.dp_choose_time_pop);
        Calendar calendar = Calendar.getInstance();
        pickYear = calendar.get(Calendar.YEAR);
        pickMonth = calendar.get(Calendar.MONTH);
        pickDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Capping the picker at the current moment keeps future dates from being chosen.
        datePicker.setMaxDate(calendar.getTimeInMillis());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            private String dateText;

            @Override
            public void onClick(View v) {
                // Build a yyyy-MM-dd string, padding month and day to two digits
                int month = pickMonth + 1;
                if (("" + month).length() > 1) {
                    dateText = pickYear + "-" + month;
                } else {
                    dateText = pickYear + "-0" + month;
                }

                if (("" + pickDay).length() > 1) {
                    dateText += "-" + pickDay;
                } else {
                    dateText += "-0" + pickDay;
                }

                // When setting the start, if an end already exists the new start is compared with
                // it. A start after the end is rejected with a toast and the old values stay.
                // Otherwise the start is stored and statistics are requested. With no end yet, the
                // start is only stored and nothing is requested.
                if (pickType == 1) {

                    if (!TextUtils.isEmpty(endDate)) {
                        int comparison = compareDates(dateText, endDate);
                        if (comparison == 1) {
                            showToast("开始时间不能大于截止时间，请重新选择时间");
                        } else {
                            beginDate = dateText;
                            startTimeView.setText("开始时间   " + dateText);
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            params.put("begin", beginDate);
                            params.put("end", endDate);
                            if (selectedUserId != -1) {
                                params.put("userId", selectedUserId);
                            }
                            showLoading();
                            statisticsPresenter.loadMyStatistics(params);
                        }
                    } else {
                        startTimeView.setText("开始时间   " + dateText);
                        beginDate = dateText;
                    }
                } else if(pickType == 2) {
                    if (!TextUtils.isEmpty(beginDate)) {
                        // The arguments are in start-then-end order here too, so 1 still means the
                        // start is later than the end. Equal dates return 0 and are accepted.
                        int comparison = compareDates(beginDate, dateText);
                        if (comparison == 1) {
                            showToast("开始时间不能大于截止时间，请重新选择时间");
                        } else {
                            endDate = dateText;
                            endTimeView.setText("截止时间   " + dateText);
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            params.put("begin", beginDate);
                            params.put("end", endDate);
                            if (selectedUserId != -1) {
                                params.put("userId", selectedUserId);
                            }
                            showLoading();
                            statisticsPresenter.loadMyStatistics(params);
                        }
                    } else {
                        endTimeView.setText("截止时间   " + dateText);
                        endDate = dateText;
                    }
                }

                // The popup closes in every branch, including a rejected date.
                popupWindow.dismiss();
            }
        });

        // init seeds the picker with today, and the listener mirrors every change into the pick
        // fields. Confirming without touching the picker therefore uses today.
        datePicker.init(pickYear, pickMonth, pickDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickYear = year;
                pickMonth = monthOfYear;
                pickDay = dayOfMonth;
            }
        });

        // The popup was built full-screen and focusable (the fourth constructor argument), and it
        // is shown centered over this activity.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns 1 if the first date is later, -1 if it is earlier, 0 if equal or unparsable.
     */
    public static int compareDates(String firstDate, String secondDate) {
        // result starts at 0, so a parse failure leaves 0. Callers then treat the pair as "not
        // later" and accept the date.
        int result = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = df.parse(firstDate);
            Date date2 = df.parse(secondDate);
            // The parsed dates are compared by epoch milliseconds. With the "yyyy-MM-dd" format,
            // only the day matters.
            if (date1.getTime() > date2.getTime()) {
                result = 1;
            } else if (date1.getTime() < date2.getTime()) {
                result = -1;
            } else {
                result = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public void showLoading() {
        // The dialog is created once and reused. It cannot be cancelled by the user, so it stays
        // up until dismissLoading runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * showMessage and showToast do the same thing: both forward to ToastUtils with this activity.
     */
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
