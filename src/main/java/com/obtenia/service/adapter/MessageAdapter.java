/*
 * Binds message rows into a RecyclerView, showing content, creation time and a read or unread look
 * for each. A row is drawn read when its status is non-zero or its position is in readPositions,
 * which callers fill through addReadPosition or setReadPositions so a row can look read before its
 * status changes. Each row's root layout is clicked through the adapter itself, which forwards the
 * view and the int in its tag to the registered OnItemClickListener.
 */
package com.obtenia.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.entity.MessageInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements View.OnClickListener{
    private final Context context;
    private final List<MessageInfoEntity.RowsBean> rows;
    /**
     * List indexes marked read locally; any index here is drawn as read even when its status is
     * still 0. They are tied to index, not message, so they are cleared when the rows are replaced.
     */
    private  final List<Integer> readPositions  = new ArrayList<>();

    /**
     * Null until setClickListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener clickListener = null;

    public MessageAdapter(Context context, List<MessageInfoEntity.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(context).inflate(R.layout.message_activity_xrv_adapter_item,parent,false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        // Rows are read without a null check; getItemCount reports 0 for a null list, so no
        // position is bound then.
        MessageInfoEntity.RowsBean bean = rows.get(position);
        holder.titleText.setText(bean.getMsgContent());

        // creTime is treated as epoch milliseconds and formatted in the device's default time
        // zone, e.g. 0 renders as 1970-01-01 00:00:00 in UTC.
        long createTime = bean.getCreTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String formatTime = simpleDateFormat.format(new Date(createTime));

        holder.timeText.setText(formatTime);

        // Status 0 is unread (black text, unread icon); every other status value is drawn read.
        if(bean.getStauts()==0){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_black_000000));
            holder.readIcon.setBackground(context.getResources().getDrawable(R.mipmap.un_read_pic));
        }else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_gray_bbbbbb));
            holder.readIcon.setBackground(context.getResources().getDrawable(R.mipmap.read_pic));
        }

        // Runs after the status styling so a local read mark overrides an unread status; it never
        // turns a read row back to unread.
        for (int i = 0; i < readPositions.size(); i++) {
            if(readPositions.get(i)==position){
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_gray_bbbbbb));
                holder.readIcon.setBackground(context.getResources().getDrawable(R.mipmap.read_pic));
            }
        }


        holder.rootLayout.setOnClickListener(this);
        // The bound position is stored as a tag for onClick to read back.
        holder.itemView.setTag(position);

    }

    public void addReadPosition(int position){
        // A position already marked is not added a second time.
        if(!readPositions.contains(position)){
            readPositions.add(position);
        }

    }

    /**
     * Replaces all the marks with copies of the entries; an empty list clears them.
     */
    public void setReadPositions(List<Integer> readPositions){
        this.readPositions.clear();
        this.readPositions.addAll(readPositions);

    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            // Casts the clicked view's tag to int and passes it on as the position.
            clickListener.onItemClick(v,(int)v.getTag());
        }

    }
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return rows==null?0:rows.size();
    }

    /**
     * Caches the row's views once per holder.
     */
    static  class MessageViewHolder extends  RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView titleText, infoText, timeText;
        private ImageView readIcon;


        public MessageViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_msg_adapter_item);
            titleText = itemView.findViewById(R.id.tv_msg_title_adapter_item);
            infoText = itemView.findViewById(R.id.tv_msg_info_adapter_item);
            timeText = itemView.findViewById(R.id.tv_msg_time_adapter_item);
            readIcon = itemView.findViewById(R.id.iv_msg_read_adapter_item);
        }
    }

    /**
     * Receives the clicked view and the int position taken from its tag.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }
}
