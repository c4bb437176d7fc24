/*
 * Turns the actions of one order-details screen into server requests and turns each reply into
 * screen updates. Each public method passes its parameter map to a single ResourceApi call along
 * with an anonymous callback. When the reply arrives, the callback first hides the loading state
 * and then branches on the reply code. Code 1 runs the step for that action, 10000 shows the
 * login_overdue text and logs out, and any other code shows the server message if there is one.
 * Transport failures arrive in onError and go through showToast instead. On success a method
 * either hands parsed data to the activity, opens a popup, or finishes the activity.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.api.ResourceApi;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.DeliveryInfoEntity;
import com.obtenia.service.entity.FnDeliveryInfoEntity;
import com.obtenia.service.entity.JmDeliveryInfoEntity;
import com.obtenia.service.entity.MTDeliveryInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper.HttpCallback;
import com.obtenia.service.view.ReceiveOrderDetailsActivity;
import com.obtenia.service.widget.DeliveryInfoPopup;
import com.obtenia.service.widget.FnDeliveryInfoPopup;
import com.obtenia.service.widget.JmDeliveryInfoPopup;
import com.obtenia.service.widget.MtDeliveryInfoPopup;

import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state, so several requests can be in flight at once. Each reply is handled
 * on its own, in whatever order replies arrive, and only touches the shared activity.
 */
public class ReceiveOrderPresenter {
    /**
     * The single screen that every callback writes to. It is held for the presenter's whole life,
     * so a reply that arrives after the screen has finished still calls into it.
     */
    private final ReceiveOrderDetailsActivity activity;
    /**
     * One ResourceApi instance per presenter, created in the constructor and reused for every
     * request below.
     */
    private final ResourceApi api;

    public ReceiveOrderPresenter(ReceiveOrderDetailsActivity activity) {
        this.activity = activity;
        // The api is built here rather than passed in, so each new presenter gets its own
        // instance.
        api = new ResourceApi();
    }

