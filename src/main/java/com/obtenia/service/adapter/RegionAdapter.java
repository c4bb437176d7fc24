/*
 * Shows region names with BrandListAdapter's row layout and behaviour unchanged; only the
 * constructor's parameter name differs.
 */
package com.obtenia.service.adapter;

import android.content.Context;

import java.util.List;

/**
 * 区域弹窗列表的适配器，每行一个区域
 */
public class RegionAdapter extends BrandListAdapter {

    public RegionAdapter(Context context, List<String> regions) {
        super(context, regions);
    }
}
