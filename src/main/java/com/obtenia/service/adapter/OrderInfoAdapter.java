/*
 * Binds each order row in a RecyclerView list. The order's send-status string picks which action
 * area is visible (wait buttons, receive buttons, delivery-info button or history block) and which
 * tag chips show; store name, addresses, distances and the phone dial button are then filled for
 * the row. bindOrderHolder stores the row's order in currentOrder, and updateButtons reads that
 * field, so updateButtons is only meaningful during a bind. Most button texts depend on permission
 * strings read from AppSettings.INSTANCE. The row and its action views carry their adapter
 * position as a tag, and this adapter's onClick forwards the view and that position to the single
 * OnItemClickListener.
 */
package com.obtenia.service.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;

import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Stays null until setOnItemClickListener is called. Until then onClick does nothing, so taps
     * on rows and buttons are ignored.
     */
    private OnItemClickListener listener = null;

    private final Context context;

    /**
     * Holds the caller's list by reference. Later changes to that list show up here once the
     * RecyclerView is notified. A null list gives zero items.
     */
    private final List<OrderInfoEntity.RowsBean> orders;

    /**
     * Shared between bindOrderHolder, which sets it first, and updateButtons, which reads it. It
     * only describes the row currently being bound.
     */
    private OrderInfoEntity.RowsBean currentOrder;


    public OrderInfoAdapter(Context context, List<OrderInfoEntity.RowsBean> list){
        this.context = context;
        this.orders = list;

    }

    /**
     * Passing false for attachToRoot leaves attaching the row to the RecyclerView itself, as the
     * adapter contract requires.
     */
    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xrv_search_order_info_item,parent,false);
        return new OrderViewHolder(view);
    }

    /**
     * The status branches come first and set visibility and tags. The store, address, distance and
     * phone sections below run for every status. Because rows are recycled, each branch sets every
     * view it relies on to a definite state.
     */
    public void bindOrderHolder(OrderViewHolder holder, int position){
        currentOrder = orders.get(position);

        // Must not be null, because each branch calls equals on it. A value other than 0, 1, 9, 2,
        // D or H matches no branch, and the row keeps the visibility it had from an earlier bind.
        String fiSendstatus = currentOrder.getFiSendstatus();
        //0=待处理，1=送货中，2=完成

        if (fiSendstatus.equals("0")) { //待接单
            holder.waitOrderLayout.setVisibility(View.VISIBLE);
            holder.historyLayout.setVisibility(View.GONE);
            holder.receiveOrderLayout.setVisibility(View.GONE);
            holder.bottomDeliveryInfo.setVisibility(View.GONE);

            // Without the permission, only the text changes and no click listener is set by this
            // code.
            if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")) {
                holder.submenuWaitView.setText("分单");
                holder.submenuWaitView.setOnClickListener(this);
            }else {
                holder.submenuWaitView.setText("无法操作");
            }
            if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:rob")) {
                holder.receiveWaitView.setText("接单");
                holder.receiveWaitView.setOnClickListener(this);
            }else {
                holder.receiveWaitView.setText("无法操作");
            }
            //订单来源取值

            if (TextUtils.isEmpty(currentOrder.getFiTradefrom())) {
                holder.fromTagView.setVisibility(View.GONE);
            } else {
                // Only these two exact source names are shortened to a chip label. Any other
                // non-empty source text is shown as it is.
                String tag = (currentOrder.getFiTradefrom());
                if(tag.equals("订餐小秘书"))tag="小秘";
                else if(tag.equals("黑手"))tag="V3";
                holder.fromTagView.setVisibility(View.VISIBLE);
                holder.fromTagView.setText(tag);
            }

            //预约单
            if (TextUtils.isEmpty(currentOrder.getBook())) {
                holder.yyTagView.setVisibility(View.GONE);
            } else {
                // Both "1" and "1.0" count as a booked order. Any other non-empty value hides the
                // chip.
                if (currentOrder.getBook().equals("1") || currentOrder.getBook().equals("1.0")) {
                    holder.yyTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.yyTagView.setVisibility(View.GONE);
                }
            }

            // 催单
            if (TextUtils.isEmpty(currentOrder.getFiHurry())) {
                // Any non-empty hurry value, whatever it holds, shows the chip.
                holder.cdTagView.setVisibility(View.GONE);
            } else {
                holder.cdTagView.setVisibility(View.VISIBLE);
            }

            // 已出餐
            holder.ymTagView.setVisibility(View.GONE);

            // 废单
            holder.feidanTagView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(currentOrder.getFiStartDeliverytime())) {
                holder.timeView.setText("");
            } else {
                // Takes characters 11 to 15, so the timestamp must have at least 16 characters
                // with HH:mm at that offset, as in "yyyy-MM-dd HH:mm:ss". A shorter value throws
                // StringIndexOutOfBoundsException.
                String deliveryTime = currentOrder.getFiStartDeliverytime().substring(11, 16);
                //品牌47显示的送达时间提前30分钟
                if(currentOrder.getFiBrandId() == 47){
                    // Brand 47 splits HH:mm and moves it 30 minutes earlier by hand.
                    // Integer.parseInt removes any leading zero from the hour.
                    String[] deliverytimes = deliveryTime.split(":");
                    String hour = deliverytimes[0];
                    String minute = deliverytimes[1];
                    int h = Integer.parseInt(hour);
                    int m = Integer.parseInt(minute);
                    String useHour = String.valueOf(h);
                    String useMinute = "";
                    // Same hour, minute minus 30, padded to two digits. For example 18:35 gives
                    // last 5, shown as 18:05.
                    if(m > 30){
                        int last = m - 30;
                        useMinute = last < 10 ? "0" + last : String.valueOf(last);
                    }else if(m==30){
                        useMinute = "00";
                    }else{
                        // Borrows an hour. For example 18:10 gives last 20, shiftedMinute 40 and
                        // hour 17, shown as 17:40送达.
                        int last = 30 - m;
                        int shiftedMinute = 60 - last;
                        useMinute = String.valueOf(shiftedMinute);
                        // With hour 0 the result wraps to 23, for example 00:15 becomes 23:45.
                        // Hours below 10 come out without padding, for example 09:05 gives 8:35.
                        int rehour = h == 0 ? 23 : h - 1; //跨过零点时回到前一天的23点
                        useHour = String.valueOf(rehour);
                    }
                    holder.timeView.setText(useHour + ":" + useMinute + "送达");
                }else {
                    holder.timeView.setText(deliveryTime + "送达");
                }
            }


        } else if (fiSendstatus.equals("1") || fiSendstatus.equals("9")) { //已接单 和 到店中
            //订单来源取值
            if (TextUtils.isEmpty(currentOrder.getFiTradefrom())) {
                holder.fromTagView.setVisibility(View.GONE);
            } else {
                String tag = (currentOrder.getFiTradefrom());
                if(tag.equals("订餐小秘书"))tag="小秘";
                else if(tag.equals("黑手"))tag="V3";
                holder.fromTagView.setVisibility(View.VISIBLE);
                holder.fromTagView.setText(tag);
            }

            //预约单
            if (TextUtils.isEmpty(currentOrder.getBook())) {
                holder.yyTagView.setVisibility(View.GONE);
            } else {
                if (currentOrder.getBook().equals("1") || currentOrder.getBook().equals("1.0")) {
                    holder.yyTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.yyTagView.setVisibility(View.GONE);
                }
            }

            // 催单
            if (TextUtils.isEmpty(currentOrder.getFiHurry())) {
                holder.cdTagView.setVisibility(View.GONE);
            } else {
                holder.cdTagView.setVisibility(View.VISIBLE);
            }

            // 已出餐
            if (!TextUtils.isEmpty(currentOrder.getFiStatus())) {
                // The ready chip appears only in the accepted and to-store states, and only for a
                // status of exactly "1".
                if (currentOrder.getFiStatus().equals("1")) {
                    holder.ymTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.ymTagView.setVisibility(View.GONE);
                }
            } else {
                holder.ymTagView.setVisibility(View.GONE);
            }

            // 废单
            holder.feidanTagView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(currentOrder.getFiStartDeliverytime())) {
                holder.timeView.setText("");
            } else {

                // Same HH:mm extraction and 30-minute shift for brand 47 as in the waiting branch,
                // with the same 16-character precondition.
                String deliveryTime = currentOrder.getFiStartDeliverytime().substring(11, 16);
                //品牌47显示的送达时间提前30分钟
                if(currentOrder.getFiBrandId() == 47){
                    String[] deliverytimes = deliveryTime.split(":");
                    String hour = deliverytimes[0];
                    String minute = deliverytimes[1];
                    int h = Integer.parseInt(hour);
                    int m = Integer.parseInt(minute);
                    String useHour = String.valueOf(h);
                    String useMinute = "";
                    if(m > 30){
                        int last = m - 30;
                        useMinute = last < 10 ? "0" + last : String.valueOf(last);
                    }else if(m==30){
                        useMinute = "00";
                    }else{
                        int last = 30 - m;
                        int shiftedMinute = 60 - last;
                        useMinute = String.valueOf(shiftedMinute);
                        int rehour = h == 0 ? 23 : h - 1; //跨过零点时回到前一天的23点
                        useHour = String.valueOf(rehour);
                    }
                    holder.timeView.setText(useHour + ":" + useMinute + "送达");
                }else {
                    holder.timeView.setText(deliveryTime + "送达");
                }



            }

            // All four action areas are hidden first. The channel logic below then reveals at most
            // one of the button row or the delivery-info button.
            holder.historyLayout.setVisibility(View.GONE);
            holder.waitOrderLayout.setVisibility(View.GONE);
            holder.receiveOrderLayout.setVisibility(View.GONE);
            holder.bottomDeliveryInfo.setVisibility(View.GONE);

            // With no push channel, or with channel 1, the normal left/right buttons are shown.
            // Channels 2, 3 and 4 read the status from their own callback object. If that callback
            // is null, or its status is not one listed below, neither the button row nor the
            // delivery-info button is shown.
            if(currentOrder.getPushOrderChannel() == null){
                updateButtons(holder);
            }else {
                // The channel number decides which callback object is read. Channels other than 1
                // to 4 reveal nothing.
                int channel = currentOrder.getPushOrderChannel().getPushChannel();
                if(channel == 1){
                    updateButtons(holder);
                }else if(channel == 2){
                    if(currentOrder.getJiaomaCallback() != null){
                        // A callback that exists but has no status yet still shows the
                        // delivery-info button.
                        if(currentOrder.getJiaomaCallback().getJmStatus() == null){
                            holder.receiveOrderLayout.setVisibility(View.GONE);
                            holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                            if(AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")){
                                holder.bottomDeliveryInfo.setText("配送信息");
                            }else{
                                holder.bottomDeliveryInfo.setText("无法操作");
                            }
                        }else{
                            int status = currentOrder.getJiaomaCallback().getJmStatus();
                            switch (status){
                                // Statuses 0 to 5 all show the delivery-info button, and 6 or 7
                                // bring back the button row. Any other status leaves every action
                                // area hidden.
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    holder.receiveOrderLayout.setVisibility(View.GONE);
                                    holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                    if(AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")){
                                        holder.bottomDeliveryInfo.setText("配送信息");
                                    }else{
                                        holder.bottomDeliveryInfo.setText("无法操作");
                                    }
                                    break;
                                case 5:
                                    holder.receiveOrderLayout.setVisibility(View.GONE);
                                holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                if(AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")){
                                    holder.bottomDeliveryInfo.setText("配送信息");
                                }else{
                                    holder.bottomDeliveryInfo.setText("无法操作");
                                }
                                    break;
                                case 6:
                                case  7:
                                    updateButtons(holder);
                                    break;

                            }

                        }
                    }
                }else if(channel == 3){
                    if(currentOrder.getMeituanCallback() !=null){
                        if(currentOrder.getMeituanCallback().getMtStatus() == null){
                            holder.receiveOrderLayout.setVisibility(View.GONE);
                            holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                            if(AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")){
                                holder.bottomDeliveryInfo.setText("配送信息");
                            }else{
                                holder.bottomDeliveryInfo.setText("无法操作");
                            }
                        }else{
                            int status = currentOrder.getMeituanCallback().getMtStatus();
                            // Statuses 0, 20, 30 and 50 show the delivery-info button, and 99
                            // brings back the button row. Other values show nothing.
                            if(status == 0 || status == 20 || status == 30){
                                holder.receiveOrderLayout.setVisibility(View.GONE);
                                holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                if(AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")){
                                    holder.bottomDeliveryInfo.setText("配送信息");
                                }else{
                                    holder.bottomDeliveryInfo.setText("无法操作");
                                }
                            }else if(status == 50){
                                holder.receiveOrderLayout.setVisibility(View.GONE);
                                holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                if(AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")){
                                    holder.bottomDeliveryInfo.setText("配送信息");
                                }else{
                                    holder.bottomDeliveryInfo.setText("无法操作");
                                }
                            }else if(status == 99){
                                updateButtons(holder);
                            }
                        }
                    }
                }else if(channel == 4){
                    if(currentOrder.getFengniaoCallback() !=null){
                        if(currentOrder.getFengniaoCallback().getFnOrderStatus() == null){
                            holder.receiveOrderLayout.setVisibility(View.GONE);
                            holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                            if(AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")){
                                holder.bottomDeliveryInfo.setText("配送信息");
                            }else{
                                holder.bottomDeliveryInfo.setText("无法操作");
                            }
                        }else{
                            int status = currentOrder.getFengniaoCallback().getFnOrderStatus();
                            // Statuses 1, 2, 3, 20 and 80 show the delivery-info button.
                            if(status == 1 || status == 20 || status == 80 || status == 2){
                                holder.receiveOrderLayout.setVisibility(View.GONE);
                                holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                if(AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")){
                                    holder.bottomDeliveryInfo.setText("配送信息");
                                }else{
                                    holder.bottomDeliveryInfo.setText("无法操作");
                                }
                            }else if(status == 3){
                                holder.receiveOrderLayout.setVisibility(View.GONE);
                                holder.bottomDeliveryInfo.setVisibility(View.VISIBLE);
                                if(AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")){
                                    holder.bottomDeliveryInfo.setText("配送信息");
                                }else{
                                    holder.bottomDeliveryInfo.setText("无法操作");
                                }
                            }else if(status ==4){
                                // Statuses 4 and 5 bring back the normal button row. Any other
                                // status leaves all action areas hidden.
                                updateButtons(holder);
                                }else if(status == 5){
                                updateButtons(holder);
                                }
                            }
                    }
                }
             }


        } else if (fiSendstatus.equals("2")) { //完成
            //订单来源取值
            if (TextUtils.isEmpty(currentOrder.getFiTradefrom())) {
                holder.fromTagView.setVisibility(View.GONE);
            } else {
                String tag = (currentOrder.getFiTradefrom());
                if(tag.equals("订餐小秘书"))tag="小秘";
                else if(tag.equals("黑手"))tag="V3";
                holder.fromTagView.setVisibility(View.VISIBLE);
                holder.fromTagView.setText(tag);
            }

            //预约单
            if (TextUtils.isEmpty(currentOrder.getBook())) {
                holder.yyTagView.setVisibility(View.GONE);
            } else {
                if (currentOrder.getBook().equals("1") || currentOrder.getBook().equals("1.0")) {
                    holder.yyTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.yyTagView.setVisibility(View.GONE);
                }
            }

            // 催单
            if (TextUtils.isEmpty(currentOrder.getFiHurry())) {
                holder.cdTagView.setVisibility(View.GONE);
            } else {
                holder.cdTagView.setVisibility(View.VISIBLE);
            }

            // 已出餐
            holder.ymTagView.setVisibility(View.GONE);

            // 废单
            holder.feidanTagView.setVisibility(View.GONE);
            // Finished orders show no time or buttons. Only the history block with order number
            // and insert time is visible.
            holder.timeView.setText("已完成");
            holder.historyLayout.setVisibility(View.VISIBLE);
            holder.waitOrderLayout.setVisibility(View.GONE);
            holder.receiveOrderLayout.setVisibility(View.GONE);
            holder.bottomDeliveryInfo.setVisibility(View.GONE);

            // Appended as it is. A null order id shows as the text "null".
            holder.orderNumberView.setText("订单号:" + currentOrder.getFiTid());
            holder.orderTimeView.setText(currentOrder.getFiInserttime());
        } else if (fiSendstatus.equals("D")) { //废单
            // 订单来源
            holder.fromTagView.setVisibility(View.GONE);

            // 预约单
            holder.yyTagView.setVisibility(View.GONE);

            // 已出餐
            holder.ymTagView.setVisibility(View.GONE);

            // 催单
            holder.cdTagView.setVisibility(View.GONE);

            // 废单
            holder.feidanTagView.setVisibility(View.VISIBLE);

            // A voided order is the only state that shows the void chip. It reuses the history
            // block to show order number and time.
            holder.timeView.setText("已作废");

            // 隐藏"来单" "待接单"
            holder.receiveOrderLayout.setVisibility(View.GONE);
            holder.waitOrderLayout.setVisibility(View.GONE);

            holder.historyLayout.setVisibility(View.VISIBLE);
            holder.bottomDeliveryInfo.setVisibility(View.GONE);

            holder.orderNumberView.setText("订单号:" + currentOrder.getFiTid());
            holder.orderTimeView.setText(currentOrder.getFiInserttime());
        } else if (fiSendstatus.equals("H")) { // 黑名单订单

            // 订单来源
            holder.fromTagView.setVisibility(View.GONE);

            // 预约单
            holder.yyTagView.setVisibility(View.GONE);

            // 已出餐
            holder.ymTagView.setVisibility(View.GONE);

            // 催单
            holder.cdTagView.setVisibility(View.GONE);

            // 废单
            holder.feidanTagView.setVisibility(View.GONE);

            // 隐藏"来单" "待接单"
            holder.receiveOrderLayout.setVisibility(View.GONE);
            holder.waitOrderLayout.setVisibility(View.GONE);

            // A blacklisted order hides the history block too, so only the time text "黑名单" marks
            // the row.
            holder.historyLayout.setVisibility(View.GONE);

            holder.bottomDeliveryInfo.setVisibility(View.GONE);

            holder.timeView.setText("黑名单");
        }

        //大牌店显示颜色
        if(!TextUtils.isEmpty(currentOrder.getBrandDesc()) && currentOrder.getBrandDesc().contains("#")) {
            // Any non-empty description that contains "#" is passed whole to Color.parseColor, so
            // it must be a complete colour string such as "#FF0000". Other text containing "#"
            // throws IllegalArgumentException.
            String colorStr = currentOrder.getBrandDesc();
            holder.storeNameView.setTextColor(Color.parseColor(colorStr));
        }else{
            // The colour is reset to black here because a recycled row may still carry another
            // store's colour.
            holder.storeNameView.setTextColor(context.getResources().getColor(R.color.color_black_000000));
        }

        String orderNumSuffix = "";
        // The order ordinal is appended to the store name. Null becomes an empty suffix, and a
        // number such as 12 becomes "12".
        if(currentOrder.getFiOrd() == null){
            orderNumSuffix = "";
        }else{
            orderNumSuffix = ""+currentOrder.getFiOrd();
        }

        if (!TextUtils.isEmpty(currentOrder.getFiDistrict())) {
            String district = currentOrder.getFiDistrict();
            // Brand 57 shows prefix, a space, the full district and the ordinal, with no bracket
            // extraction.
            if(currentOrder.getFiBrandId() == 57){
                holder.storeNameView.setText(currentOrder.getBrandPrefix() + " " +district + orderNumSuffix);
            }else{
                String prefix = "";
                String bracketText = "";
                // 取括号（半角或全角）中的内容
                if(district.contains("(") && district.contains(")")) {
                    // Half-width brackets are checked before full-width ones. For example,
                    // district "Central (East)" gives bracketText "East", so prefix "BK" and
                    // ordinal 12 produce "BK(East)12".
                    int start = (district.indexOf("(") + 1);
                    int end = district.indexOf(")");
                    bracketText = district.substring(start,end);
                }else if(district.contains("（") && district.contains("）")) {
                    int start = (district.indexOf("（") + 1);
                    int end = district.indexOf("）");
                    bracketText = district.substring(start,end);
                }
                // Fallbacks run in this order: prefix with bracket text, prefix alone, bracket
                // text alone, ordinal alone, and finally "暂无设置".
                if(!TextUtils.isEmpty(currentOrder.getBrandPrefix())){
                    if(!TextUtils.isEmpty(bracketText)){
                        prefix = currentOrder.getBrandPrefix() + "(" + bracketText + ")";
                        holder.storeNameView.setText(prefix + orderNumSuffix);
                    }else{
                        holder.storeNameView.setText(currentOrder.getBrandPrefix() + orderNumSuffix);
                    }
                }else{
                    if(!TextUtils.isEmpty(bracketText)){
                        prefix = "(" + bracketText + ")";
                        holder.storeNameView.setText(prefix + orderNumSuffix);
                    }else{
                        if(!TextUtils.isEmpty(orderNumSuffix)){
                            holder.storeNameView.setText(orderNumSuffix);
                        }else {
                            holder.storeNameView.setText("暂无设置");
                        }
                    }
                }
            }
        }else{
            // With no district, only the brand prefix and the ordinal can form the name. If both
            // are empty, "暂无设置" is shown.
            if(!TextUtils.isEmpty(currentOrder.getBrandPrefix())) {
                holder.storeNameView.setText(currentOrder.getBrandPrefix() + orderNumSuffix);
            }else{
                if(!TextUtils.isEmpty(orderNumSuffix)){
                    holder.storeNameView.setText(orderNumSuffix);
                }else {
                    holder.storeNameView.setText("暂无设置");
                }
            }
        }

        //商户地址取值
        if(currentOrder.getSysElemeId() != null){
            // Store address and coordinates come from this nested object. When it is null, address
            // and both distances are reset together in the else branch.
            OrderInfoEntity.RowsBean.SysElemeIdBean eleme = currentOrder.getSysElemeId();
            if(TextUtils.isEmpty(eleme.getAddress())){
                holder.storeAddressView.setText("暂无地址");
            }else{
                holder.storeAddressView.setText(eleme.getAddress());
            }

            // Distances are filled only for sendstatus "0" and "1", not for "9" or the finished
            // states. In those other states the distance texts are cleared.
            if (fiSendstatus.equals("0") || fiSendstatus.equals("1")) { // 仅显示"待接单"和"已接单"

                //商户距离 当前位置距离商户
                if (TextUtils.isEmpty(eleme.getLatitude()) || TextUtils.isEmpty(eleme.getLongitude())) {
                    holder.storeDistanceView.setText("");
                } else {

                    // The rider's position is read from the app-wide location manager at bind
                    // time. It is not updated until the row is bound again.
                    double lat = App.getInstance().locationManager.getLatitude();
                    double lng = App.getInstance().locationManager.getLongitude();
                    LatLng myLocation = new LatLng(lat,lng);

                    String latitude = eleme.getLatitude();
                    String longitude = eleme.getLongitude();
                    // Stored coordinates are strings. Non-numeric text makes Double.parseDouble
                    // throw NumberFormatException during the bind.
                    LatLng storeLocation = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));

                    double distance = AppSettings.INSTANCE.getDistance(myLocation,storeLocation);

                    // String.format uses the default locale, so the decimal separator follows the
                    // device language. A distance of 1.234 shows as 1.23km.
                    holder.storeDistanceView.setText(String.format("%.2f", distance) + "km");
                }

                //客户距离 客户距离商户
                if (TextUtils.isEmpty(eleme.getLatitude()) || TextUtils.isEmpty(eleme.getLongitude())
                        || TextUtils.isEmpty(currentOrder.getFiLatitude()) || TextUtils.isEmpty(currentOrder.getFiLongitude())) {
                    holder.clientDistanceView.setText("");
                } else {
                    // The customer distance is measured from the customer's coordinates to the
                    // store, not from the rider.
                    String cLatitude = currentOrder.getFiLatitude();
                    String cLongitude = currentOrder.getFiLongitude();
                    LatLng clientLocation = new LatLng(Double.parseDouble(cLatitude),Double.parseDouble(cLongitude));

                    String latitude = eleme.getLatitude();
                    String longitude = eleme.getLongitude();
                    LatLng storeLocation = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));

                    double distance = AppSettings.INSTANCE.getDistance(clientLocation,storeLocation);

                    holder.clientDistanceView.setText(String.format("%.2f", distance) + "km");
                }
            } else {
                // Cleared so a recycled row does not keep distances from an earlier order.
                holder.storeDistanceView.setText("");
                holder.clientDistanceView.setText("");
            }
        }else{
            // All three store-related texts are reset together because nothing else sets them when
            // the nested store object is absent.
            holder.storeAddressView.setText("暂无地址");
            holder.clientDistanceView.setText("");
            holder.storeDistanceView.setText("");
        }

        //客户姓名取值
        holder.clientNameView.setText(TextUtils.isEmpty(currentOrder.getFiName()) ? "" : currentOrder.getFiName());

        //客户地址取值
        holder.clientAddressView.setText(TextUtils.isEmpty(currentOrder.getFiAddress()) ? "" : currentOrder.getFiAddress());


        //客户电话点击
        final String mobile = TextUtils.isEmpty(currentOrder.getFiMobile()) ? "" : currentOrder.getFiMobile().trim();

        // A value longer than 11 characters holding "," or "_" is treated as
        // "number<sep>extension". The first part is dialled and the second is shown in brackets.
        // The comma form is checked first. With nothing after the separator the brackets are
        // empty.
        if (mobile.length() > 11 && mobile.contains(",")) {
            // A limit of -1 keeps trailing empty parts, so phoneParts[1] always exists. For
            // example "12345678901,42" dials 12345678901 and shows "(42)".
            final String[] phoneParts = mobile.split(",", -1);
            holder.virtualPhoneView.setVisibility(View.VISIBLE);
            holder.virtualPhoneView.setText("(" + phoneParts[1] + ")");
            // A new listener is set on every bind, so a recycled row never dials the previous
            // order's number. The final array is captured by the anonymous classes.
            holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogHelper.showDialog(context, "", phoneParts[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL dials immediately without the dialer screen. The app
                            // needs the CALL_PHONE permission for this startActivity to succeed.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneParts[0]));
                            context.startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        } else if(mobile.length() > 11 && mobile.contains("_")) {
            // Same as the comma case with "_" as separator, reached only when the value has no
            // comma.
            final String[] phoneParts = mobile.split("_", -1);
            holder.virtualPhoneView.setVisibility(View.VISIBLE);
            holder.virtualPhoneView.setText("(" + phoneParts[1] + ")");
            holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogHelper.showDialog(context, "", phoneParts[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneParts[0]));
                            context.startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        } else {
            // Values of 11 characters or fewer, or without a separator, are dialled as they are.
            // An empty mobile gives a dialog with empty text and a "tel:" URI with no number.
            holder.virtualPhoneView.setVisibility(View.GONE);
            holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogHelper.showDialog(context, "", mobile, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mobile));
                            context.startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        }

        // Each of these views gets its position as a tag below, because onClick casts getTag() to
        // Integer and would fail on a view without one.
        holder.itemLayout.setOnClickListener(this);

        holder.bottomDeliveryInfo.setOnClickListener(this);
        // The listener is set every time, even while the view is hidden, so a row that later shows
        // the button is already wired.
        holder.bottomDeliveryInfo.setTag(position);
        holder.itemLayout.setTag(position);
        holder.submenuWaitView.setTag(position);
        holder.receiveWaitView.setTag(position);
        holder.leftButton.setTag(position);
        holder.rightButton.setTag(position);
    }

    /**
     * Relies on currentOrder having been set by bindOrderHolder for this same position. It shows
     * only the receive-order row. The left button offers a tip while the first status list reports
     * 1 or 2, and offers order splitting otherwise.
     */
    private void updateButtons(OrderViewHolder holder) {
        holder.historyLayout.setVisibility(View.GONE);
        holder.waitOrderLayout.setVisibility(View.GONE);
        holder.bottomDeliveryInfo.setVisibility(View.GONE);
        holder.receiveOrderLayout.setVisibility(View.VISIBLE);

        // Read here and passed on, because updateActionButton chooses the right button text by
        // brand.
        int brandId = currentOrder.getFiBrandId();

        // The left button is always given a listener, even when it only says "无法操作", so the click
        // still reaches the item listener.
        if (currentOrder.getDadaResultList() != null) {
            int state = currentOrder.getDadaResultList().getDrlOrderStatus();
            if (state == 1 || state == 2) {
                if(AppSettings.INSTANCE.getPermissions().contains("waimai:dada:addTip")) {
                    holder.leftButton.setText("添加小费");
                    holder.leftButton.setOnClickListener(this);
                }else {
                    holder.leftButton.setText("无法操作");
                    holder.leftButton.setOnClickListener(this);
                }
            } else {
                if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")) {
                    holder.leftButton.setText("分单");
                    holder.leftButton.setOnClickListener(this);
                }else {
                    holder.leftButton.setText("无法操作");
                    holder.leftButton.setOnClickListener(this);
                }
            }
        } else {
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")) {
                holder.leftButton.setText("分单");
                holder.leftButton.setOnClickListener(this);
            } else {
                holder.leftButton.setText("无法操作");
                holder.leftButton.setOnClickListener(this);
            }
        }

        // The right button is decided only after the left one, and each path below returns once it
        // has set it.
        if (currentOrder.getDadaResultList() != null) {
            int drlStatus = currentOrder.getDadaResultList().getDrlOrderStatus();

            // Statuses 5 and 1000 skip the delivery-info text and use the normal action button
            // logic.
            if (drlStatus == 5 || drlStatus == 1000) {
                updateActionButton(holder, currentOrder, brandId);
                return;
            }
            // For any other status, holders of the permission get "配送信息". Without the permission
            // the code falls through to the action button.
            if(AppSettings.INSTANCE.getPermissions().contains("waimai:dada:getRealTimeStatus")) {
                holder.rightButton.setText("配送信息");
                holder.rightButton.setOnClickListener(this);
                return;
            }

        }

        // Reached when there is no result list, or when the permission check above failed.
        updateActionButton(holder,  currentOrder, brandId);
    }

    /**
     * Sets only the right button, taking the first rule that matches: state 9 "已完成", status "1"
     * "已出餐", then brand rules. For example brand 40 with status "2", no buy-store id and the
     * choose-shop permission ends on "分店". The parameter shadows the field of the same name.
     */
    public void updateActionButton(OrderViewHolder holder,OrderInfoEntity.RowsBean currentOrder, int brandId) {
        // The send status must be non-null. Without the courier permission this rule is skipped
        // and later rules decide.
        if (currentOrder.getFiSendstatus().equals("9")) {
            if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                holder.rightButton.setText("已完成");
                holder.rightButton.setOnClickListener(this);
                return;
            }
        }

        // A ready order offers "已出餐" only with the courier permission. Otherwise the brand rules
        // below still apply.
        if (!TextUtils.isEmpty(currentOrder.getFiStatus())) {
            if (currentOrder.getFiStatus().equals("1")) {
                if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                    holder.rightButton.setText("已出餐");
                    holder.rightButton.setOnClickListener(this);
                    return;
                }
            }
        }

         // For these brand ids, a non-empty buy-store id with the real-buy permission gives "已到店".
         // Otherwise the status decides between "无法操作" and "分店".
         if(brandId == 27 || brandId == 40 || brandId == 50 || brandId == 91){
            if (!TextUtils.isEmpty(currentOrder.getFiBuyStoreId())) {
                if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:realbuy")) {
                    holder.rightButton.setText("已到店");
                    holder.rightButton.setOnClickListener(this);
                    return;
                }
            }

          // The inner check repeats the outer one, so only the equals("1") test decides here.
          if (!TextUtils.isEmpty(currentOrder.getFiStatus())) {
              if (!TextUtils.isEmpty(currentOrder.getFiStatus())) {
                  if(currentOrder.getFiStatus().equals("1")){
                      holder.rightButton.setText("无法操作");
                      holder.rightButton.setOnClickListener(this);
                      return;
                  }else{
                      if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:chooseShop")) {
                          holder.rightButton.setText("分店");
                          holder.rightButton.setOnClickListener(this);
                      }else{
                          holder.rightButton.setText("无法操作");
                          holder.rightButton.setOnClickListener(this);
                      }
                      return;
                  }
              }
          }
             // With an empty status, "分店" is shown without checking the choose-shop permission.
             holder.rightButton.setText("分店");
             holder.rightButton.setOnClickListener(this);
        } else {
             // Every other brand gets only "已到店" or, without the permission, "无法操作".
             if(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:realbuy")) {
                 holder.rightButton.setText("已到店");
                 holder.rightButton.setOnClickListener(this);
             }else{
                 holder.rightButton.setText("无法操作");
                 holder.rightButton.setOnClickListener(this);
             }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always returns an OrderViewHolder, which onBindViewHolder depends on for its cast.
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns OrderViewHolder.
        bindOrderHolder((OrderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // The position tag was set during the last bind. It may be out of date if the list changed
        // and the row has not been bound again.
        if(null!=listener){
            listener.onItemClick(v,(Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the tapped view and its adapter position. It tells the buttons apart by the view passed
     * in.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no lookups. Fields are
     * private and only read from this adapter.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView fromTagView;
        private TextView yyTagView;
        private TextView ymTagView;
        private TextView cdTagView;
        private TextView feidanTagView;
        private TextView timeView;
        private TextView storeNameView;
        private TextView storeDistanceView;
        private TextView storeAddressView;
        private TextView clientNameView;
        private ImageView clientPhoneIcon;
        private TextView virtualPhoneView;
        private TextView clientDistanceView;
        private TextView clientAddressView;
        private RelativeLayout historyLayout;
        private TextView orderNumberView;
        private TextView orderTimeView;
        private LinearLayout waitOrderLayout;
        private TextView submenuWaitView;
        private TextView receiveWaitView;
        private LinearLayout receiveOrderLayout;
        private TextView leftButton;
        private TextView rightButton;
        private TextView bottomDeliveryInfo;

        /**
         * Each lookup uses the ids of xrv_search_order_info_item. An id missing from that layout
         * leaves its field null, and binding would then throw.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_search_order_item);
            fromTagView = itemView.findViewById(R.id.tv_from_tag_search_order_item);
            yyTagView = itemView.findViewById(R.id.tv_yy_tag_search_order_item);
            ymTagView = itemView.findViewById(R.id.tv_ym_tag_search_order_item);
            cdTagView = itemView.findViewById(R.id.tv_cd_tag_search_order_item);
            feidanTagView = itemView.findViewById(R.id.tv_feidan_tag_search_order_item);
            timeView = itemView.findViewById(R.id.tv_time_search_order_item);
            storeNameView = itemView.findViewById(R.id.tv_store_name_search_order_item);
            storeDistanceView = itemView.findViewById(R.id.tv_store_distance_search_order_item);
            storeAddressView = itemView.findViewById(R.id.tv_store_address_search_order_item);
            clientNameView = itemView.findViewById(R.id.tv_client_name_search_order_item);
            clientPhoneIcon = itemView.findViewById(R.id.iv_client_phone_search_order_item);
            virtualPhoneView = itemView.findViewById(R.id.tv_phone_virtual_search_order_item);
            clientDistanceView = itemView.findViewById(R.id.tv_client_distance_search_order_item);
            clientAddressView = itemView.findViewById(R.id.tv_client_address_search_order_item);
            historyLayout = itemView.findViewById(R.id.rl_history_order_search_order_item);
            orderNumberView = itemView.findViewById(R.id.tv_order_number_search_order_item);
            orderTimeView = itemView.findViewById(R.id.tv_order_time_search_order_item);
            waitOrderLayout = itemView.findViewById(R.id.ll_wait_order_search_order_item);
            submenuWaitView = itemView.findViewById(R.id.tv_submenu_wait_order_search_order_item);
            receiveWaitView = itemView.findViewById(R.id.tv_receice_wait_order_search_order_item);
            // 已接单或者已到店
            receiveOrderLayout = itemView.findViewById(R.id.ll_receive_order_search_order_item);
            leftButton = itemView.findViewById(R.id.tv_left_search_order_item);
            rightButton = itemView.findViewById(R.id.tv_right_search_order_item);
            bottomDeliveryInfo = itemView.findViewById(R.id.tv_bottom_delivery_info);
        }
    }
}
