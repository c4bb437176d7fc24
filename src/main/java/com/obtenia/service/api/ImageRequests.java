/*
 * Sends two kinds of upload through ApiService: a list of multipart parts with a token to a
 * separate upload base URL, and a parameter map through the default Retrofit instance. Both run on
 * the io scheduler and cast the emitted value to NetRequestResult on the Android main thread. They
 * pass it to the callback, with errors left to HttpErrorSubscriber.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class ImageRequests {
    /**
     * All of files and token go out in a single uploadMultipleFiles call. UploadRequests.uploadFile
     * sends just one MultipartBody.Part to the same host.
     */
    public void uploadMultipleFiles(List<MultipartBody.Part> files,String token,RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // getRetrofit is given the base URL on each call instead of using the default instance,
        // and Retrofit requires a base URL that ends in '/'.
        RetrofitHelper.getRetrofit("https://uploads.example/")
                .create(ApiService.class)
                .uploadMultipleFiles(files,token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // callback must be non-null, because it is called directly on the main
                        // thread.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Unlike uploadMultipleFiles, this sends no multipart parts, only params, and it goes to the
     * default host.
     */
    public void uploadCourierImage(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .uploadCourierImage(params)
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
}
