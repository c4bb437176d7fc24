/*
 * Sends params to ApiService.submitFeedback through the default Retrofit instance on the io
 * scheduler. It then passes the emitted value, cast to NetRequestResult, to the callback on the
 * Android main thread.
 */
package com.obtenia.service.request.extra;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

public class SearchRequests {
    public void submitFeedback(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .submitFeedback(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // Any other emitted type throws ClassCastException before
                        // callback.onSuccess runs, and errors stay with HttpErrorSubscriber.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // callback must not be null.
                        callback.onSuccess(data);
                    }
                });
    }
}
