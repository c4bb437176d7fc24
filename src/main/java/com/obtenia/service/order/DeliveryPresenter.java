/*
 * Runs the delivery order screen by sending one request per public method through an OrgApi
 * instance and turning each NetRequestResult into calls on the ReceiveOrderFragment it was built
 * with. Every callback clears the loading indicator first and then branches on the result code.
 * Code 1 is success, 10000 shows the login_overdue string and logs the user out, and any other
 * code shows the server message when it is not blank. Success payloads arrive as an untyped Object
 * and are round-tripped through Gson into entity classes before they reach the view or a popup.
 * The presenter keeps no state beyond the view and the repository, so its methods need no call
 * order.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.api.OrgApi;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.ChooseBrandEntity;
import com.obtenia.service.entity.ChooseStoreEntity;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.DeliveryInfoEntity;
import com.obtenia.service.entity.FnDeliveryInfoEntity;
import com.obtenia.service.entity.JmDeliveryInfoEntity;
import com.obtenia.service.entity.MTDeliveryInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.view.ReceiveOrderFragment;
import com.obtenia.service.widget.DeliveryInfoPopup;
import com.obtenia.service.widget.FnDeliveryInfoPopup;
import com.obtenia.service.widget.JmDeliveryInfoPopup;
import com.obtenia.service.widget.MtDeliveryInfoPopup;

import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state: each method builds its own anonymous HttpCallback, which captures
 * whatever it needs later, such as the request map or the order id.
 */
public class DeliveryPresenter {

    /**
     * Target of every callback, used for UI updates and also as the source of string resources, of
     * the host activity for popups and logout, and of the addTipPopup field.
     */
    private final ReceiveOrderFragment view;
    /**
     * Created once in the constructor and shared by every request this presenter sends.
     */
    private final OrgApi repository;

    /**
     * Binds to one fragment for the presenter's lifetime; callbacks use this reference whenever
     * their response arrives.
     */
    public DeliveryPresenter(ReceiveOrderFragment view) {
        this.view = view;
        repository = new OrgApi();
    }

