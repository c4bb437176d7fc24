/*
 * Sets up process-wide services when the app starts, tracks open activities, and reports every
 * location fix to the server. onCreate installs the crash handler, push and map SDKs, then builds
 * a LocationHelper whose listener stores each fix and posts its coordinates with the saved login
 * token. Activities enter a static stack only through addActivity; shutdown and logout close them
 * all through finishAllActivities. confirmExit gives a two-press exit within a 2-second window.
 */
package com.obtenia.service.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.obtenia.service.R;
import com.obtenia.service.data.ApiService;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.media.map.LocationHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;
import com.obtenia.service.view.login.LoginActivity;
import com.zhangke.websocket.WebSocketService;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Application {
    private static App instance;
    public LocationHelper locationManager;

    private static Boolean quitPending = false;
    /**
     * Static, so it outlives any single activity; it holds only what addActivity accepted and is
     * emptied by finishAllActivities.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static App getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls below, so getInstance already returns this object while
        // they and initLocation run; before onCreate it returns null.
        instance = this;
        CustomActivityOnCrash.install(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(this.getApplicationContext());
        initLocation();
    }

    private void initLocation() {
        this.locationManager = new LocationHelper(getApplicationContext());
        this.locationManager.registerListener(locationListener);
        this.locationManager.setOption(locationManager.getDefaultOption());
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The status starts as the in-progress text and becomes the city for any non-null fix
            // that is not a server error. A null fix updates only the status and returns, so
            // nothing is stored or uploaded.
            String statusText = "定位中";
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                statusText = location.getCity();
            }
            if (null == location) {
                locationManager.setStatusText(statusText);
                return;
            }
            // These three error types only replace the status with the failure text; the lines
            // below still store the location and upload its coordinates.
            if (location.getLocType() == BDLocation.TypeServerError) {
                statusText = "定位失败";
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                statusText = "定位失败";
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                statusText = "定位失败";
            }
            locationManager.setStatusText(statusText);
            locationManager.setLastLocation(location);
            locationManager.setLatitude(location.getLatitude());
            locationManager.setLongitude(location.getLongitude());
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            Map<String, Object> map = new HashMap<>();
            map.put("access_token", AppSettings.INSTANCE.getLoginToken());
            map.put("lat", lat);
            map.put("lng", lng);

            // The request runs on an IO thread and its result arrives on the main thread.
            // HttpErrorSubscriber receives errors, and handleResult has an empty body, so a
            // successful reply changes nothing.
            RetrofitHelper.getDefaultRetrofit().create(ApiService.class)
                    .uploadCourierLocation(map)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new HttpErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((NetRequestResult) o);
                        }

                        public void handleResult(NetRequestResult result) {
                        }
                    });
        }
    };

    public BDLocationListener getLocationListener() {
        return locationListener;
    }

    /**
     * The first call shows the toast, opens a 2000 ms window and returns false; a second call
     * inside the window calls shutdown and returns true. Example: a press at 0 s returns false and
     * one at 1.5 s returns true, but one at 2.5 s returns false again.
     */
    public boolean confirmExit(Activity activity) {
        boolean isQuit = true;
        if (quitPending) {
            shutdown(activity);
        } else {
            quitPending = true;
            ToastUtils.showToast(activity, getString(R.string.toast_info_press_again_to_quit));
            // A new Timer is made per first press and cancels itself in its task, so its thread
            // ends once the window closes.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    quitPending = false;
                    timer.cancel();
                }
            }, 2000);
            isQuit = false;
        }
        return isQuit;
    }

    /**
     * Closes the activities first, then detaches and stops location updates; any exception is
     * printed and not thrown to the caller.
     */
    public void shutdown(Context context) {
        try {
            finishAllActivities();
            if (this.locationManager != null) {
                this.locationManager.unregisterListener(locationListener);
                this.locationManager.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllActivities() {
        for (int i = 0; i < activityStack.size(); i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * add Activity
     */
    public void addActivity(Activity activity) {
        // Null and already-present activities are ignored, so each activity appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (null != activity) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * The login screen is started before the registered activities finish, then the stored session
     * is cleared and the WebSocket service stopped.
     */
    public void logout(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        App.getInstance().finishAllActivities();
        AppSettings.INSTANCE.clearLoginInfo();
        stopService(new Intent(this, WebSocketService.class));
    }

}
