/*
 * Binds order rows into a RecyclerView list that shows either completed or voided orders, chosen
 * once by the constructor flag. onBindViewHolder reads one RowsBean per position and fills the
 * tags, a colored store title built from brand prefix, district and order sequence, the addresses,
 * the customer fields and a phone action that confirms through DialogHelper before starting
 * ACTION_CALL. Each row's root layout carries its position as a tag, and the adapter itself is the
 * click listener that forwards that position to the OnItemClickListener registered through
 * setClickListener. Because holders are recycled, every branch sets each tag's visibility and the
 * phone listener explicitly.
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
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;

import java.util.List;

/**
 * 已完成订单的数据适配器
 */

public class CompletedOrderAdapter extends RecyclerView.Adapter<CompletedOrderAdapter.CompletedOrderViewHolder> implements View.OnClickListener{
    private final Context context;
    private final List<OrderInfoEntity.RowsBean> rows;
    /**
     * True renders completed orders with source, booking and hurry tags; false renders voided
     * orders with those tags hidden and the void tag shown.
     */
    private final boolean completed;
    /**
     * Null until setClickListener is called; row clicks are ignored while it is null.
     */
    private OnItemClickListener clickListener = null;

    public CompletedOrderAdapter(Context context, List<OrderInfoEntity.RowsBean> rows, boolean completedOrder) {

        this.context = context;
        this.rows = rows;
        completed = completedOrder;
    }

