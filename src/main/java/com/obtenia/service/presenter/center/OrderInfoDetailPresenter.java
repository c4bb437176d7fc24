/*
 * Each reply hides the loading indicator first. On code 1, the untyped data becomes
 * OrderInfoEntity through a Gson round trip. Code 10000 toasts the login_overdue text and logs out
 * through the host activity, and a transport error swaps in the no-network view.
 */
package com.obtenia.service.presenter.center;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.request.extra.CartRequests;
import com.obtenia.service.view.center.CompletedOrderFragment;

import java.util.Map;

/**
 * Loads a page of completed orders for CompletedOrderFragment through CartRequests and routes
 * each result code to the fragment.
 */
public class OrderInfoDetailPresenter {

    private final CompletedOrderFragment view;
    private final CartRequests model;

    public OrderInfoDetailPresenter(CompletedOrderFragment view) {
        this.view = view;
        model = new CartRequests();
    }

    public void loadOrderInfo(Map<String, Object> parameters) {
        model.getDeliverList(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.hideLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    Object entity = result.getData();
                    String json = new GsonBuilder().create().toJson(entity);
                    // Plain Gson drops null fields before JsonUtils parses the page into
                    // OrderInfoEntity.
                    OrderInfoEntity orderInfoEntity = JsonUtils.parseObject(json, OrderInfoEntity.class);
                    view.showOrderInfo(orderInfoEntity);
                } else if (resultCode == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    // logout receives the fragment's host activity from getActivity(), which is
                    // null while the fragment is not attached.
                    App.getInstance().logout(view.getActivity());
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    // Other codes only toast the server message when it has text; showOrderInfo is
                    // not called.
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                // On failure the no-network view replaces the content, and the error text appears
                // when non-empty.
                view.showNoNetwork();
                // Error text goes to showMessage here, whereas server messages above use
                // showToast.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showMessage(errorMsg);
            }
        });
    }
}
