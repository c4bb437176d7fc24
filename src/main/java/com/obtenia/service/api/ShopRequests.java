/*
 * Wraps twelve ApiService endpoints, all on the default Retrofit instance, as void methods that
 * take a parameter map and a NetRequestResult callback. Each method creates an ApiService proxy
 * and calls its endpoint to obtain an RxJava 1 Observable. It subscribes on the io scheduler so
 * the network work leaves the caller's thread, and it observes on the Android main thread. An
 * anonymous HttpErrorSubscriber built with the callback casts each emitted value to
 * NetRequestResult and forwards it to callback.onSuccess, and errors go to that subscriber's
 * inherited handling. There are no fields, so the methods share no state and need no call order.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

/**
 * The class has no state of its own, and each method builds its whole request pipeline from
 * scratch on every call.
 */
public class ShopRequests {
    /**
     * UserRequests and ProfileRequests call getMyCourier too, so a change to that endpoint changes
     * all three.
     */
    public void getMyCourier(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // getDefaultRetrofit is read on each call, so the host and setup used are whatever that
        // method returns at that moment.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getMyCourier(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // The cast fixes the emitted type, and a value that is not a
                        // NetRequestResult throws ClassCastException so callback.onSuccess is
                        // never reached.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // observeOn moved delivery to the Android main thread, so the callback may
                        // update views but should not block.
                        callback.onSuccess(data);
                    }
                });
    }

    public void searchDeliverOrder(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // params is sent as given, so an empty map is passed through and no default keys are added
        // here.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .searchDeliverOrder(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // onNext is the only caller of onSuccess in this subscriber, and it
                        // forwards the object unchanged.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * ContentRequests and AccountRequests call robDeliver too, so all three move together.
     */
    public void robDeliver(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Calling robDeliver twice sends two separate requests, because nothing here suppresses
        // duplicates or cancels an earlier one.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .robDeliver(params)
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

    public void addDadaTip(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Same shape as the methods above, where only the ApiService method differs, so a change
        // to the scheduler or result handling must be repeated in each method.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .addDadaTip(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // callback must not be null, since it is dereferenced here on every
                        // successful result.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void updateDeliverByCourier(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // The request itself runs on the io scheduler, so calling this from the main thread does
        // not block it.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .updateDeliverByCourier(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // The emitted Object is narrowed to NetRequestResult here, and because
                        // onNext takes Object, the compiler does not check this against the
                        // ApiService method's declared type.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public void realBuy(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // No retry or timeout is set in this chain, so such behaviour, if any, comes from the
        // Retrofit instance or HttpErrorSubscriber.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .realBuy(params)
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

    public void getShopList(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // The callback receives the whole NetRequestResult, and any unpacking of its contents is
        // left to the caller.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getShopList(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        // No field of NetRequestResult is inspected here, so the caller decides
                        // whether the result counts as success.
                        callback.onSuccess(data);
                    }
                });
    }

    public void chooseShop(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // callback is captured by the anonymous subscriber and also passed to its constructor, so
        // the same object is used for success here and is available to HttpErrorSubscriber.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .chooseShop(params)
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

    /**
     * ReportRequests, OrgApi and ResourceApi call getDadaRealTimeStatus too.
     */
    public void getDadaRealTimeStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // This method and the three status queries below follow one pattern: params go in, and a
        // NetRequestResult comes out on the main thread.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .getDadaRealTimeStatus(params)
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

    /**
     * ReportRequests, OrgApi and ResourceApi call queryFengniaoStatus too.
     */
    public void queryFengniaoStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Each status query is a single request, so any polling must be done by the caller calling
        // again.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryFengniaoStatus(params)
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

    /**
     * ReportRequests, OrgApi and ResourceApi call queryJiaomaStatus too.
     */
    public void queryJiaomaStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // Results from separate calls arrive independently, so their callbacks may run in any
        // order.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryJiaomaStatus(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object requestResult) {
                        // Every status query here goes through the default Retrofit instance,
                        // unlike the upload calls, which pass their own base URL.
                        onSuccess((NetRequestResult) requestResult);
                    }

                    public void onSuccess(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * ReportRequests, OrgApi and ResourceApi call queryMeituanStatus too.
     */
    public void queryMeituanStatus(Map<String, Object> params, RetrofitHelper.HttpCallback<NetRequestResult> callback){
        // onSuccess passes data on unchanged, and any interpretation happens in the callback.
        RetrofitHelper.getDefaultRetrofit()
                .create(ApiService.class)
                .queryMeituanStatus(params)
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
