/*
 * Wraps five ApiService endpoints on the default Retrofit instance, each as a void method that
 * takes a parameter map and a NetRequestResult callback. Every method creates an ApiService proxy
 * and calls its endpoint for an RxJava 1 Observable. It runs the request on the io scheduler and
 * observes the result on the Android main thread. An anonymous HttpErrorSubscriber, built with the
 * same callback, casts the emitted value to NetRequestResult and passes it to callback.onSuccess,
 * while error and completion events are left to HttpErrorSubscriber. The class has no fields, so
 * its methods share no state and can be called in any order.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

public class AccountRequests {
    /**
     * Returns without waiting for the request, and the result arrives later through callback.
     * params reaches the endpoint unchanged, and callback must not be null because onSuccess calls
     * it directly.
     */
    public void getBrandsByCityAndUser(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // The Retrofit instance is looked up and a fresh ApiService proxy is created on every
        // call, so this class caches nothing between requests.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getBrandsByCityAndUser(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // onNext receives Object, so this cast is where the type is fixed. A value
                        // of any other type throws ClassCastException before the callback runs.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * OrgApi.getAgencyStoreList sends the same request.
     */
    public void getAgencyStoreList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getAgencyStoreList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // Because of the observeOn above, this runs on the Android main thread, so
                        // the callback may touch views.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * HistoryRequests, CartRequests and OrgApi call getDeliverList too, so a change there affects
     * all four.
     */
    public void getDeliverList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDeliverList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // The object passed on is the one the Observable emitted, and no copy or
                        // unwrapping happens here.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void getUserStoreOrders(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getUserStoreOrders(params)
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
     * ShopRequests and ContentRequests call robDeliver too.
     */
    public void robDeliver(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .robDeliver(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // Each call sends its own request, and repeated calls are not merged or
                        // cancelled here.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }
}
