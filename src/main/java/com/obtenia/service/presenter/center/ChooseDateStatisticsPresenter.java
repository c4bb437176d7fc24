/*
 * Fetches courier statistics and a courier list for ChooseDateMyStatisticsActivity through
 * UserRequests, and turns each response into calls on that activity. Both loaders route replies
 * the same way. On code 1 the untyped data is written back to JSON with Gson and parsed into
 * entity types by JsonUtils. Code 10000 shows the login_overdue text and logs out, and any other
 * code shows the server message when it has text. The two requests are independent, and only the
 * statistics load dismisses the loading indicator.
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
import com.obtenia.service.request.extra.UserRequests;
import com.obtenia.service.view.center.ChooseDateMyStatisticsActivity;

import java.util.List;
import java.util.Map;

public class ChooseDateStatisticsPresenter {

    /**
     * Activity that receives every result; it also supplies the resources for the overdue text and
     * is the argument given to logout.
     */
    private final ChooseDateMyStatisticsActivity view;
    private final UserRequests model;

    public ChooseDateStatisticsPresenter(ChooseDateMyStatisticsActivity view) {
        this.view = view;
        model = new UserRequests();
    }

    public void loadMyStatistics(Map<String, Object> parameters) {
        model.getCourierBalance(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    if (result.getData() != null) {
                        Object entity = result.getData();
                        // getData only yields an Object, hence this round trip through JSON;
                        // serializeNulls writes null fields as explicit JSON nulls, so they reach
                        // MyStatisticsEntity as nulls rather than being left out.
                        String json = new GsonBuilder().serializeNulls().create().toJson(entity);
                        MyStatisticsEntity statisticsEntity = JsonUtils.parseObject(json, MyStatisticsEntity.class);
                        view.showStatistics(statisticsEntity);
                    } else {
                        // A code-1 reply with no data shows the empty statistics view instead of
                        // an error.
                        view.showEmptyStatistics();
                    }
                } else if (resultCode == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                // Transport errors go to showMessage, while server messages above go to showToast;
                // an empty error text shows nothing.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showMessage(errorMsg);
            }
        });
    }

    public void loadCourierList(Map<String, Object> parameters) {
        model.getMyCourier(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                // Neither callback of this request touches the loading indicator.
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    Object entity = result.getData();
                    String json = new GsonBuilder().create().toJson(entity);
                    // Plain Gson omits null fields from the JSON before parseList builds the
                    // courier list passed to setCourierList.
                    List<CourierInfoEntity> list = JsonUtils.parseList(json, CourierInfoEntity.class);
                    view.setCourierList(list);
                } else if (resultCode == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg))
                    view.showMessage(errorMsg);
            }
        });
    }
}
