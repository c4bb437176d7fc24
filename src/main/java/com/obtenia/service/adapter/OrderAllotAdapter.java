/*
 * Lists delivery staff for order assignment in a RecyclerView, one row per OrderAllotEntity row
 * showing the staff member's region and real name and their delivering and done counts. Only the
 * assign text in each row is clickable: the adapter listens to it and forwards the view and the
 * position stored in its tag to a listener of ReceiveOrderAdapter's OnItemClickListener type.
 */
package com.obtenia.service.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.OrderAllotEntity;

import java.util.List;

public class OrderAllotAdapter extends RecyclerView.Adapter<OrderAllotAdapter.OrderAllotViewHolder> implements View.OnClickListener{

    private final Activity activity;
    private final List<OrderAllotEntity.RowsBean> rows;

    /**
     * Typed with the listener interface declared by ReceiveOrderAdapter, so one implementation can
     * serve both adapters; null until set, and clicks are ignored meanwhile.
     */
    private ReceiveOrderAdapter.OnItemClickListener clickListener = null;

    public OrderAllotAdapter(Activity activity, List<OrderAllotEntity.RowsBean> rows) {
        this.activity = activity;
        this.rows  = rows;
    }

    @Override
    public OrderAllotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.order_allot_xrv_item,parent,false);
        return new OrderAllotViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderAllotViewHolder holder, int position) {

        OrderAllotEntity.RowsBean bean = rows.get(position);

        String coRegion = bean.getCoRegion();//配送员分区
        // getUser() must return a user here, since its real name is read without a check.
        String realname = bean.getUser().getRealname();

        // Region and name join with a hyphen, e.g. region "Zone1" and name "N" give "Zone1-N".
        holder.nameText.setText(coRegion+"-"+realname);


        int deliveringCount = bean.getDeliveringCount();
        int doneCount = bean.getDoneCount();
        // The delivering count comes first: 3 delivering and 10 done show "3/10".
        holder.countText.setText(deliveringCount+"/"+doneCount);

        holder.orderText.setOnClickListener(this);
        // The tag carries the bound position, which onClick casts back to int.
        holder.orderText.setTag(position);

    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            clickListener.onItemClick(v,(int)v.getTag());
        }
    }
    public void setClickListener(ReceiveOrderAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return rows == null ? 0 : rows.size();
    }

    class OrderAllotViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private TextView countText;
        private TextView orderText;
        public OrderAllotViewHolder(View itemView) {
            super(itemView);
           nameText = itemView.findViewById(R.id.tv_name_order_allot_item);
           countText = itemView.findViewById(R.id.tv_number_order_allot_item);
            orderText = itemView.findViewById(R.id.tv_order_allot_item);


        }
    }
}
