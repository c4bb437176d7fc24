// Stand-in for the Baidu map SDK's MapView: a plain View holding one BaiduMap; nothing is rendered.
// A tap on it is passed to the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.performMapClick();
        return true;
    }

    /**
     * There are no zoom controls to show or hide.
     */
    public void showZoomControls(boolean show) {
    }

    // No renderer to resume, pause or release.

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
