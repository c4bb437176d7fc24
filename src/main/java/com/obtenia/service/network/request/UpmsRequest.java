/*
 * Sends a login and a login-time report and passes each result body to the caller's callback on
 * the main thread. Each method makes a fresh ApiService proxy from its Retrofit instance,
 * subscribes on the io scheduler and observes on the Android main thread. Only onNext is handled
 * here; other events are left to HttpErrorSubscriber, which is built around the same callback.
 */
package com.obtenia.service.network.request;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The two calls reach different hosts: login uses the upms base URL, and reportLoginTime uses
 * the default Retrofit instance.
 */
public class UpmsRequest {
    public void login(Map<String, Object> params, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // A new proxy is created on every login from whatever instance getRetrofit returns for
        // that base URL.
        ApiService upmsService = RetrofitHelper.getRetrofit("https://upms.example/").create(ApiService.class);
        upmsService
                .login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber<NetRequestResult>(callback) {
                    @Override
                    public void onNext(NetRequestResult json) {
                        callback.onSuccess(json);
                    }
                });
    }

    /**
     * The class keeps no fields, so this call does not depend on login having run first in the
     * same object.
     */
    public void reportLoginTime(Map<String, Object> params, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        ApiService reportService = RetrofitHelper.getDefaultRetrofit().create(ApiService.class);
        reportService
                .reportLoginTime(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber<NetRequestResult>(callback) {
                    @Override
                    public void onNext(NetRequestResult json) {
                        callback.onSuccess(json);
                    }
                });
    }
}
