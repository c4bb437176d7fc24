/*
 * Holds a single method that sends params to ApiService.getDeliverList through the default
 * Retrofit instance. It runs the request on the io scheduler and passes the cast NetRequestResult
 * to the callback on the main thread.
 */
package com.obtenia.service.request.extra;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

public class HistoryRequests {
    /**
     * AccountRequests, CartRequests and OrgApi call getDeliverList too.
     */
    public void getDeliverList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Nothing is stored between calls, and each invocation builds a new ApiService proxy and
        // subscription.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDeliverList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // Runs on the main thread, so the callback can update the UI.
                        callback.onSuccess(data);
                    }
                });
    }
}
