/*
 * Fills a ListView with the discount activities of one order, each row showing the activity name,
 * the amount reduced, and the shares paid by store and platform. getView reuses convertView when
 * given, keeping its DiscountViewHolder in the view's tag so the four TextViews are looked up only
 * when a row is first inflated.
 */
package com.obtenia.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.OrderDetailsEntity;

import java.util.List;

public class DiscountDetailsAdapter extends BaseAdapter{

    private final Activity activity;
    private final List<OrderDetailsEntity.ActivityListBean> activities;
    /**
     * Holds the row holder getView touched last; it is reassigned on every call and carries
     * nothing between calls.
     */
    private DiscountViewHolder holder;

    public DiscountDetailsAdapter(Activity activity, List<OrderDetailsEntity.ActivityListBean> activities) {
        this.activity = activity;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view.
        return activities==null?0:activities.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is offered; rows are read only inside getView through the
        // constructor's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.discounts_details_popup_item, null);
            holder = new  DiscountViewHolder();
            holder.descText = convertView.findViewById(R.id.tv_details_explain_popup_item);
            holder.discountText = convertView.findViewById(R.id.tv_item_discount_popup_item);
            holder.storeAssumeText = convertView.findViewById(R.id.tv_store_assume_popup_item);
            holder.platformAssumeText = convertView.findViewById(R.id.tv_platform_assume_popup_item);

            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder as the tag, so no view lookup is repeated.
            holder = (DiscountViewHolder) convertView.getTag();
        }

        // All four fields are set on each call, so a reused row shows only the current activity.
        OrderDetailsEntity.ActivityListBean discount = activities.get(position);

        holder.descText.setText(discount.getActName());//活动名称
        holder.discountText.setText(discount.getActAmt());//减免
        holder.storeAssumeText.setText(discount.getActShopAmt());//商家承担
        holder.platformAssumeText.setText(discount.getActAgencyAmt());//平台承担

        return convertView;
    }

    class  DiscountViewHolder{
        private TextView descText, discountText, storeAssumeText, platformAssumeText;
    }
}
