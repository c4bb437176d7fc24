/*
 * Drives the order allotment screen: it loads the region filter list, loads couriers and submits
 * an allotment, all through MenuApi, and feeds the results into OrderAllotActivity. Each callback
 * branches on the result code. Code 1 delivers data, 10000 toasts the expiry string and logs out
 * through App, and other codes toast a non-empty server message. loadCouriers and submitAllot hide
 * the loading indicator on every path, while loadRegions never touches it. A successful submit
 * opens MainActivity.
 */
package com.obtenia.service.order;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderAllotEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.api.MenuApi;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.OrderAllotActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderAllotPresenter {
    private final MenuApi orderAllotService;
    private final OrderAllotActivity activity;

    public OrderAllotPresenter(OrderAllotActivity activity) {
        this.activity = activity;
        orderAllotService = new MenuApi();
    }

    public void loadRegions(Map<String, Object> parmsMap) {
        orderAllotService.getCourierRegionList(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                int code = entity.getCode();
                if (code == 1) {
                    Object data = entity.getData();
                    Gson gson = new GsonBuilder().create();
                    String jsonFormat = gson.toJson(data);
                    // The list always starts with a fixed entry, followed by one string per array
                    // element. Server data ["A","B"] therefore gives three entries, with the fixed
                    // one at index 0.
                    List<String> regions = new ArrayList<String>();
                    regions.add("全部");
                    try {
                        // data is re-serialized to JSON text so that org.json can walk it as an
                        // array. If the text is not a JSON array, the JSONException is caught and
                        // the list still holds at least the fixed entry.
                        JSONArray jsonArray = new JSONArray(jsonFormat);
                        int nLen = jsonArray.length();

                        for (int i = 0; i < nLen; i++) {
                            regions.add(jsonArray.getString(i));
                        }
                    } catch (JSONException e) {

                    }
                    // setRegions is reached whether or not the array parsed.
                    activity.setRegions(regions);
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

    public void loadCouriers(Map<String, Object> parmsMap) {
        orderAllotService.getCourierList(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                activity.hideLoading();
                int code = entity.getCode();
                if (code == 1) {
                    Object data = entity.getData();
                    // serializeNulls keeps null fields as explicit JSON nulls in the intermediate
                    // text. parseObject then sees those keys instead of finding them absent.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String jsonFormat = gson.toJson(data);
                    OrderAllotEntity couriers = JsonUtils.parseObject(jsonFormat, OrderAllotEntity.class);
                    activity.showCouriers(couriers);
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
                activity.hideLoading();
                // A failed courier list load switches to the no-network view before any message
                // is shown.
                activity.showNoNetwork();
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }

    /**
     * Submits the allotment through giveSender; loading is hidden on every outcome.
     */
    public void submitAllot(Map<String, Object> parmsMap) {
        orderAllotService.giveSender(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                activity.hideLoading();
                int code = entity.getCode();
                if (code == 1) {
                    // The tip is shown on this activity before MainActivity is started, and this
                    // activity is not finished here.
                    activity.showTip("分单成功");
                    activity.startActivity(new Intent(activity, MainActivity.class));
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
                // Unlike loadCouriers, a failed submit keeps the current view and only toasts.
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }
}
