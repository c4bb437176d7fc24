/*
 * Shows the same full-screen delivery popup layout as the other delivery popups. The order number
 * comes from a separate constructor argument, and the other fields come from an entity whose
 * values may be null. show() formats the estimated arrival time as a date string, fills in the
 * courier name and phone, and maps a numeric order status to a label. It then centres a new window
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
import com.obtenia.service.entity.FnDeliveryInfoEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 配送信息弹出框（订单号单独传入）
 */
public class FnDeliveryInfoPopup {

    private final Context context;

    private final FnDeliveryInfoEntity entity;

    /**
     * Shown as the order number. A null or empty value shows as blank.
     */
    private final String orderId;

    public FnDeliveryInfoPopup(Context context, String orderId, FnDeliveryInfoEntity entity) {
        this.context = context;
        this.orderId = orderId;
        this.entity = entity;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.delivery_info_popup, null);
        // Declared final so the anonymous close listener can capture it. Each call to show()
        // creates a new window.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView orderIdView = view.findViewById(R.id.tv_order_id_delivery_info_popup);
        TextView statusView = view.findViewById(R.id.tv_order_status_delivery_info_popup);
        TextView timeView = view.findViewById(R.id.tv_time_delivery_info_popup);
        TextView peopleView = view.findViewById(R.id.tv_people_delivery_info_popup);
        TextView phoneView = view.findViewById(R.id.tv_phone_delivery_info_popup);
        ImageView closeView = view.findViewById(R.id.iv_close_delivery_info_popup);
        orderIdView.setText(TextUtils.isEmpty(orderId) ? "" : orderId);
        String reachTime = "";
        // The arrival time is in epoch milliseconds. It is formatted in the device's default time
        // zone. A null value leaves the time blank.
        if (entity.getEstimate_arrive_time() != null) {
            long estimateTime = entity.getEstimate_arrive_time();
            // A new formatter is made on each call, using the default locale and time zone. For
            // example, 0 ms formats as 1970-01-01 00:00:00 on a UTC device and as 1970-01-01
            // 08:00:00 on a UTC+8 device.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            reachTime = sdf.format(new Date(estimateTime));
        }
        timeView.setText(reachTime);
        // A null name or phone shows as blank. Any non-null value is cast to String before it is
        // displayed.
        peopleView.setText(entity.getCarrier_driver_name() == null ? "" : (String) entity.getCarrier_driver_name());
        phoneView.setText(entity.getCarrier_driver_phone() == null ? "" : (String) entity.getCarrier_driver_phone());
        String status = "";
        // The status is a boxed Integer, so this check stops the switch from unboxing null, which
        // would throw a NullPointerException. Null, or a code with no case such as 6, leaves the
        // label empty.
        if (entity.getOrder_status() != null) {
            switch (entity.getOrder_status()) {
                case 1:
                    status = "系统已接单";
                    break;
                case 2:
                    status = "配送中";
                    break;
                case 3:
                    status = "已送达";
                    break;
                case 4:
                    status = "已取消";
                    break;
                case 5:
                    status = "系统拒单/配送异常";
                    break;
                case 20:
                    status = "已分配骑手";
                    break;
                case 80:
                    status = "骑手已到店";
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
