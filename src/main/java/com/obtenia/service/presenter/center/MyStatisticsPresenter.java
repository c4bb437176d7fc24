/*
 * Loads courier statistics and a courier list for MyStatisticsActivity through ProfileRequests. It
 * follows the same steps as ChooseDateStatisticsPresenter, but with its own request class and view
 * methods. Code-1 data is re-serialised with Gson and parsed by JsonUtils into entities. Code
 * 10000 shows the login_overdue text through showMessage and logs out. Other codes show the server
 * message through showMessage, and transport errors go to showToast. Only the statistics request
 * hides the loading indicator.
 */
package com.obtenia.service.presenter.center;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.CourierInfoEntity;
import com.obtenia.service.entity.MyStatisticsEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.request.extra.ProfileRequests;
import com.obtenia.service.view.center.MyStatisticsActivity;

import java.util.List;
import java.util.Map;

public class MyStatisticsPresenter {

    private final MyStatisticsActivity view;
    private final ProfileRequests model;

    public MyStatisticsPresenter(MyStatisticsActivity view) {
        this.view = view;
        model = new ProfileRequests();
    }

    public void loadMyStatistics(Map<String, Object> parameters) {
        model.getCourierBalance(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                // hideLoading runs before the code is examined, so the indicator ends on every
                // reply to this request.
                view.hideLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    if (result.getData() != null) {
                        Object entity = result.getData();
                        // serializeNulls writes null fields as explicit JSON nulls, so they reach
                        // MyStatisticsEntity as nulls instead of being left out.
                        String json = new GsonBuilder().serializeNulls().create().toJson(entity);
                        MyStatisticsEntity statisticsEntity = JsonUtils.parseObject(json, MyStatisticsEntity.class);
                        view.showStatistics(statisticsEntity);
                    } else {
                        // A code-1 reply without data falls back to the empty statistics view
                        // instead of an error.
                        view.showEmptyStatistics();
                    }
                } else if (resultCode == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadCourierList(Map<String, Object> parameters) {
        model.getMyCourier(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                // This request never hides or shows loading, whatever the outcome.
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    Object entity = result.getData();
                    // Plain Gson omits null fields before parseList builds the CourierInfoEntity
                    // list handed to setCouriers.
                    String json = new GsonBuilder().create().toJson(entity);
                    List<CourierInfoEntity> list = JsonUtils.parseList(json, CourierInfoEntity.class);
                    view.setCouriers(list);
                } else if (resultCode == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                // An empty error text produces no feedback at all.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }
}
