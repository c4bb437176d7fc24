/*
 * Sends three independent asynchronous requests through a Retrofit-generated ApiService and hands
 * each decoded NetRequestResult to the caller's HttpCallback. Each method picks a Retrofit
 * instance, builds the proxy, calls one endpoint with the caller's options map, runs the request
 * on RxJava's IO scheduler and observes it on the Android main thread. No state is shared, so the
 * methods can be called in any order or at the same time.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

public class AccountApi {

    public void getCourierCount(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Retrofit.create builds a new ApiService proxy from the interface's annotations on each
        // call; nothing is cached in this class.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The Observable does nothing until subscribe. subscribeOn(io) then runs the request off
        // the caller's thread, and observeOn(mainThread) brings onNext back to the UI thread, so
        // the method returns before any response arrives.
        service.getCourierCount(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void getUnreadMessageCount(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Unlike its two siblings, this method builds Retrofit from a fixed base URL, so a change
        // to the default instance does not move this endpoint.
        Retrofit retrofit = RetrofitHelper.getRetrofit("https://upms.backend.example/");
        ApiService service = retrofit.create(ApiService.class);
        service.getUnreadMessageCount(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void checkIsUpload(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.checkIsUpload(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }
}
