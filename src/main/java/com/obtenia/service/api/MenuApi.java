/*
 * Sends three asynchronous requests, all through the default Retrofit instance, and passes each
 * response to the caller's HttpCallback as a NetRequestResult. Each method builds an ApiService
 * proxy, calls its endpoint with the caller's options map, performs the request on the IO
 * scheduler and delivers onNext on the Android main thread. Errors and completion are not handled
 * here; they go to the inherited HttpErrorSubscriber, which receives the same callback.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

public class MenuApi {
    public void getCourierRegionList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // options reaches the endpoint unchanged; nothing here checks it for null or for required
        // keys.
        service.getCourierRegionList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because this subscriber's onNext takes Object; any
                        // other emitted type throws ClassCastException instead of reaching
                        // callback.
                        handleResult((NetRequestResult) o);
                    }

                    // handleResult has no @Override and no caller but onNext; it exists only on
                    // this anonymous subscriber.
                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void getCourierList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.getCourierList(options)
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

    public void giveSender(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // giveSender reports back exactly like the list queries: one onSuccess per emitted item,
        // on the main thread.
        service.giveSender(options)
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
