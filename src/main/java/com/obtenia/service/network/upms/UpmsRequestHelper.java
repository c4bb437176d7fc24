/*
 * Sends a password update to the upms host through Retrofit and RxJava. The call runs on the io
 * scheduler, and the result body goes to callback.onSuccess on the Android main thread; other
 * stream events go to HttpErrorSubscriber with the same callback.
 */
package com.obtenia.service.network.upms;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpmsRequestHelper {
    public void updatePassword(Map<String, Object> params, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Uses the same base URL as UpmsRequest.login rather than the default instance.
        ApiService upmsService = RetrofitHelper.getRetrofit("https://upms.example/").create(ApiService.class);
        upmsService
                .updatePassword(params)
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
