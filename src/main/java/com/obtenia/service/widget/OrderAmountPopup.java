/*
 * Shows a full-screen popup that breaks down an order's money: the order total, five deductions
 * and the expected income. Each amount is read as a string from the order details or from its
 * nested trade info. show() inflates the amount layout, adds the 元 suffix to each amount and
 * centres the window, and the close icon dismisses it. No sums are computed here; the income is
 * shown as supplied, not derived from the other lines.
 */
package com.obtenia.service.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.OrderDetailsEntity;

/**
 * 订单金额明细
 */
public class OrderAmountPopup {

    private final Context context;

    private final OrderDetailsEntity entity;

    /**
     * Null until show() assigns it. The close listener reads this field when the icon is clicked.
     */
    private PopupWindow popupWindow;

    private TextView totalAmtView;
    private TextView shopExpendView;
    private TextView hongbaoView;
    private TextView platformServiceView;
    private TextView technologyServiceView;
    private TextView runServiceView;
    private TextView incomeView;
    private ImageView closeView;

    public OrderAmountPopup(Context context, OrderDetailsEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.amt_details_popup, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        totalAmtView = view.findViewById(R.id.tv_order_total_amt_details_popup);
        shopExpendView = view.findViewById(R.id.tv_shop_expend_amt_details_popup);
        hongbaoView = view.findViewById(R.id.tv_hongbao_amt_details_popup);
        platformServiceView = view.findViewById(R.id.tv_platform_service_charge_amt_details_popup);
        technologyServiceView = view.findViewById(R.id.tv_technology_service_charge_amt_details_popup);
        runServiceView = view.findViewById(R.id.tv_run_service_charge_amt_details_popup);
        incomeView = view.findViewById(R.id.tv_order_income_amt_details_popup);
        closeView = view.findViewById(R.id.iv_close_popup);
        // The nested trade info must be non-null, because its getters are called below without a
        // check.
        OrderDetailsEntity.NewTradesInfoBean info = entity.getNewTradesInfo();
        // An empty or null total shows 0元. Otherwise the suffix is appended to the string, so 25.5
        // becomes 25.5元.
        totalAmtView.setText(TextUtils.isEmpty(entity.getFiOrderAmt()) ? "0元" : entity.getFiOrderAmt() + "元");
        // The five deduction lines put a minus sign in front of the raw string, so 3 becomes -3元.
        // An empty value shows -0元.
        shopExpendView.setText(TextUtils.isEmpty(info.getInfoShopActAmt()) ? "-0元" : "-" + info.getInfoShopActAmt() + "元");
        hongbaoView.setText(TextUtils.isEmpty(info.getInfoHongbaoByShopAmt()) ? "-0元" : "-" + info.getInfoHongbaoByShopAmt() + "元");
        platformServiceView.setText(TextUtils.isEmpty(info.getInfoPaltformServiceAmt()) ? "-0元" : "-" + info.getInfoPaltformServiceAmt() + "元");
        technologyServiceView.setText(TextUtils.isEmpty(info.getInfoSoftwareServiceAmt()) ? "-0元" : "-" + info.getInfoSoftwareServiceAmt() + "元");
        runServiceView.setText(TextUtils.isEmpty(info.getInfoCustomerServiceOperateAmt()) ? "-0元" : "-" + info.getInfoCustomerServiceOperateAmt() + "元");
        // The expected income has no minus sign and falls back to 0元.
        incomeView.setText(TextUtils.isEmpty(info.getInfoExpectedtoAccountAmt()) ? "0元" : info.getInfoExpectedtoAccountAmt() + "元");

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
