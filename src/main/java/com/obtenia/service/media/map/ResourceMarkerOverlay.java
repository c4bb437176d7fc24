/*
 * Supplies the route overlay's start and end marker icons from drawable resource ids given at
 * construction; each getter asks the factory for a fresh descriptor from its id on every call.
 */
package com.obtenia.service.media.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class ResourceMarkerOverlay extends RouteOverlay {
    private final int startIconRes;
    private final int endIconRes;

    public ResourceMarkerOverlay(BaiduMap baiduMap, int startIconRes, int endIconRes) {
        super(baiduMap);
        this.startIconRes = startIconRes;
        this.endIconRes = endIconRes;
    }

    @Override
    public BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(startIconRes);
    }

    @Override
    public BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(endIconRes);
    }


}
