package com.obtenia.service.media;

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
        if(defaultRetrofit == null){
            OkHttpClient okClient = buildOkHttpClient();
            defaultRetrofit = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(DEFAULT_URL)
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
        customRetrofit = new Retrofit.Builder()
                .client(okClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return customRetrofit;
    }

    /**
     * 构建OkHttp
     */
    public static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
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