    @Override
    public CompletedOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(context).inflate(R.layout.compelted_order_item, parent, false);
        return new CompletedOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompletedOrderViewHolder holder, int position) {
        // Rows are read without a null check; getItemCount reports 0 for a null list, so no
        // position is bound then.
        OrderInfoEntity.RowsBean bean = rows.get(position);
        if(completed){
            if(TextUtils.isEmpty(bean.getFiTradefrom())){
                holder.fromTag.setVisibility(View.GONE);
            }else{
                String fiTradefrom = bean.getFiTradefrom();
                // Two source names are shortened to display labels; any other non-empty source is
                // shown unchanged.
                if(fiTradefrom.equals("订餐小秘书")){
                    fiTradefrom = "小秘";
                }else if(fiTradefrom.equals("黑手")){
                    fiTradefrom = "V3";
                }

                holder.fromTag.setVisibility(View.VISIBLE);
                holder.fromTag.setText(fiTradefrom);
            }
            if(TextUtils.isEmpty(bean.getBook())){
                holder.yyTag.setVisibility(View.GONE);
            }else{
                // The booking flag may arrive as "1" or "1.0", so both spellings count as booked;
                // any other non-empty value hides the tag.
                if(bean.getBook().equals("1") ||  bean.getBook().equals("1.0")){
                    holder.yyTag.setVisibility(View.VISIBLE);
                }else{
                    holder.yyTag.setVisibility(View.GONE);
                }
            }


            // Any non-empty hurry value shows the tag, whatever its content.
            if(TextUtils.isEmpty(bean.getFiHurry())){
                holder.cdTag.setVisibility(View.GONE);
            }else{
                holder.cdTag.setVisibility(View.VISIBLE);
            }

            holder.feidanTag.setVisibility(View.GONE);
            holder.statusText.setText("已完成");
        }else{
            holder.fromTag.setVisibility(View.GONE);
            holder.yyTag.setVisibility(View.GONE);
            holder.cdTag.setVisibility(View.GONE);

            holder.feidanTag.setVisibility(View.VISIBLE);
            holder.statusText.setText("已作废");
        }
        // A brand description containing "#" is taken as a color string for the store title;
        // otherwise the title falls back to black so a recycled holder does not keep a previous
        // row's color.
        if (!TextUtils.isEmpty(bean.getBrandDesc()) && bean.getBrandDesc().contains("#")) {
            String brandDesc = bean.getBrandDesc();
            holder.storeName.setTextColor(Color.parseColor(brandDesc));
        }else{
            holder.storeName.setTextColor(context.getResources().getColor(R.color.color_black_000000));
        }
        // The order sequence is appended to every store title variant; it stays empty when
        // getFiOrd is null.
        String orderNumSuffix = "";
        if(bean.getFiOrd()!=null){
            orderNumSuffix = bean.getFiOrd()+"";
        }

        if(!TextUtils.isEmpty(bean.getFiDistrict())){
            String fiDistrict = bean.getFiDistrict();
            // Brand id 57 keeps the whole district text: prefix "P", district "A(3)" and sequence
            // 12 give "P A(3)12".
            if (bean.getFiBrandId() == 57) {
                holder.storeName.setText(bean.getBrandPrefix() + " " + fiDistrict + orderNumSuffix);
            } else {
                String className = "";
                // Only the text between the first opening and first closing bracket is kept,
                // checking ASCII brackets before full-width ones; for district "East(3)" className
                // is "3". A district without a bracket pair leaves className empty.
                if (fiDistrict.contains("(") && fiDistrict.contains(")")) {
                    className = fiDistrict.substring(fiDistrict.indexOf("(") + 1, fiDistrict.indexOf(")"));
                } else if (fiDistrict.contains("（") && fiDistrict.contains("）")) {
                    className = fiDistrict.substring(fiDistrict.indexOf("（") + 1, fiDistrict.indexOf("）"));
                }
                // With prefix "P", className "3" and sequence 12 the title is "P(3)12"; with no
                // prefix it is "(3)12", and with none of the three the not-set placeholder is
                // shown.
                if (!TextUtils.isEmpty(bean.getBrandPrefix())) {
                    if (!TextUtils.isEmpty(className)) {
                        holder.storeName.setText(bean.getBrandPrefix() + "(" + className + ")" + orderNumSuffix);
                    } else {
                        holder.storeName.setText(bean.getBrandPrefix()  + orderNumSuffix);
                    }
                } else {
                    if (!TextUtils.isEmpty(className)) {
                        holder.storeName.setText("(" + className + ")" + orderNumSuffix);
                    } else {
                        if (!TextUtils.isEmpty(orderNumSuffix)) {
                            holder.storeName.setText("" + orderNumSuffix);
                        } else {
                            holder.storeName.setText("暂无设置");
                        }
                    }
                }
            }

        }else{
            // Without a district the prefix and sequence are joined directly, e.g. "P" and 12 give
            // "P12".
            if(!TextUtils.isEmpty(bean.getBrandPrefix())){
                holder.storeName.setText(bean.getBrandPrefix()+orderNumSuffix);
            }else{
                if (!TextUtils.isEmpty(orderNumSuffix)) {
                    holder.storeName.setText(orderNumSuffix);
                } else {
                    holder.storeName.setText("暂无设置");
                }
            }
        }
        // The store address comes from the nested SysElemeId object; a missing object and an empty
        // address both show the no-address placeholder.
        if (bean.getSysElemeId() != null) {

            OrderInfoEntity.RowsBean.SysElemeIdBean ele = bean.getSysElemeId();
            if (TextUtils.isEmpty(ele.getAddress())) {
                holder.storeAddress.setText("暂无地址");
            } else {
                holder.storeAddress.setText(ele.getAddress());
            }
        } else {

            holder.storeAddress.setText("暂无地址");
        }
        // Empty customer fields are set to "" rather than skipped so recycled rows do not show
        // stale text.
        holder.clientName.setText(TextUtils.isEmpty(bean.getFiName())?"":bean.getFiName());//客户名称
        holder.clientAddress.setText(TextUtils.isEmpty(bean.getFiAddress())?"":bean.getFiAddress());//客户地址
        holder.orderNumber.setText("订单号:"+(TextUtils.isEmpty(bean.getFiTid())?"":bean.getFiTid()) );
        holder.orderTime.setText(TextUtils.isEmpty(bean.getFiInserttime())?"":bean.getFiInserttime());

        // The adapter handles the click itself and reads the position back from the tag set at the
        // end of this method.
        holder.rootLayout.setOnClickListener(this);


        //电话号码处理
        if(!TextUtils.isEmpty(bean.getFiMobile())){
            final String mobile = bean.getFiMobile().trim();
            // A trimmed number longer than 11 characters containing a comma is split into the
            // number to dial and a bracketed second part; "12345678901,888" shows "(888)" and
            // dials 12345678901.
            if(mobile.length()>11&&mobile.contains(",")){//隐号
                // The -1 limit keeps trailing empty strings, so "12345678901," still yields two
                // parts, the second one empty.
                final String[] parts = mobile.split(",", -1);
                //虚拟号码的显示处理
                holder.virtualPhone.setVisibility(View.VISIBLE);
                holder.virtualPhone.setText("("+parts[1]+")");

                //打电话

                holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is dialed until the dialog's confirm handler runs, which builds
                        // a tel: URI from the first part.
                        DialogHelper.showDialog(context, "", parts[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, and needs the CALL_PHONE permission.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + parts[0]));
                                context.startActivity(intent);
                            }
                        }, null, "拨打", "取消");
                    }
                });
            }else {
                // Checked only when the comma form does not match; an underscore separator is
                // split and shown the same way.
                if(mobile.length()>11&&mobile.contains("_")){//隐号
                    final String[] parts = mobile.split("_", -1);
                    //虚拟号码的显示处理
                    holder.virtualPhone.setVisibility(View.VISIBLE);
                    holder.virtualPhone.setText("("+parts[1]+")");

                    //打电话

                    holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showDialog(context, "", parts[0], new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + parts[0]));
                                    context.startActivity(intent);
                                }
                            }, null, "拨打", "取消");
                        }
                    });
                }else{
                    // Any other number, including one of 11 characters or fewer, is dialed as it
                    // stands and the bracketed part is hidden.
                    holder.virtualPhone.setVisibility(View.GONE);
                    holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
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
            }
        }else{
            holder.virtualPhone.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from dialing the previous row's number.
            holder.phoneIcon.setOnClickListener(null);
        }

        // Holds the position at bind time; onClick casts this tag back to int.
        holder.rootLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {

        if(clickListener!=null){
            // Forwards the clicked root layout and the position stored in its tag.
            clickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read it.
        return rows == null ? 0 : rows.size();
    }

    /**
     * Looks up every row view once at creation so binding does not search the layout again.
     */
    static class CompletedOrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView fromTag;
        private TextView yyTag;
        private TextView storeName, storeAddress;
        private TextView  clientName, clientAddress;
        private ImageView phoneIcon;
        private TextView orderNumber, orderTime;
        private TextView feidanTag;
        private TextView statusText;
        private TextView cdTag;
        private TextView virtualPhone;
        public CompletedOrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_completed_order_item);
             fromTag = itemView.findViewById(R.id.tv_from_tag_compelted_order_item);
             yyTag = itemView.findViewById(R.id.tv_yy_tag_compelted_order_item);
             storeName = itemView.findViewById(R.id.tv_store_name_compelted_order_item);
             storeAddress = itemView.findViewById(R.id.tv_store_address_compelted_order_item);
             clientName = itemView.findViewById(R.id.tv_client_name_compelted_order_item);
             phoneIcon = itemView.findViewById(R.id.iv_client_phone_compelted_order_item);
             clientAddress = itemView.findViewById(R.id.tv_client_address_compelted_order_item);
             orderNumber = itemView.findViewById(R.id.tv_order_number_compelted_order_item);
             orderTime = itemView.findViewById(R.id.tv_order_time_compelted_order_item);
             feidanTag = itemView.findViewById(R.id.tv_feidan_tag_compelted_order_item);
             statusText = itemView.findViewById(R.id.tv_status_compelted_order_item);
             cdTag =itemView.findViewById(R.id.tv_cd_tag_compelted_order_item);
             virtualPhone = itemView.findViewById(R.id.tv_phone_virtual_compelted_order_item);
        }
    }
    /**
     * Receives the clicked view and the position stored in its tag.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }
}
