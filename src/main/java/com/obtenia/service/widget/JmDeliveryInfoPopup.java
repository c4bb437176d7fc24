/*
 * Shows a full-screen delivery popup from the shared delivery layout, taking the order number,
 * status time, courier name and phone from the entity. The status line shows the entity's own
 * status description as-is, so no numeric code is mapped here. Each show() call builds and centres
 * a new window, and its close icon dismisses it.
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
import com.obtenia.service.entity.JmDeliveryInfoEntity;

/**
 * 配送信息弹出框
 */
public class JmDeliveryInfoPopup {

    private final Context context;

    private final JmDeliveryInfoEntity entity;

    public JmDeliveryInfoPopup(Context context, JmDeliveryInfoEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.delivery_info_popup, null);
        // Declared final so the anonymous close listener can capture it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView orderIdView = view.findViewById(R.id.tv_order_id_delivery_info_popup);
        TextView statusView = view.findViewById(R.id.tv_order_status_delivery_info_popup);
        TextView timeView = view.findViewById(R.id.tv_time_delivery_info_popup);
        TextView peopleView = view.findViewById(R.id.tv_people_delivery_info_popup);
        TextView phoneView = view.findViewById(R.id.tv_phone_delivery_info_popup);
        ImageView closeView = view.findViewById(R.id.iv_close_delivery_info_popup);
        // Each field falls back to an empty string when the entity's value is null or empty.
        orderIdView.setText(TextUtils.isEmpty(entity.getOrderNo()) ? "" : entity.getOrderNo());
        timeView.setText(TextUtils.isEmpty(entity.getStatusTime()) ? "" : entity.getStatusTime());
        peopleView.setText(TextUtils.isEmpty(entity.getDeliveryName()) ? "" : entity.getDeliveryName());
        phoneView.setText(TextUtils.isEmpty(entity.getDeliveryTel()) ? "" : entity.getDeliveryTel());
        // The description is shown verbatim. An empty or null description leaves the status line
        // blank.
        statusView.setText(TextUtils.isEmpty(entity.getStatusDesc()) ? "" : entity.getStatusDesc());

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
