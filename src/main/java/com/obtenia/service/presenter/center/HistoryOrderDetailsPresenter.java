/*
 * Loads one delivery's order details for HistoryOrderDetailsActivity through ReportRequests, plus
 * a live status from one of four separate status queries. Each status loader parses the reply as a
 * list and shows a popup built from its first element, or from a blank entity when the list is
 * empty. Only the order details go back to the activity itself. All five methods share the
 * result-code routing. Code 1 uses the data, while code 10000 shows the login_overdue text via
 * showTip and logs out. Other codes show the server message via showTip, and transport errors go
 * to showToast.
 */
package com.obtenia.service.presenter.center;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.DeliveryInfoEntity;
import com.obtenia.service.entity.FnDeliveryInfoEntity;
import com.obtenia.service.entity.JmDeliveryInfoEntity;
import com.obtenia.service.entity.MTDeliveryInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.request.extra.ReportRequests;
import com.obtenia.service.view.center.HistoryOrderDetailsActivity;
import com.obtenia.service.widget.DeliveryInfoPopup;
import com.obtenia.service.widget.FnDeliveryInfoPopup;
import com.obtenia.service.widget.JmDeliveryInfoPopup;
import com.obtenia.service.widget.MtDeliveryInfoPopup;

import java.util.List;
import java.util.Map;

public class HistoryOrderDetailsPresenter {

    /**
     * The activity is both the target of every result and the context each popup is built with.
     */
    private final HistoryOrderDetailsActivity view;
    private final ReportRequests model;

    public HistoryOrderDetailsPresenter(HistoryOrderDetailsActivity view) {
        this.view = view;
        model = new ReportRequests();
    }

    /**
     * deliverId is passed straight to getDeliverDetail together with the parameters.
     */
    public void loadOrderDetails(String deliverId, Map<String, Object> parameter) {
        model.getDeliverDetail(deliverId, parameter, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                // Loading is dismissed before the code is checked, so it ends on every reply.
                view.dismissLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    Object entity = result.getData();
                    String json = new GsonBuilder().create().toJson(entity);
                    // getData only yields an Object, so the data goes through a JSON round trip to
                    // become OrderDetailsEntity for showOrderDetails.
                    OrderDetailsEntity detailsEntity = JsonUtils.parseObject(json, OrderDetailsEntity.class);
                    view.showOrderDetails(detailsEntity);
                } else if (resultCode == 10000) {
                    // Server-side messages use showTip in this class, while transport errors below
                    // use showToast.
                    view.showTip(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    // A code other than 1 or 10000 with an empty message shows nothing beyond the
                    // dismissed loading.
                    view.showTip(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadDeliveryInfo(Map<String, Object> parameter) {
        // This loader and the three after it share one shape. They differ in request, entity and
        // popup types, in whether null data is checked first, and in whether Gson writes nulls.
        // The last one also passes an extra fiTid.
        model.getDadaRealTimeStatus(parameter, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    Object entity = result.getData();
                    String json = new GsonBuilder().create().toJson(entity);
                    // The data is parsed as a list, and only its first element feeds
                    // DeliveryInfoPopup; an empty list shows it blank.
                    List<DeliveryInfoEntity> list = JsonUtils.parseList(json, DeliveryInfoEntity.class);
                    DeliveryInfoEntity infoEntity = list.size() != 0 ? list.get(0) : new DeliveryInfoEntity();
                    // A new popup is created and shown on each successful reply; the presenter
                    // keeps no reference to it.
                    DeliveryInfoPopup popup = new DeliveryInfoPopup(view, infoEntity);
                    popup.show();
                } else if (resultCode == 10000) {
                    view.showTip(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showTip(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                // A transport failure shows no popup; the error text is toasted only when
                // non-empty.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadMtDeliveryInfo(Map<String, Object> parameter) {
        model.queryMeituanStatus(parameter, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    // A code-1 reply with null data shows no popup and no message, though loading
                    // has already been dismissed.
                    if (result.getData() != null) {
                        Object entity = result.getData();
                        // serializeNulls keeps null fields as explicit JSON nulls for this entity,
                        // unlike every other loader in this class.
                        String json = new GsonBuilder().serializeNulls().create().toJson(entity);
                        List<MTDeliveryInfoEntity> list = JsonUtils.parseList(json, MTDeliveryInfoEntity.class);
                        // Only the first MTDeliveryInfoEntity is shown in the popup; an empty list
                        // shows it blank.
                        MTDeliveryInfoEntity infoEntity = list.size() != 0 ? list.get(0) : new MTDeliveryInfoEntity();
                        // The popup is built from the activity and the chosen entity.
                        MtDeliveryInfoPopup popup = new MtDeliveryInfoPopup(view, infoEntity);
                        popup.show();
                    }
                } else if (resultCode == 10000) {
                    view.showTip(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showTip(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadJmDeliveryInfo(Map<String, Object> parameter) {
        model.queryJiaomaStatus(parameter, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int resultCode = result.getCode();
                if (resultCode == 1) {
                    // As in loadMtDeliveryInfo, null data on code 1 shows nothing.
                    if (result.getData() != null) {
                        Object entity = result.getData();
                        // Plain Gson drops null fields before parseList reads them.
                        String json = new GsonBuilder().create().toJson(entity);
                        List<JmDeliveryInfoEntity> list = JsonUtils.parseList(json, JmDeliveryInfoEntity.class);
                        // Only the first JmDeliveryInfoEntity is shown in the popup; an empty list
                        // shows it blank.
                        JmDeliveryInfoEntity infoEntity = list.size() != 0 ? list.get(0) : new JmDeliveryInfoEntity();
                        JmDeliveryInfoPopup popup = new JmDeliveryInfoPopup(view, infoEntity);
                        popup.show();
                    }
                } else if (resultCode == 10000) {
                    view.showTip(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showTip(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadFnDeliveryInfo(Map<String, Object> parameter) {
        model.queryFengniaoStatus(parameter, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int resultCode = result.getCode();
                // Only the code-1 branch reads fiTid; other codes never touch the parameter map.
                if (resultCode == 1) {
                    // fiTid is read from the caller's map before the data is checked. A missing
                    // key gives null, and a non-String value would throw ClassCastException at
                    // this cast.
                    String fiTid = (String) parameter.get("fiTid");
                    if (result.getData() != null) {
                        Object entity = result.getData();
                        String json = new GsonBuilder().create().toJson(entity);
                        List<FnDeliveryInfoEntity> list = JsonUtils.parseList(json, FnDeliveryInfoEntity.class);
                        // Both branches build FnDeliveryInfoPopup with the same fiTid and differ
                        // only in the entity: the first list element or a blank one.
                        if (list.size() != 0) {
                            FnDeliveryInfoEntity infoEntity = list.get(0);
                            FnDeliveryInfoPopup popup = new FnDeliveryInfoPopup(view, fiTid, infoEntity);
                            popup.show();
                        } else {
                            FnDeliveryInfoPopup popup = new FnDeliveryInfoPopup(view, fiTid, new FnDeliveryInfoEntity());
                            popup.show();
                        }
                    }
                } else if (resultCode == 10000) {
                    view.showTip(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showTip(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }
}
