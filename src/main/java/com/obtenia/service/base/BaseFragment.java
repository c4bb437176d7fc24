/*
 * Base for fragments whose whole view is one layout, which each subclass names through
 * getLayoutId().
 */
package com.obtenia.service.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载getLayoutId()给出的布局
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. An id that names no layout makes inflate throw
        // Resources.NotFoundException.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
