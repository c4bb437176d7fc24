/*
 * Shows the names of a ChooseStoreEntity's rows, one per list row, using BrandListAdapter's
 * layout.
 */
package com.obtenia.service.adapter;

import android.content.Context;

import com.obtenia.service.entity.ChooseStoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺弹窗列表的适配器，每行一个店铺名
 */
public class StoreListAdapter extends BrandListAdapter {

    public StoreListAdapter(Context context, ChooseStoreEntity store) {
        super(context, storeNames(store));
    }

    /**
     * Copies each row's name in row order, so list position i matches store.getRows().get(i). Null
     * rows give an empty list, while a null store throws NullPointerException.
     */
    private static List<String> storeNames(ChooseStoreEntity store) {
        List<String> names = new ArrayList<>();
        if (store.getRows() != null) {
            for (ChooseStoreEntity.RowsBean row : store.getRows()) {
                names.add(row.getName());
            }
        }
        return names;
    }
}
