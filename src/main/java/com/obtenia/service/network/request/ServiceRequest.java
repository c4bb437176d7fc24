/*
 * Sends two calls, a verification-code request and a password reset, through the default Retrofit
 * service and hands each result to the caller's callback. Each method builds its own ApiService
 * proxy, runs the request on the RxJava io scheduler and delivers results on the Android main
 * thread, so callbacks may touch views.
 */
package com.obtenia.service.network.request;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceRequest {
    /**
     * Returns at once. The result arrives later through callback.onSuccess, and other stream
     * events are left to HttpErrorSubscriber, which holds the same callback.
     */
    public void getVerificationCode(String mobile, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // mobile goes to getVerificationCode unchanged; nothing here checks it for null or empty.
        ApiService request = RetrofitHelper.getDefaultRetrofit().create(ApiService.class);
        request
                .getVerificationCode(mobile)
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
     * params goes to resetPassword unchanged, and the result reaches the caller only through
     * callback.
     */
    public void resetPassword(Map<String, Object> params, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        ApiService request = RetrofitHelper.getDefaultRetrofit().create(ApiService.class);
        request
                .resetPassword(params)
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
