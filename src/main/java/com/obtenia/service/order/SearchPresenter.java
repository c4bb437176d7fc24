/*
 * Backs SearchActivity: it loads the courier list, searches orders, runs per-order actions and
 * looks up delivery status for several delivery services, all through one ShopRequests instance.
 * Each method sends the caller's map through one api call and reads the reply code. Code 1 is the
 * success path, 10000 shows the login-overdue string and logs out with the activity, and any other
 * code toasts a non-empty server message. Except for loadCouriers, every callback hides the
 * activity's loading state first, on success and on error, so callers show it before calling.
 * Accept, status, arrival and shop-choice actions end in activity.refreshOrders(), adding a tip
 * only closes the tip popup, and the lookups open a new popup.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.api.ShopRequests;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.CourierInfoEntity;
import com.obtenia.service.entity.DeliveryInfoEntity;
import com.obtenia.service.entity.FnDeliveryInfoEntity;
import com.obtenia.service.entity.JmDeliveryInfoEntity;
import com.obtenia.service.entity.MTDeliveryInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper.HttpCallback;
import com.obtenia.service.view.SearchActivity;
import com.obtenia.service.widget.DeliveryInfoPopup;
import com.obtenia.service.widget.FnDeliveryInfoPopup;
import com.obtenia.service.widget.JmDeliveryInfoPopup;
import com.obtenia.service.widget.MtDeliveryInfoPopup;

import java.util.List;
import java.util.Map;

public class SearchPresenter {

    /**
     * The activity all results go to; addTip also reads its tipPopup field directly.
     */
    private final SearchActivity activity;
    /**
     * Created with the presenter and shared by every request below.
     */
    private final ShopRequests api;

    public SearchPresenter(SearchActivity activity) {
        this.activity = activity;
        this.api = new ShopRequests();
    }

    /**
     * 加载快递
     */
    public void loadCouriers(Map<String, Object> map) {
        // The only call here that never hides a loading indicator, so it suits a background fetch
        // started without one; the parsed courier list goes to setCourierNames.
        api.getMyCourier(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);
                    List<CourierInfoEntity> couriers = JsonUtils.parseList(json, CourierInfoEntity.class);
                    activity.setCourierNames(couriers);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    // Null or empty messages are dropped, so such a failure changes nothing on
                    // screen.
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    // Transport errors only show a hint and leave the courier list as it was.
                    activity.showHint(message);
                }
            }
        });
    }

    /**
     * 订单搜索
     */
    public void searchOrders(Map<String, Object> map) {
        // Search results come back as one OrderInfoEntity, parsed by JsonUtils.parseObject from
        // the re-serialized data, and replace the activity's shown orders.
        api.searchDeliverOrder(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);
                    OrderInfoEntity orders = JsonUtils.parseObject(json, OrderInfoEntity.class);
                    activity.showOrders(orders);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);

                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                // Only the search shows the no-network state on a transport failure; the other
                // calls here just hide loading and hint.
                activity.showNoNetwork();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * 接单
     */
    public void receiveOrder(Map<String, Object> map) {
        // Accepting from the search screen toasts a fixed message on success and then reloads the
        // results through refreshOrders.
        api.robDeliver(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToast("接单成功");
                    activity.refreshOrders();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);

                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * 添加小费
     */
    public void addTip(Map<String, Object> map) {
        // Adding a tip does not reload orders; success only closes the activity's tip popup if it
        // is still on screen.
        api.addDadaTip(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToast("添加小费成功");
                    // The isShowing check means dismiss runs only on a popup that is still open,
                    // for example when the user has not already closed it.
                    if (activity.tipPopup.isShowing())
                        activity.tipPopup.dismiss();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * Sets an order's send status (returned, meal ready or completed). On success the list is
     * reloaded, with no message shown.
     */
    public void updateSendStatus(Map<String, Object> map) {
        // Failures leave the list as it was; only a reply code of 1 triggers the reload.
        api.updateDeliverByCourier(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.refreshOrders();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * Same flow as updateSendStatus: a silent reload on success and a message only on failure.
     */
    public void arriveAtShop(Map<String, Object> map) {
        // The request goes to realBuy, and no data from the reply is read on any path.
        api.realBuy(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.refreshOrders();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * 加载门店信息
     */
    public void loadShops(Map<String, Object> map, final String orderId) {
        // orderId is not sent with the request; the final parameter is captured by the callback so
        // the shop picker knows which order the chosen shop is for.
        api.getShopList(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);
                    // The shop reply is a single CostaShopEntity object, parsed directly with
                    // Gson.
                    CostaShopEntity entity= gson.fromJson(json, CostaShopEntity.class);
                    activity.showShopPicker(entity, orderId);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * Sends the selected shop; success toasts a fixed message and reloads the orders, and failures
     * follow the same code branches as the other actions.
     */
    public void chooseShop(Map<String, Object> map) {
        api.chooseShop(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToast("选择成功");
                    activity.refreshOrders();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * Each lookup builds and shows a fresh DeliveryInfoPopup, so repeated lookups open new popups
     * rather than updating an open one.
     */
    public void queryDeliveryInfo(Map<String, Object> map) {
        api.getDadaRealTimeStatus(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);
                    List<DeliveryInfoEntity> deliveryInfoList = JsonUtils.parseList(json, DeliveryInfoEntity.class);
                    // Only the first entry of the returned list is shown; an empty list shows a
                    // blank popup.
                    DeliveryInfoEntity deliveryInfo = deliveryInfoList.size() != 0
                            ? deliveryInfoList.get(0) : new DeliveryInfoEntity();
                    new DeliveryInfoPopup(activity, deliveryInfo).show();
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * The map is final because the success callback reads the order id back out of it under the
     * key fiTid.
     */
    public void loadFnDelivery(final Map<String, Object> map) {
        api.queryFengniaoStatus(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // The cast needs the caller to have stored fiTid as a String; a value of
                    // another type throws a ClassCastException here, and a missing key passes null
                    // to the popup.
                    String orderId = (String) map.get("fiTid");
                    // Null data shows nothing at all; otherwise a non-empty list shows its first
                    // entry and an empty one a blank entity, both together with the order id.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(data);
                        List<FnDeliveryInfoEntity> deliveryInfoList = JsonUtils.parseList(json, FnDeliveryInfoEntity.class);
                        FnDeliveryInfoPopup popup;
                        if (deliveryInfoList.size() != 0) {
                            FnDeliveryInfoEntity deliveryInfo = deliveryInfoList.get(0);
                            popup = new FnDeliveryInfoPopup(activity, orderId, deliveryInfo);
                        } else {
                            popup = new FnDeliveryInfoPopup(activity, orderId, new FnDeliveryInfoEntity());
                        }
                        popup.show();
                    }
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    /**
     * Same reply handling as loadFnDelivery, except the popup gets no order id, so the map is not
     * read again after the request.
     */
    public void loadJmDelivery(Map<String, Object> map) {
        api.queryJiaomaStatus(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // Null data shows nothing. Otherwise only the first entry of the list is
                    // shown, and an empty list shows a blank popup.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(data);
                        List<JmDeliveryInfoEntity> deliveryInfoList = JsonUtils.parseList(json, JmDeliveryInfoEntity.class);
                        JmDeliveryInfoPopup infoPopup = new JmDeliveryInfoPopup(activity,
                                deliveryInfoList.size() != 0 ? deliveryInfoList.get(0) : new JmDeliveryInfoEntity());
                        infoPopup.show();
                    }
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }

    public void queryMeituanDelivery(Map<String, Object> map) {
        api.queryMeituanStatus(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // Same rule as the Jm delivery call: nothing on null data, otherwise only the
                    // first entry, or a blank popup for an empty list.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        // serializeNulls writes keys whose values are null as explicit JSON nulls
                        // instead of dropping them, so they still reach JsonUtils.parseList; the
                        // other parses here use a plain Gson.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String json = gson.toJson(data);
                        List<MTDeliveryInfoEntity> deliveryInfoList = JsonUtils.parseList(json, MTDeliveryInfoEntity.class);
                        MtDeliveryInfoPopup infoPopup = new MtDeliveryInfoPopup(activity,
                                deliveryInfoList.size() != 0 ? deliveryInfoList.get(0) : new MTDeliveryInfoEntity());
                        infoPopup.show();
                    }
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showHint(message);
                }
            }

        });
    }
}
