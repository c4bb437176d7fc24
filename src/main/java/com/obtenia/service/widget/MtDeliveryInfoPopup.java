/*
 * Shows a full-screen delivery popup whose order number, operate time, courier name and phone come
 * straight from the entity, with the numeric status mapped to a label. show() inflates the shared
 * delivery layout and fills each field with an empty-string fallback. It then centres a new window
 * whose close icon dismisses it.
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
import com.obtenia.service.entity.MTDeliveryInfoEntity;

/**
 * 配送信息弹出框
 */
public class MtDeliveryInfoPopup {

    private final Context context;

    private final MTDeliveryInfoEntity entity;

    public MtDeliveryInfoPopup(Context context, MTDeliveryInfoEntity entity) {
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
        orderIdView.setText(TextUtils.isEmpty(entity.getOrder_id()) ? "" : entity.getOrder_id());
        // The operate time is shown exactly as the entity holds it, with no parsing or formatting.
        timeView.setText(TextUtils.isEmpty(entity.getOperate_time()) ? "" : entity.getOperate_time());
        peopleView.setText(TextUtils.isEmpty(entity.getCourier_name()) ? "" : entity.getCourier_name());
        phoneView.setText(TextUtils.isEmpty(entity.getCourier_phone()) ? "" : entity.getCourier_phone());
        String status = "";
        // Status codes are sparse: 0, 20, 30, 50 and 99. The null check stops the switch from
        // unboxing null. Any other value, such as 40, leaves the label empty.
        if (entity.getStatus() != null) {
            switch (entity.getStatus()) {
                case 0:
                    status = "待调度";
                    break;
                case 20:
                    status = "已接单";
                    break;
                case 30:
                    status = "已取货";
                    break;
                case 50:
                    status = "已送达";
                    break;
                case 99:
                    status = "已取消";
                    break;
            }
        }
        statusView.setText(status);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
