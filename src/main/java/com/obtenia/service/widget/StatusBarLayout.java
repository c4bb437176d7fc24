/*
 * A view that always measures as the full display width by the system status bar height.
 * getStatusBarHeight is public and static, so it can also be called without the view.
 */
package com.obtenia.service.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarLayout extends View {
    /**
     * Kept from the constructor for the resource lookups in onMeasure.
     */
    private Context context;

    public StatusBarLayout(Context context) {
        super(context);
        this.context = context;
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StatusBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent measure specs are ignored. Below KitKat (API 19) the height stays 0, so the
        // view takes no vertical space.
        int height = 0;
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height = getStatusBarHeight(context);
        }

        // The width is the display width in pixels, not the width the parent offers.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        setMeasuredDimension(screenWidth, height);
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Looks up the framework dimension named status_bar_height. getIdentifier returns 0 when
        // no such resource exists, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }
}
