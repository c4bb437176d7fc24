/*
 * Wraps five ApiService endpoints on the default Retrofit instance: one takes a deliverId string
 * ahead of its parameter map, and the other four take a map only. Each method creates an
 * ApiService proxy and calls its endpoint for an RxJava 1 Observable. It runs the request on the
 * io scheduler and observes on the Android main thread. An anonymous HttpErrorSubscriber built
 * with the callback casts the emitted value to NetRequestResult and forwards it to
 * callback.onSuccess, leaving errors to the subscriber's own handling. The class keeps no state.
 */
package com.obtenia.service.request.extra;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

public class ReportRequests {
    /**
     * deliverId goes to getDeliverDetail ahead of params, the same call as
     * ContentRequests.getDeliverDetail.
     */
    public void getDeliverDetail(String deliverId,Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // deliverId and params are not checked here, so a null or empty deliverId is passed to
        // ApiService as given.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDeliverDetail(deliverId,params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // If the emitted value is not a NetRequestResult, the cast throws
                        // ClassCastException and the callback is not called.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // Because of observeOn, this runs on the Android main thread.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * ShopRequests, OrgApi and ResourceApi call getDadaRealTimeStatus too.
     */
    public void getDadaRealTimeStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // The pipeline is built anew on each call, so there is no shared subscription to cancel or
        // reuse.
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
     * ShopRequests, OrgApi and ResourceApi call queryMeituanStatus too.
     */
    public void queryMeituanStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Each call is one request, and any repeat querying is left to the caller.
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
                        // The object handed to the callback is the one the Observable emitted, not
                        // a copy.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * ShopRequests, OrgApi and ResourceApi call queryJiaomaStatus too.
     */
    public void queryJiaomaStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Results of different status queries come back independently and may reach their
        // callbacks in any order.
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
     * ShopRequests, OrgApi and ResourceApi call queryFengniaoStatus too.
     */
    public void queryFengniaoStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Same shape as the other status queries, where only the ApiService method differs, so a
        // change to threading or result handling must be made in each.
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
}
