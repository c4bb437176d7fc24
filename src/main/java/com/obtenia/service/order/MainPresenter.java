/*
 * Loads the main screen's today-order count, unread message count and health status, and pushes
 * each result or error into MainActivity. Each method hands its parameter map to an AccountApi
 * call and reacts in the callback by result code. Code 1 shows the data, 10000 shows the expiry
 * string and logs out through App, and any other code toasts the server message if there is one.
 * Transport errors that reach onError only toast their message. The presenter keeps no state
 * beyond the activity and the api it creates, so the loads may be called in any order.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.PresenterCenterTodayOrderEntity;
import com.obtenia.service.entity.UpLoadHealthInfo;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.api.AccountApi;
import com.obtenia.service.view.MainActivity;

import java.util.Map;

public class MainPresenter {
    /**
     * Created once per presenter and shared by all three loads.
     */
    private final AccountApi api;
    private final MainActivity activity;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
        api = new AccountApi();
    }

    public void loadTodayOrderCount(Map<String, Object> parmsMap) {
        api.getCourierCount(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                int code = entity.getCode();
                if (code == 1) {
                    Object data = entity.getData();
                    // data arrives untyped, so it is serialized back to JSON text and then parsed.
                    // A map of fields becomes a JSON object string, which is read into
                    // PresenterCenterTodayOrderEntity.
                    Gson gson = new GsonBuilder().create();
                    String jsonFormat = gson.toJson(data);
                    PresenterCenterTodayOrderEntity todayOrderEntity = JsonUtils.parseObject(jsonFormat, PresenterCenterTodayOrderEntity.class);
                    activity.showTodayOrderCount(todayOrderEntity);
                } else if (code == 10000) {
                    // The expiry toast is raised before logout is called with the same activity.
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    // Only this failure branch of loadTodayOrderCount dismisses the dialog;
                    // success, expiry and onError do not.
                    activity.dismissDialog();
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                // A null or empty message is dropped, so a failure with no text leaves the screen
                // unchanged.
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }

    public void loadUnreadMessageCount(Map<String, Object> parmsMap) {
        api.getUnreadMessageCount(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                int code = entity.getCode();
                if (code == 1) {
                    // The cast requires data to be a Double, for example 3.0 for three unread
                    // messages. That value goes to showUnreadMessage as is, with no conversion to
                    // int.
                    Double unreadCount = (Double) entity.getData();
                    activity.showUnreadMessage(unreadCount);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }

    /**
     * Posts through checkIsUpload and uses the same untyped-data round trip, into UpLoadHealthInfo.
     */
    public void loadHealthStatus(Map<String, Object> parmsMap) {
        api.checkIsUpload(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                int code = entity.getCode();
                if (code == 1) {
                    Object data = entity.getData();
                    Gson gson = new GsonBuilder().create();
                    String jsonFormat = gson.toJson(data);
                    // Default Gson leaves null fields of data out of the JSON text. Those keys are
                    // therefore absent, and the fields get whatever JsonUtils.parseObject assigns
                    // to missing keys.
                    UpLoadHealthInfo upLoadHealthInfo = JsonUtils.parseObject(jsonFormat, UpLoadHealthInfo.class);
                    activity.showHealthStatus(upLoadHealthInfo);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }

}
