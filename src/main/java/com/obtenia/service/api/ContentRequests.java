/*
 * Wraps two ApiService endpoints on the default Retrofit instance: one takes a deliverId string
 * plus a parameter map, the other only a map. Each runs the request on the io scheduler and hands
 * the emitted value, cast to NetRequestResult, to the callback on the Android main thread, leaving
 * errors to HttpErrorSubscriber.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

public class ContentRequests {
    /**
     * deliverId is passed to getDeliverDetail ahead of params. ReportRequests.getDeliverDetail makes
     * the same call.
     */
    public void getDeliverDetail(String deliverId,Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Neither deliverId nor params is checked here, so null or empty values go to ApiService
        // as given.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDeliverDetail(deliverId,params)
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
     * ShopRequests and AccountRequests call robDeliver too.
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
                        // The cast is the only conversion applied, and any emitted type other than
                        // NetRequestResult throws ClassCastException instead of reaching the
                        // callback.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    // Runs on the main thread through observeOn, so the callback may update the UI
                    // directly.
                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }
}
