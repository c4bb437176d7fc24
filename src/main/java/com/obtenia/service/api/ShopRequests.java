package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

/**
 * Each method wraps one ApiService call made from the default Retrofit and returns nothing. The
 * result reaches the caller only through callback, and params is handed to the endpoint as it is.
 */
public class ShopRequests {
    /**
     * Uses getMyCourier, as do UserRequests.submitUserUpdate and
     * ProfileRequests.submitProfileEdit, so a change to that endpoint changes all three.
     */
    public void submitOrderList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // A new ApiService proxy is created on every call and none is kept in a field.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getMyCourier(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    // The callback given to HttpErrorSubscriber's constructor is the same one that
                    // receives the success value below.
                    @Override
                    public void onNext(Object requestResult) {
                        // Any emitted value that is not a NetRequestResult throws
                        // ClassCastException here.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    // A null callback is not caught up front. It throws NullPointerException only
                    // when a value arrives, after the request has gone out.
                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderDetail(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .searchDeliverOrder(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Uses robDeliver, as do ContentRequests.submitContentQuery and
     * AccountRequests.submitAccountQuery, so all three move together.
     */
    public void submitOrderCreate(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .robDeliver(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderCancel(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .addDadaTip(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderPay(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .updateDeliverByCourier(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderRefund(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .realBuy(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderReview(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getShopList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void submitOrderShip(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .chooseShop(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Uses getDadaRealTimeStatus, the same endpoint as ReportRequests.submitReport.
     */
    public void submitOrderReceive(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDadaRealTimeStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Uses queryFengniaoStatus, the same endpoint as ReportRequests.submitReportExport.
     */
    public void submitGoodsList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryFengniaoStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Uses queryJiaomaStatus, the same endpoint as ReportRequests.submitReportList.
     */
    public void submitGoodsDetail(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryJiaomaStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Uses queryMeituanStatus, the same endpoint as ReportRequests.submitReportDetail.
     */
    public void submitGoodsSearch(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryMeituanStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }
}
