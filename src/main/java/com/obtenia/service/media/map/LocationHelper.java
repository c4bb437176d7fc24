/*
 * Wraps one Baidu LocationClient created with a default option set: high accuracy, bd09ll
 * coordinates, a 30 second scan span and address lookup on. Callers register listeners, may swap
 * in their own option, then call start and later stop. Because start and stop check isStarted
 * first, repeated calls do nothing. The latitude, longitude, last location and status text are
 * plain stored values filled through their setters.
 */
package com.obtenia.service.media.map;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位客户端的封装
 */
public class LocationHelper {

    /**
     * Guards creation, start and stop of the client so that they do not interleave across threads.
     */
    private Object lock = new Object();
    private LocationClient locationClient = null;
    private double latitude;
    private double longitude;
    private BDLocation lastLocation = null;
    /**
     * 默认定位参数
     */
    private LocationClientOption defaultOption;
    private LocationClientOption customOption;

    /**
     * Initial status text; setStatusText keeps the current value when given null or empty text.
     */
    private String statusText = "定位中";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStatusText(String text) {
        if (!TextUtils.isEmpty(text)) {
            statusText = text;
        }
    }

    public void setLastLocation(BDLocation location) {
        lastLocation = location;
    }

    /**
     * The client gets the default option on creation; setOption can replace it later.
     */
    public LocationHelper(Context context) {
        synchronized (lock) {
            if (null == locationClient) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * Returns false and registers nothing when the listener is null.
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (null != listener) {
            locationClient.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (null != listener) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped before the option changes and is not restarted here, so start
     * must be called again to resume with the new option. A null option changes nothing and
     * returns false.
     */
    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (null != option) {
            if (locationClient.isStarted())
                locationClient.stop();
            customOption = option;
            locationClient.setLocOption(customOption);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Built once on the first call and then reused, so changes made to the returned object carry
     * into later uses.
     */
    public LocationClientOption getDefaultOption() {
        if (null == defaultOption) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");        //bd09ll、bd09、gcj02
            // 30 * 1000 ms gives a location request every 30 seconds.
            defaultOption.setScanSpan(30 * 1000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(false);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationDescribe(false);//可选，是否需要位置描述信息
            defaultOption.setIsNeedLocationPoiList(false);//可选，是否需要POI结果
            defaultOption.SetIgnoreCacheException(false);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (null != locationClient && !locationClient.isStarted())
                locationClient.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            if (null != locationClient && locationClient.isStarted())
                locationClient.stop();
        }
    }
}
