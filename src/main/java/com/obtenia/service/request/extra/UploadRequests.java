/*
 * Sends three requests through ApiService: a single multipart file with a token to a separate
 * upload base URL, and two parameter-map calls on the default Retrofit instance. Each runs on the
 * io scheduler and delivers on the Android main thread through an anonymous HttpErrorSubscriber.
 * The file upload hands a ResponseBody to its callback, and the other two hand over a
 * NetRequestResult.
 */
package com.obtenia.service.request.extra;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

/**
 * There are no fields, so the three methods share no state and can be called in any order.
 */
public class UploadRequests {
    /**
     * This is the only wrapper whose callback is typed on ResponseBody instead of NetRequestResult.
     * It sends one MultipartBody.Part, not a list.
     */
    public void uploadFile(MultipartBody.Part file,String token,RetrofitHelper.HttpCallback<ResponseBody> callback){
        // Same base URL as ImageRequests.uploadMultipleFiles. As a Retrofit base URL it keeps
        // its trailing '/'.
        RetrofitHelper.getRetrofit("https://uploads.example/")
                .create(ApiService.class)
                .uploadFile(file,token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object responseBody) {
                        // The emitted value is cast to ResponseBody to match the callback's type,
                        // and any other type throws ClassCastException.
                        onSuccess((ResponseBody) responseBody);
                    }

                    // The ResponseBody goes to the callback as is, and reading and closing it are
                    // left to the callback.
                    public void onSuccess(ResponseBody data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Pairs with saveHealthCardInfo below.
     */
    public void getHealthCardInfo(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Sent on the default Retrofit instance, not the upload base URL used by uploadFile.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getHealthCardInfo(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // The cast fixes the emitted type to NetRequestResult, and other types
                        // throw ClassCastException.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void saveHealthCardInfo(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // params is sent unchanged, and nothing here checks it against what getHealthCardInfo
        // returned.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .saveHealthCardInfo(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // callback runs on the main thread, so it may update views after the save.
                        callback.onSuccess(data);
                    }
                });
    }
}
