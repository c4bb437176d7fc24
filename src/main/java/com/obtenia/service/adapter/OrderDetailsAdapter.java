/*
 * Fills a ListView with the items of one order: name, quantity, price and, when present, a details
 * link. Rows reuse convertView with an OrderDetailsViewHolder kept in its tag. Tapping the details
 * link splits that item's detail string on "+" and passes the pieces to showDetailsPopup, which
 * builds a full-screen focusable PopupWindow listing each piece above a one-pixel divider,
 * dismissed by its close icon.
 */
package com.obtenia.service.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.OrderDetailsEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<OrderDetailsEntity.NewOrdersListBean> orders;
    /**
     * Points to the holder of the row getView handled last; reassigned on each call.
     */
    private OrderDetailsViewHolder holder;
    /**
     * Set anew each time showDetailsPopup runs, so it refers to the most recent popup.
     */
    private ImageView closeButton;
    /**
     * Set anew each time showDetailsPopup runs; the detail rows of that popup are added here.
     */
    private LinearLayout popupContainer;

    public OrderDetailsAdapter(Activity activity, List<OrderDetailsEntity.NewOrdersListBean> newOrdersList) {
        this.activity = activity;
        this.orders = newOrdersList;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no view is offered for reuse; otherwise the holder is
        // taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.lv_order_details_item, null);
            holder = new OrderDetailsViewHolder();
            holder.shopNameText = convertView.findViewById(R.id.tv_shop_name_lv_item);
            holder.detailsView = convertView.findViewById(R.id.tv_details_lv_item);
            holder.numberText = convertView.findViewById(R.id.tv_number_lv_item);
            holder.moneyText = convertView.findViewById(R.id.tv_money_lv_item);

            convertView.setTag(holder);
        } else {
            holder = (OrderDetailsViewHolder) convertView.getTag();
        }

        //把数据绑定到view
        final OrderDetailsEntity.NewOrdersListBean order = orders.get(position);

        holder.shopNameText.setText(order.getOrName());

        // An empty or null detail hides the link; the click listener is set only when the link is
        // shown.
        if(!TextUtils.isEmpty(order.getOrDetail())){

            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail is read at click time from the order captured for this row.
                    String orDetail = order.getOrDetail();
                    // split takes a regex, so "+" is escaped to split on the literal plus:
                    // "Rice+Egg+Soup" gives three entries, and trailing empty pieces such as in
                    // "A+B+" are dropped.
                    String[] details = orDetail.split("\\+");
                    List<String> data = new ArrayList<>();
                    for (int i = 0; i < details.length; i++) {
                        data.add(details[i]);
                    }
                    showDetailsPopup(data);
                }
            });
        }else{
            holder.detailsView.setVisibility(View.GONE);
        }

        // Quantities above 1 are drawn in red; 1 or less resets to black so reused rows lose the
        // red.
        if(order.getOrNum()>1){
            holder.numberText.setTextColor(Color.RED);
        }else{
            holder.numberText.setTextColor(activity.getResources().getColor(R.color.color_black_000000));
        }
        // Shown as a multiplication sign before the count, e.g. 2 gives "×2".
        holder.numberText.setText("×" + order.getOrNum());


        // An empty price hides the money view; otherwise it gets a yuan sign, e.g. "12.5" shows
        // "￥12.5".
        if(TextUtils.isEmpty(order.getOrPrice())){
            holder.moneyText.setVisibility(View.GONE);
        }else{
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.moneyText.setText("￥" + order.getOrPrice());
        }

        return convertView;
    }
    /**
     * Inflates a fresh popup on each call and adds one text row plus one divider per entry of
     * data.
     */
    private void showDetailsPopup(List<String> data) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.shop_details_popup, null);

        // Focusable (last argument true) and full-screen, so it takes touch and key input until
        // dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupContainer = popupView.findViewById(R.id.ll_details_popup);
        closeButton = popupView.findViewById(R.id.iv_popup_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//宽，高
        // Each entry gets 25 px margins above and below; the same params object is shared by every
        // entry view.
        layoutParams.setMargins(0, 25, 0, 25);
        for (int i = 0; i < data.size(); i++) {
            //设置内容
            TextView textView = new TextView(activity);
            textView.setText(data.get(i));//设置显示内容
            textView.setTextSize(15);//设置字体大小
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(activity.getResources().getColor(R.color.color_black_000000));
            textView.setGravity(Gravity.CENTER);
            //设置分割线
            TextView line = new TextView(activity);
            // The divider is a 1 px high view whose gray background draws the line.
            line.setHeight(1);
            line.setBackgroundResource(R.color.color_gray_dddddd);
            textView.setLayoutParams(layoutParams);
            //添加到父容器中
            popupContainer.addView(textView);
            popupContainer.addView(line);
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
   /**
    * Caches the four row views so a reused row needs no lookup.
    */
   static class OrderDetailsViewHolder {
        private TextView shopNameText, detailsView, numberText, moneyText;


    }

}
