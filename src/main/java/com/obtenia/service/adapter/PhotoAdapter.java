/*
 * Shows up to six photo paths as image tiles and, while fewer than six are present, one extra
 * trailing tile that acts as an add slot. getItemCount sizes the list, and bindPhotoHolder fills
 * each tile through Glide with caching turned off. Every photo and delete icon carries its adapter
 * position as its view tag. Clicks on either icon come back through onClick, which hands the
 * clicked view and that position to the listener set with setListener; the listener tells the two
 * icons apart by the view it receives.
 */
package com.obtenia.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtenia.service.R;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    private final List<String> photos;

    /**
     * Stays null until setListener is called; clicks before that are dropped in onClick.
     */
    private WaitOrderAdapter.OnItemClickListener listener = null;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            deleteView = itemView.findViewById(R.id.iv_detele);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((PhotoViewHolder) holder, position);
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.image_view, parent,false);
        return new PhotoViewHolder(layout);
    }

    public void bindPhotoHolder(PhotoViewHolder holder, int position) {
        // getItemCount returns at most six, so positions from 6 up never occur and this else
        // branch is never reached in practice.
        if (position < 6) {
            if (position < photos.size()) {
                String path = photos.get(position);

                // Glide keeps its request in the view's tag, so the integer position tag set at
                // the end of this method must be cleared before each load, or Glide rejects the
                // foreign tag.
                holder.photoView.setTag(null);
                // Memory and disk caching are both skipped, so a file replaced at the same path is
                // reloaded rather than served from a cache.
                Glide.with(context)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.submit_photo)
                        .into(holder.photoView);
                holder.deleteView.setVisibility(View.VISIBLE);

            } else {
                // The add slot loads the placeholder image, at any index up to 5. Any other empty
                // slot just hides its delete icon.
                if (photos.size() < 6) {
                    holder.photoView.setTag(null);
                    Glide.with(context)
                            .load(R.mipmap.submit_photo)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.submit_photo)
                            .into(holder.photoView);
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        // Both icons share this adapter as their click handler, and the position tag is what
        // onClick forwards.
        holder.photoView.setOnClickListener(this);
        holder.photoView.setTag(position);

        holder.deleteView.setOnClickListener(this);
        holder.deleteView.setTag(position);

    }



    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setListener(WaitOrderAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos give 4 tiles, with positions 0 to 2 showing photos and position 3 the
        // add slot; 6 photos give exactly 6 tiles with no add slot; a null list gives 0.
        int count = 0;
        if (null == photos) {

        } else if (this.photos.size() == 6) {
            count = photos.size();
        } else if (this.photos.size() < 6) {
            count = photos.size() + 1;
        }

        return count;
    }
}
