/*
 * Loads one order's details into WaitOrderDetailsActivity and lets the courier accept that order,
 * both through one ContentRequests instance. Code 1 parses or acts on the reply, 10000 shows the
 * login-overdue text and logs out, and other codes show a non-empty server message. Server replies
 * go through showMessage, while transport errors go through showToast. Each callback hides the
 * activity's loading state before anything else.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.api.ContentRequests;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper.HttpCallback;
import com.obtenia.service.view.WaitOrderDetailsActivity;

import java.util.Map;

public class WaitOrderDetailsPresenter {

	private final WaitOrderDetailsActivity activity;
	private final ContentRequests api;

	public WaitOrderDetailsPresenter(WaitOrderDetailsActivity activity) {
		this.activity = activity;
		this.api = new ContentRequests();
	}

	/**
	 * 加载订单详情
	 */
	public void loadOrderDetails(String deliverId, Map<String, Object> params) {
		// deliverId is passed apart from the params map; the untyped data is re-serialized and
		// parsed by JsonUtils.parseObject into a single OrderDetailsEntity for the screen.
		api.getDeliverDetail(deliverId, params, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				activity.hideLoading();
				int code = result.getCode();
				if (code == 1) {
					Object data = result.getData();
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(data);
					OrderDetailsEntity details = JsonUtils.parseObject(json, OrderDetailsEntity.class);
					activity.showOrderDetails(details);
				} else if (code == 10000) {
					activity.showMessage(activity.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(activity);
				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						activity.showMessage(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				activity.hideLoading();
				if (!TextUtils.isEmpty(message)) {
					activity.showToast(message);
				}
			}

		});
	}


	/**
	 * 接单
	 */
	public void acceptOrder(Map<String, Object> map) {
		api.robDeliver(map, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				activity.hideLoading();
				int code = result.getCode();
				if (code == 1) {
					// Unlike the list screens, success here closes the details activity instead of
					// reloading anything.
					activity.showMessage("接单成功");
					activity.finish();
				} else if (code == 10000) {
					activity.showMessage(activity.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(activity);
				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						activity.showMessage(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				activity.hideLoading();
				if (!TextUtils.isEmpty(message)) {
					activity.showToast(message);
				}
			}

		});
	}

}
