/*
 * Builds Retrofit instances that decode bodies with Gson and return RxJava call adapters, each on
 * a new OkHttp client with fixed timeouts. The instance for DEFAULT_URL is created once and
 * cached, while getRetrofit builds a fresh one on every call. Both pass their base URL through
 * hostUrl, so a backend.url system property redirects the host of any base URL built here to one
 * server.
 */
package com.obtenia.service.media;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit助手类
 */
public class RetrofitHelper {

    // 默认服务器地址
    private static String DEFAULT_URL = "https://api.app.example/";
    // 默认Retrofit对象
    private static Retrofit defaultRetrofit;
    // 自定义Retrofit对象
    private static Retrofit customRetrofit;

    /**
     * 获取默认Retrofit
     */
    public static Retrofit getDefaultRetrofit() {
        // Created lazily on the first call and reused afterwards; a backend.url set after that
        // does not affect the cached instance.
        if(defaultRetrofit == null){
            OkHttpClient okClient = buildOkHttpClient();
            defaultRetrofit = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(hostUrl(DEFAULT_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return defaultRetrofit;
    }

    /**
     * 获取自定义Retrofit
     */
    public static Retrofit getRetrofit(String url) {
        OkHttpClient okClient = buildOkHttpClient();
        // Rebuilt on every call and replaces the previously stored instance, so callers keep the
        // returned object themselves.
        customRetrofit = new Retrofit.Builder()
                .client(okClient)
                .baseUrl(hostUrl(url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return customRetrofit;
    }

    /**
     * 服务器地址：设置了系统属性backend.url（如 http://127.0.0.1:8080/）时，
     * 代码中的各主机（含websocket）都指向它
     */
    public static String hostUrl(String url) {
        String backend = System.getProperty("backend.url");
        return TextUtils.isEmpty(backend) ? url : url.replaceFirst("^[a-z]+://[^/]+/", backend);
    }

    /**
     * 构建OkHttp
     */
    public static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Reads may wait up to 60 seconds and connection setup up to 12.
        builder.readTimeout(60, TimeUnit.SECONDS);// 设置超时时间
        builder.connectTimeout(12, TimeUnit.SECONDS);
        return builder.build();
    }

    //网络请求回调
    public interface HttpCallback<T> {
        /***
         * 请求成功时
         */
        void onSuccess(T body);

        /***
         * 请求失败时
         */
        void onError(String msg);
    }

}
