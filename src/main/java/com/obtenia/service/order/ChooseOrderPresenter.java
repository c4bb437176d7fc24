/*
 * Fetches brand lists, store lists and waiting orders for a WaitOrderFragment through one
 * AccountRequests instance, and submits order acceptance, pushing each reply back into that
 * fragment. Every method hands the caller's map to one api call with an anonymous HttpCallback and
 * then branches on the reply code. Code 1 turns the untyped data into an entity for the view. Code
 * 10000 shows the login-overdue string and logs the user out. Any other code toasts the server
 * message if it has one. Every callback first stops the fragment's refresh indicator, on success
 * and on error, so a caller can start refreshing before the call and count on it being stopped.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.api.AccountRequests;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.ChooseBrandEntity;
import com.obtenia.service.entity.ChooseStoreEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper.HttpCallback;
import com.obtenia.service.view.WaitOrderFragment;

import java.util.List;
import java.util.Map;

public class ChooseOrderPresenter {

	/**
	 * The fragment every callback reports to; its resources supply the login-overdue string and
	 * its activity is what logout receives.
	 */
	private final WaitOrderFragment view;
	private final AccountRequests api;

	public ChooseOrderPresenter(WaitOrderFragment view) {
		this.view = view;
		// One request helper is built per presenter and reused by all five calls.
		this.api = new AccountRequests();
	}


	/**
	 * 加载可选品牌列表
	 */
	public void loadBrands(Map<String, Object> map) {
		// The brand reply's data comes back as an untyped object, so it is written back to JSON
		// and re-read as a list of ChooseBrandEntity before the fragment gets it.
		api.getBrandsByCityAndUser(map, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				view.stopRefreshing();
				int code = result.getCode();
				if (code == 1) {
					Object data = result.getData();
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(data);
					List<ChooseBrandEntity> brands = JsonUtils.parseList(json, ChooseBrandEntity.class);
					view.setBrandList(brands);
				} else if (code == 10000) {
					view.showToast(view.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(view.getActivity());
				} else {
					// A null or empty server message leaves the failure silent apart from the
					// stopped refresh.
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						view.showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				view.stopRefreshing();
				if (!TextUtils.isEmpty(message)) {
					// Transport failures go to showHint rather than a toast, and an empty message
					// shows nothing.
					view.showHint(message);
				}
			}

		});
	}

	/**
	 * 加载可选门店列表
	 */
	public void loadStores(Map<String, Object> map) {
		api.getAgencyStoreList(map, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				view.stopRefreshing();
				int code = result.getCode();
				if (code == 1) {
					Object data = result.getData();
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(data);
					// Unlike brands, the store reply is a single ChooseStoreEntity object, parsed
					// straight with Gson rather than as a list.
					ChooseStoreEntity stores = gson.fromJson(json, ChooseStoreEntity.class);
					view.setChosenStore(stores);
				} else if (code == 10000) {
					view.showToast(view.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(view.getActivity());
				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						view.showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				view.stopRefreshing();
				if (!TextUtils.isEmpty(message)) {
					view.showHint(message);
				}
			}

		});
	}

	/**
	 * 加载带接订单
	 */
	public void loadOrderInfo(Map<String, Object> map) {
		// Handles replies exactly like loadStoreOrders: on success the parsed result replaces the
		// shown orders.
		api.getDeliverList(map, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				view.stopRefreshing();
				int code = result.getCode();
				if (code == 1) {
					Object data = result.getData();
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(data);
					OrderInfoEntity orders = gson.fromJson(json, OrderInfoEntity.class);
					view.showOrders(orders);
				} else if (code == 10000) {
					view.showToast(view.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(view.getActivity());

				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						view.showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				view.stopRefreshing();
				// Only the two order loaders call showNoNetwork on a failed request, so the order
				// list can show its offline state; the brand, store and accept calls just stop
				// refreshing and hint.
				view.showNoNetwork();
				if (!TextUtils.isEmpty(message)) {
					view.showHint(message);
				}
			}

		});
	}

	/**
	 * 加载门店的待接订单
	 */
	public void loadStoreOrders(Map<String, Object> map) {
		api.getUserStoreOrders(map, new HttpCallback<NetRequestResult>() {

			@Override
			public void onSuccess(NetRequestResult result) {
				view.stopRefreshing();
				int code = result.getCode();
				if (code == 1) {
					Object data = result.getData();
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(data);
					OrderInfoEntity orders = gson.fromJson(json, OrderInfoEntity.class);
					view.showOrders(orders);
				} else if (code == 10000) {
					view.showToast(view.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(view.getActivity());

				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						view.showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				view.stopRefreshing();
				view.showNoNetwork();
				if (!TextUtils.isEmpty(message)) {
					view.showHint(message);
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
				view.stopRefreshing();
				int code = result.getCode();
				if (code == 1) {
					// Success toasts a fixed message and then asks the fragment to reload its
					// orders instead of editing the list locally; no reply data is read on this
					// path.
					view.showToast("接单成功");
					view.refreshOrders();
				} else if (code == 10000) {
					view.showToast(view.getResources().getString(R.string.login_overdue));
					App.getInstance().logout(view.getActivity());

				} else {
					if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
						view.showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onError(String message) {
				view.stopRefreshing();
				if (!TextUtils.isEmpty(message)) {
					view.showHint(message);
				}
			}

		});
	}

}
