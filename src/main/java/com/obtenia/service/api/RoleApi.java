/*
 * Calls three ApiService message endpoints, each against a Retrofit instance built from an
 * explicit base URL rather than the default one. The path matches the other api classes: build the
 * proxy, pass the caller's options unchanged, run the request on the IO scheduler and deliver the
 * NetRequestResult to the HttpCallback on the Android main thread. The class keeps no state.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

public class RoleApi {
    public void getMessageList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // The same literal base URL appears in all three methods and in
        // AccountApi.getUnreadMessageCount, so moving that server means editing each getRetrofit
        // call.
        Retrofit retrofit = RetrofitHelper.getRetrofit("https://upms.backend.example/");
        ApiService service = retrofit.create(ApiService.class);
        service.getMessageList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because this subscriber's onNext takes Object;
                        // another emitted type throws ClassCastException.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void markMessagesRead(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getRetrofit("https://upms.backend.example/");
        ApiService service = retrofit.create(ApiService.class);
        // Marking is reported like a query: the server's NetRequestResult goes to onSuccess, and
        // no list or count is refreshed here.
        service.markMessagesRead(options)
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

    public void markAllMessagesRead(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getRetrofit("https://upms.backend.example/");
        ApiService service = retrofit.create(ApiService.class);
        // The mark-all call still takes an options map, which is forwarded without checks.
        service.markAllMessagesRead(options)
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
