/*
 * Shows a full-screen popup with one delivery order's number, status, update time, courier name
 * and phone, all read from the entity passed to the constructor. Nothing is built until show()
 * runs. show() inflates the shared delivery layout, fills the text views, turns the numeric order
 * status into a label and centres the window. The close icon dismisses the window.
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
import com.obtenia.service.entity.DeliveryInfoEntity;

/**
 * 达达配送信息弹出框
 */
public class DeliveryInfoPopup {

    private final Context context;

    private final DeliveryInfoEntity entity;

    /**
     * Null until show() assigns it. The close listener reads this field when the icon is clicked,
     * not when the listener is created.
     */
    private PopupWindow popupWindow;

    private TextView orderIdView;
    private TextView statusView;
    private TextView timeView;
    private TextView peopleView;
    private TextView phoneView;
    private ImageView closeView;

    public DeliveryInfoPopup(Context context, DeliveryInfoEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.delivery_info_popup, null);
        // The final argument makes the popup focusable, so it takes input focus while it is shown.
        // MATCH_PARENT in both directions makes it cover the window it is shown over.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        orderIdView = view.findViewById(R.id.tv_order_id_delivery_info_popup);
        statusView = view.findViewById(R.id.tv_order_status_delivery_info_popup);
        timeView = view.findViewById(R.id.tv_time_delivery_info_popup);
        peopleView = view.findViewById(R.id.tv_people_delivery_info_popup);
        phoneView = view.findViewById(R.id.tv_phone_delivery_info_popup);
        closeView = view.findViewById(R.id.iv_close_delivery_info_popup);
        // Each text falls back to an empty string when the entity's value is null or empty, so a
        // missing field shows as blank.
        orderIdView.setText(TextUtils.isEmpty(entity.getOrderId()) ? "" : entity.getOrderId());
        timeView.setText(TextUtils.isEmpty(entity.getUpdateTime()) ? "" : entity.getUpdateTime());
        peopleView.setText(TextUtils.isEmpty(entity.getDmName()) ? "" : entity.getDmName());
        phoneView.setText(TextUtils.isEmpty(entity.getDmMobile()) ? "" : entity.getDmMobile());
        // The status starts empty. Codes with no case, such as 6, keep that default and leave the
        // status line blank. 1000 is the only listed code above 10.
        String status = "";
        switch (entity.getOrderStatus()) {
            case 1:
                status = "待接单";
                break;
            case 2:
                status = "待取货";
                break;
            case 3:
                status = "配送中";
                break;
            case 4:
                status = "已完成";
                break;
            case 5:
                status = "已取消";
                break;
            case 7:
                status = "已过期";
                break;
            case 8:
                status = "指派单";
                break;
            case 9:
                status = "妥投异常之物品返回中";
                break;
            case 10:
                status = "妥投异常之物品返回完成";
                break;
            case 1000:
                status = "创建达达运单失败";
                break;
        }
        statusView.setText(status);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Centred with zero x and y offsets.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
