/*
 * Turns a failed RxJava stream into one Chinese message for a RetrofitHelper.HttpCallback,
 * choosing the text from the Throwable's type and, for HTTP failures, from the status code;
 * subclasses still supply onNext.
 */
package com.obtenia.service.network.error;

import rx.Subscriber;

import com.obtenia.service.media.RetrofitHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 网络异常订阅
 */
public abstract class HttpErrorSubscriber<T> extends Subscriber<T> {

    /**
     * Stays null when the no-argument constructor is used, and then onError reports nothing.
     */
    private RetrofitHelper.HttpCallback<T> callback;

    public HttpErrorSubscriber(RetrofitHelper.HttpCallback<T> callback) {
        this.callback = callback;
    }

    public HttpErrorSubscriber() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            if (e instanceof HttpException) {
                //HTTP错误
                int code = ((HttpException) e).code();
                // Only 500 and 404 give the server-error text; any other status, such as 401 or
                // 503, falls to the generic text plus the exception message.
                if (code == 500 || code == 404) {
                    callback.onError("服务器出错");
                } else {
                    callback.onError("发生未知错误:" + e.getMessage());
                }
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                //连接错误
                callback.onError("服务器连接异常,请检查是否打开网络!");
            } else if (e instanceof SocketTimeoutException) {
                //超时错误
                callback.onError("服务器响应超时!");
            } else {
                //未知错误
                callback.onError("发生未知错误:" + e.getMessage());
            }
        }
    }
}