    /**
     * deliverId and params go to getDeliverDetail unchanged. On success the parsed details are handed to
     * showOrderDetails.
     */
    public void loadOrderDetails(String deliverId, Map<String, Object> params) {
        // hideLoading is the first call on every path of this callback, in onSuccess and onError
        // alike, so the loading state ends whichever branch runs.
        api.getDeliverDetail(deliverId, params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                // The reply code alone picks the branch. The message is read only when the code is
                // neither 1 nor 10000.
                int code = result.getCode();
                // Code 1 is the only code treated as success, and data is parsed only on this
                // branch.
                if (code == 1) {
                    Object object = result.getData();
                    // getData returns an untyped object, so it is written back to JSON and read
                    // again as OrderDetailsEntity. serializeNulls keeps null fields as explicit
                    // nulls in that intermediate JSON instead of dropping them.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    OrderDetailsEntity orderDetails = JsonUtils.parseObject(gson.toJson(object), OrderDetailsEntity.class);
                    activity.showOrderDetails(orderDetails);
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    // The logout runs after the toast call, so the message is issued before the
                    // session is cleared.
                    App.getInstance().logout(activity);
                } else {
                    // A null or empty message shows nothing. For example, code 2 with message ""
                    // only hides the loading state, and the user gets no feedback.
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            // onError handles failures where no result object arrives. Its text goes through
            // showToast rather than showToastMessage, and a null or empty text is not shown.
            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through addDadaTip. On code 1 it shows a fixed toast and closes the
     * activity's addTipPopup, but the activity itself stays open.
     */
    public void addTip(Map<String, Object> params) {
        api.addDadaTip(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("添加小费成功");
                    // addTipPopup is read directly from the activity, so that field must be set
                    // before a code-1 reply arrives. The isShowing check means dismiss is only
                    // called on a popup that is still on screen.
                    if (activity.addTipPopup.isShowing()) {
                        activity.addTipPopup.dismiss();
                    }
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the map through updateDeliverByCourier. Code 1 finishes the activity with no toast, so
     * closing the screen is the only sign of success.
     */
    public void receiveOrder(Map<String, Object> params) {
        api.updateDeliverByCourier(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                // Success shows no message at all, unlike the publish and cancel methods further
                // down.
                if (code == 1) {
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Reply handling matches receiveOrder, but the request goes through realBuy. Success closes
     * the screen silently, and failures leave it open with the server message.
     */
    public void submitOrder(Map<String, Object> params) {
        api.realBuy(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Loads a shop list for the picker. orderId is only carried through to showShopPicker.
     */
    public void loadCostaShop(Map<String, Object> params, String orderId) {
        // Requests the shop list through getShopList. Nothing from the request map reaches the
        // picker; only the parsed reply and the caller's orderId do.
        api.getShopList(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object object = result.getData();
                    // Plain Gson is used here without serializeNulls, so null fields are left out
                    // of the intermediate JSON.
                    Gson gson = new GsonBuilder().create();
                    // Unlike the other parsers, this one calls Gson.fromJson directly instead of
                    // JsonUtils. The data must be a single object shaped like CostaShopEntity, not
                    // a list.
                    CostaShopEntity costaShop = gson.fromJson(gson.toJson(object), CostaShopEntity.class);
                    // orderId is passed from the caller to the picker unchanged. The reply itself
                    // does not decide it.
                    activity.showShopPicker(costaShop, orderId);
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the selection through chooseShop. Success shows a fixed toast and then finishes the
     * activity, while any other code leaves the screen open.
     */
    public void chooseShop(Map<String, Object> params) {
        api.chooseShop(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // The toast is issued before finish, so it is requested while the activity is
                    // still alive.
                    activity.showToastMessage("选择成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Queries status through getDadaRealTimeStatus. On every successful reply it builds and shows
     * a new DeliveryInfoPopup, and no earlier popup is closed here.
     */
    public void showDeliveryInfo(Map<String, Object> params) {
        api.getDadaRealTimeStatus(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object object = result.getData();
                    // Plain Gson here, unlike the serializeNulls builder used in
                    // showFnDeliveryInfo and showMtDeliveryInfo.
                    Gson gson = new GsonBuilder().create();
                    // JsonUtils.parseList expects the data to serialise to a JSON list of
                    // DeliveryInfoEntity items.
                    List<DeliveryInfoEntity> deliveryList = JsonUtils.parseList(gson.toJson(object), DeliveryInfoEntity.class);
                    // Only the first entry of the returned list is shown. Any further entries are
                    // ignored, and an empty list shows a blank popup.
                    DeliveryInfoEntity deliveryInfo = deliveryList.size() != 0 ? deliveryList.get(0) : new DeliveryInfoEntity();
                    // The popup is given the activity and the chosen entry only; no order id is
                    // passed, unlike FnDeliveryInfoPopup.
                    DeliveryInfoPopup deliveryInfoPopup = new DeliveryInfoPopup(activity, deliveryInfo);
                    deliveryInfoPopup.show();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through cancelDadaOrder. Code 1 shows a fixed toast and finishes the
     * activity, and other codes keep the screen open with the server message, if any.
     */
    public void cancelDada(Map<String, Object> params) {
        api.cancelDadaOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("取消发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through sendDadaOrder. It has the same toast-then-finish success path as
     * cancelDada, with its own fixed text.
     */
    public void publishDada(Map<String, Object> params) {
        api.sendDadaOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("达达一键发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through pushFengniaoOrder. Success shows a fixed toast and finishes the
     * activity, and failures leave the screen as it was.
     */
    public void publishFengniao(Map<String, Object> params) {
        api.pushFengniaoOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("蜂鸟一键发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through pushJiaomaOrder. The reply handling matches the other publish
     * methods and differs only in the success text.
     */
    public void publishJiaoma(Map<String, Object> params) {
        api.pushJiaomaOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("角马一键发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through createMeituanDelivery. Success shows a fixed toast and then closes
     * the screen.
     */
    public void publishMeituan(Map<String, Object> params) {
        api.createMeituanDelivery(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("美团一键发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through cancelFengniaoOrder. Code 1 shows a fixed toast and finishes the
     * activity, and code 10000 logs out as everywhere else.
     */
    public void cancelFengniao(Map<String, Object> params) {
        api.cancelFengniaoOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("蜂鸟取消发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Unlike showDeliveryInfo, this loader also guards against null data.
     */
    public void showFnDeliveryInfo(Map<String, Object> params) {
        // The anonymous callback holds on to the caller's params map and reads it again only when
        // the reply arrives. Changing or reusing that map before then changes which order id the
        // popup shows.
        api.queryFengniaoStatus(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // With code 1 but null data, no popup opens and no message appears; the only
                    // visible effect is the hidden loading state.
                    if (result.getData() != null) {
                        // The order id comes from the request parameters, not from the response.
                        // The caller must store a String, or nothing, under "fiTid", because any
                        // other type fails this cast.
                        String orderId = (String) params.get("fiTid");
                        Object object = result.getData();
                        // serializeNulls keeps null fields in the intermediate JSON, as in
                        // loadOrderDetails, before it is parsed as a list of FnDeliveryInfoEntity.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        List<FnDeliveryInfoEntity> deliveryList = JsonUtils.parseList(gson.toJson(object), FnDeliveryInfoEntity.class);
                        // An empty list still opens the popup, with a blank FnDeliveryInfoEntity,
                        // so the order id is shown even when no delivery record came back.
                        if (deliveryList.size() != 0) {
                            FnDeliveryInfoEntity deliveryInfo = deliveryList.get(0);
                            // Example: params {"fiTid": "A1"} and a one-item list open a popup
                            // showing "A1" with that item. A map without "fiTid" passes a null
                            // order id instead.
                            FnDeliveryInfoPopup deliveryInfoPopup = new FnDeliveryInfoPopup(activity, orderId, deliveryInfo);
                            deliveryInfoPopup.show();
                        } else {
                            FnDeliveryInfoPopup deliveryInfoPopup = new FnDeliveryInfoPopup(activity, orderId, new FnDeliveryInfoEntity());
                            deliveryInfoPopup.show();
                        }
                    }
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through cancelJiaomaOrder. Success shows a fixed toast and finishes the
     * activity, and other codes show the server message if it is not empty.
     */
    public void cancelJiaoma(Map<String, Object> params) {
        api.cancelJiaomaOrder(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("角马取消发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Queries status through queryJiaomaStatus. It follows showFnDeliveryInfo's null-data guard
     * but passes no order id to its popup.
     */
    public void showJmDeliveryInfo(Map<String, Object> params) {
        api.queryJiaomaStatus(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // Null data on a code-1 reply ends with only the loading state hidden; no
                    // popup and no toast.
                    if (result.getData() != null) {
                        Object object = result.getData();
                        // Plain Gson here, so null fields are dropped before the list is parsed as
                        // JmDeliveryInfoEntity.
                        Gson gson = new GsonBuilder().create();
                        List<JmDeliveryInfoEntity> deliveryList = JsonUtils.parseList(gson.toJson(object), JmDeliveryInfoEntity.class);
                        // Only the first entry of the returned list is shown; an empty list shows a
                        // blank popup.
                        JmDeliveryInfoEntity deliveryInfo = deliveryList.size() != 0 ? deliveryList.get(0) : new JmDeliveryInfoEntity();
                        // A new popup is created on each successful reply and shown at once.
                        JmDeliveryInfoPopup deliveryInfoPopup = new JmDeliveryInfoPopup(activity, deliveryInfo);
                        deliveryInfoPopup.show();
                    }
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Sends the request through cancelMeituanDelivery. Success shows a fixed toast and then
     * finishes the activity, and failure leaves the screen open.
     */
    public void cancelMeituan(Map<String, Object> params) {
        api.cancelMeituanDelivery(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    activity.showToastMessage("美团取消发单成功");
                    activity.finish();
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Queries status through queryMeituanStatus. It skips the popup when the data is null and
     * otherwise shows the first entry, or a blank one.
     */
    public void showMtDeliveryInfo(Map<String, Object> params) {
        api.queryMeituanStatus(params, new HttpCallback<NetRequestResult>() {
            @Override public void onSuccess(NetRequestResult result) {
                activity.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // As in the other guarded loaders, null data on code 1 gives no popup and no
                    // message.
                    if (result.getData() != null) {
                        Object object = result.getData();
                        // serializeNulls keeps null fields as explicit nulls in the JSON that is
                        // parsed as a list of MTDeliveryInfoEntity.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        List<MTDeliveryInfoEntity> deliveryList = JsonUtils.parseList(gson.toJson(object), MTDeliveryInfoEntity.class);
                        // Only the first entry of the returned list is shown; an empty list shows a
                        // blank popup.
                        MTDeliveryInfoEntity deliveryInfo = deliveryList.size() != 0 ? deliveryList.get(0) : new MTDeliveryInfoEntity();
                        // The popup receives only the activity and the chosen entry, and a fresh
                        // one is built on every call.
                        MtDeliveryInfoPopup deliveryInfoPopup = new MtDeliveryInfoPopup(activity, deliveryInfo);
                        deliveryInfoPopup.show();
                    }
                } else if (code == 10000) {
                    activity.showToastMessage(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToastMessage(result.getMessage());
                    }
                }
            }

            @Override public void onError(String errorMsg) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showToast(errorMsg);
                }
            }
        });
    }
}