    /**
     * Requests the brand list for the filters in map and, on code 1, hands the parsed list to
     * setBrands; the map goes to the repository unchanged.
     */
    public void loadBrands(Map<String, Object> map) {
        repository.getBrandsByCityAndUser(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                // hideLoading runs before the code check, so the indicator is cleared on every
                // outcome, including the logout path.
                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    // Plain Gson without serializeNulls: keys whose value is null are dropped from
                    // the intermediate JSON, so parsing never sees them.
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                    //再解析。
                    List<ChooseBrandEntity> beans = JsonUtils.parseList(json, ChooseBrandEntity
                            .class);
                    // The parsed list goes to the view as it is; an empty list gets no special
                    // handling here.
                    view.setBrands(beans);
                } else if (code == 10000) {
                    // Code 10000 shows the login_overdue text and then logs out through App with
                    // the fragment's activity, in that order.
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    // Any other code shows result.getMessage() only when it is non-empty; for
                    // example code 2 with message "x" shows "x", while code 2 with an empty or
                    // null message shows nothing beyond hiding the loading indicator.
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                // Transport failures arrive as a string; a null or empty one still clears loading
                // but shows no toast.
                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Same flow as loadBrands, but the payload is a single ChooseStoreEntity object rather than a
     * list, so it is parsed directly with gson.fromJson.
     */
    public void loadStores(Map<String, Object> map) {
        repository.getAgencyStoreList(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                    //再解析。
                    ChooseStoreEntity bean = gson.fromJson(json, ChooseStoreEntity.class);
                    // The store entity replaces whatever the view held, with no merge done here.
                    view.setStore(bean);
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Loads a page of orders into the list; unlike loadStoreOrders, it checks for a null payload,
     * which switches the view to its empty state instead of calling showOrders.
     */
    public void loadOrders(Map<String, Object> map) {
        repository.getDeliverList(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // Code 1 with null data goes to showEmpty; any non-null data, even an object
                    // with no orders in it, still goes through showOrders.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        // serializeNulls keeps null-valued keys in the intermediate JSON, so
                        // fromJson receives them as explicit nulls rather than finding them
                        // missing.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                        //再解析。
                        OrderInfoEntity entity = gson.fromJson(json, OrderInfoEntity.class);
                        view.showOrders(entity);
                    } else {
                        view.showEmpty();
                    }
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                // The two order list calls also switch the view to its network error state,
                // unlike the other calls, which only show a toast.
                view.showNetworkError();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Loads a page of the store's orders (the FZR role) into the same list, through showOrders.
     */
    public void loadStoreOrders(Map<String, Object> map) {
        // On code 1 this always calls showOrders, with no null-data branch, so this path never
        // reaches showEmpty.
        repository.getUserStoreOrders(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    // Uses serializeNulls like loadOrders, so both order lists parse the same
                    // intermediate JSON shape.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                    //再解析。
                    OrderInfoEntity entity = gson.fromJson(json, OrderInfoEntity.class);
                    view.showOrders(entity);
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                // Same as loadOrders: a network failure replaces the list with the error
                // state before the toast.
                view.showNetworkError();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Sends a tip request; on code 1 it shows a fixed success text and closes the view's
     * addTipPopup.
     */
    public void addTip(Map<String, Object> map) {
        repository.addDadaTip(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    view.showMessage("添加小费成功");
                    // The popup is read straight from the fragment field, so it must be non-null
                    // whenever a tip succeeds; isShowing avoids dismissing a popup that is already
                    // closed. On any other outcome the popup is left open.
                    if (view.addTipPopup.isShowing()) {
                        view.addTipPopup.dismiss();
                    }
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Posts the courier's confirmation and, on code 1, reloads the list through view.refresh
     * without showing a message; errors follow the shared branches.
     */
    public void confirmOrder(Map<String, Object> map) {
        repository.updateDeliverByCourier(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    view.refresh();
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Calls realBuy with the map and on success refreshes the list just as confirmOrder does; only
     * the repository call differs.
     */
    public void finishOrder(Map<String, Object> map) {
        repository.realBuy(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    view.refresh();
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Loads the shops for the picker. The order id is kept only to be handed to the picker with
     * the result.
     */
    public void loadShop(Map<String, Object> map, String orderId) {
        // The callback captures orderId, so if several loadShop calls overlap, each response
        // reaches the picker with the id of the call that made it.
        repository.getShopList(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    // Plain Gson, as in loadBrands, since the shop payload is parsed as a single
                    // object.
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                    //再解析。
                    CostaShopEntity entity = gson.fromJson(json, CostaShopEntity.class);
                    // orderId is passed through unchanged, so the shop picker stays tied to the
                    // order that asked for it.
                    view.showShopPicker(entity, orderId);
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Sends the choice through chooseShop; on code 1 it shows a fixed success text and then
     * refreshes, so the message comes before the list reloads.
     */
    public void chooseDelivery(Map<String, Object> map) {
        repository.chooseShop(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    view.showMessage("选择成功");
                    view.refresh();
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Fetches a live status list and shows it in a new DeliveryInfoPopup on the view's activity;
     * it has no null-data branch, unlike the three other status queries.
     */
    public void showDeliveryInfo(Map<String, Object> map) {
        repository.getDadaRealTimeStatus(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                    //再解析。
                    List<DeliveryInfoEntity> deliveryInfoEntities = JsonUtils.parseList(json,
                            DeliveryInfoEntity.class);
                    // Only the first record of the returned list is shown in the popup; an empty
                    // list shows it blank.
                    DeliveryInfoEntity deliveryInfo = deliveryInfoEntities.size() != 0
                            ? deliveryInfoEntities.get(0) : new DeliveryInfoEntity();
                    // A new popup is built on each successful call; the presenter keeps no
                    // reference to it and never dismisses it.
                    new DeliveryInfoPopup(view.getActivity(), deliveryInfo).show();
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                // A failed status query opens no popup; at most a toast appears.
                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Queries status through queryFengniaoStatus and shows an FnDeliveryInfoPopup, which unlike
     * the other popups also receives an order id taken from the request map.
     */
    public void showFnDeliveryInfo(Map<String, Object> map) {
        repository.queryFengniaoStatus(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // fiTid is read back from the same map sent with the request; the cast
                    // requires it to be a String or absent, and when absent the popup gets null.
                    String orderId = (String) map.get("fiTid");
                    FnDeliveryInfoEntity deliveryInfo = null;
                    // With null data nothing is shown at all: loading is hidden and the call ends
                    // without a popup or message.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                        //再解析。
                        List<FnDeliveryInfoEntity> deliveryInfoEntities =
                                JsonUtils.parseList(json, FnDeliveryInfoEntity.class);
                        // Example: a payload of three records shows only the first; zero records
                        // shows a popup with a new empty FnDeliveryInfoEntity, still carrying
                        // orderId.
                        if (deliveryInfoEntities.size() != 0) {
                            deliveryInfo = deliveryInfoEntities.get(0);
                            new FnDeliveryInfoPopup(view.getActivity(), orderId,
                                    deliveryInfo).show();
                        } else {
                            new FnDeliveryInfoPopup(view.getActivity(), orderId,
                                    new FnDeliveryInfoEntity()).show();
                        }
                    }
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Queries queryJiaomaStatus and shows the first record in a JmDeliveryInfoPopup; no order id
     * is passed, unlike showFnDeliveryInfo.
     */
    public void showJmDeliveryInfo(Map<String, Object> map) {
        repository.queryJiaomaStatus(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    // With null data the call ends after hiding loading, with no popup and no
                    // message.
                    if (result.getData() != null) {
                        Object data = result.getData();
                        // Built without serializeNulls, so null-valued keys are dropped before
                        // JsonUtils.parseList reads the JSON.
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                        //再解析。
                        List<JmDeliveryInfoEntity> deliveryInfoEntities =
                                JsonUtils.parseList(json, JmDeliveryInfoEntity.class);
                        // Only the first record is shown, and only when data is non-null; an empty
                        // list shows a blank popup.
                        JmDeliveryInfoEntity jmDeliveryInfoEntity = deliveryInfoEntities.size() != 0
                                ? deliveryInfoEntities.get(0) : new JmDeliveryInfoEntity();
                        new JmDeliveryInfoPopup(view.getActivity(), jmDeliveryInfoEntity).show();
                    }
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Same flow as showJmDeliveryInfo, through queryMeituanStatus and with an MtDeliveryInfoPopup.
     */
    public void showMtDeliveryInfo(Map<String, Object> map) {
        repository.queryMeituanStatus(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

                view.hideLoading();
                int code = result.getCode();
                if (code == 1) {
                    if (result.getData() != null) {
                        Object data = result.getData();
                        // This is the only popup query that parses with serializeNulls, so its
                        // null-valued keys stay in the JSON handed to JsonUtils.parseList.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String json = gson.toJson(data);//这里解析工具用的是gson,返回的data 需转成json，
                        //再解析。
                        List<MTDeliveryInfoEntity> deliveryInfoEntities =
                                JsonUtils.parseList(json, MTDeliveryInfoEntity.class);
                        // Only the first record is shown, and only when data is non-null; an empty
                        // list shows a blank popup.
                        MTDeliveryInfoEntity mtDeliveryInfoEntity = deliveryInfoEntities.size() != 0
                                ? deliveryInfoEntities.get(0) : new MTDeliveryInfoEntity();
                        // As with the other popups, a new instance is shown on each success and no
                        // reference to it is kept.
                        new MtDeliveryInfoPopup(view.getActivity(), mtDeliveryInfoEntity).show();
                    }
                } else if (code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view.getActivity());
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() !=
                            0)
                        view.showMessage(result.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                // Failure leaves any popup state untouched; only a toast is shown, and only when
                // error is non-empty.
                view.hideLoading();
                if (!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }
}
