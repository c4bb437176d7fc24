/*
 * Shows each string of a list as one row of R.layout.popup_list_item in a popup list. The list is
 * held by reference, not copied, so later changes to it show once notifyDataSetChanged() is
 * called.
 */
package com.obtenia.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtenia.service.R;

import java.util.List;

/**
 * 弹窗列表的适配器，每行一个名称（品牌）
 */
public class BrandListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;

    public BrandListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The list view asks getItem and getView only for positions
        // below this count, so their unguarded names.get is never reached when the list is null.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes; hasStableIds()
        // keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is passed in. attachToRoot is false because the
            // list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_popup_list_item)).setText(names.get(position));
        return convertView;
    }
}
