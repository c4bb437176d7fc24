/*
 * Wraps thirteen ApiService endpoints, each as a method that sends one asynchronous request and
 * reports the decoded NetRequestResult through an HttpCallback. All of them use the default
 * Retrofit instance and the same chain: create the proxy, call the endpoint with the caller's
 * options, run the request on the IO scheduler, then deliver the result on the Android main thread
 * to an HttpErrorSubscriber subclass. Nine of the methods invoke the same ApiService methods as
 * their ResourceApi counterparts, so either class sends those requests. The class keeps no fields,
 * and the methods need no call order.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

public class OrgApi {
    /**
     * AccountRequests.getBrandsByCityAndUser sends the same request.
     */
    public void getBrandsByCityAndUser(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // getDefaultRetrofit is asked again on every call; its configured base URL and converters
        // decide where this request goes and how the body turns into a NetRequestResult.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Retrofit's Observable is cold, so nothing is sent until subscribe at the end of this
        // chain. subscribeOn(io) keeps the blocking network work off the caller's thread, and
        // observeOn(mainThread) moves onNext onto the UI thread.
        service.getBrandsByCityAndUser(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    // Only onNext is overridden; onError and onCompleted come from
                    // HttpErrorSubscriber, which was handed the same callback.
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // A Retrofit call Observable emits one response and then completes, so
                        // this onNext calls onSuccess at most once per request.
                        callback.onSuccess(data);
                    }
                });

    }

    public void getAgencyStoreList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Building a fresh proxy per request keeps OrgApi free of fields, so concurrent calls
        // share no state here.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // options is handed to ApiService unchanged; this method does not add keys to it, check it
        // or copy it.
        service.getAgencyStoreList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // The cast is required because this subscriber's onNext takes Object; an
                        // item of a different type throws ClassCastException here.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void getDeliverList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // As in every method here, the response arrives later through callback; the method itself
        // returns void right after subscribing.
        service.getDeliverList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    // handleResult carries no @Override and has no caller besides onNext.
                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void getUserStoreOrders(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Every method in this class goes through getDefaultRetrofit, unlike
        // AccountApi.getUnreadMessageCount and the RoleApi methods, which pass an explicit base
        // URL to getRetrofit.
        service.getUserStoreOrders(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.addDadaTip. Both send identical requests
     * for identical options.
     */
    public void addDadaTip(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // This call and ResourceApi.addDadaTip reach one ApiService declaration, so changing its
        // parameters breaks both call sites at compile time.
        service.addDadaTip(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // onNext already runs on the main thread here, because observeOn switched
                        // threads before the item reaches this subscriber.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.updateDeliverByCourier.
     */
    public void updateDeliverByCourier(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The NetRequestResult goes to callback as received; no success flag or payload inside it
        // is inspected before onSuccess.
        service.updateDeliverByCourier(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.realBuy.
     */
    public void realBuy(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Each call subscribes anew and so issues its own request; calling realBuy twice with the
        // same options sends two requests.
        service.realBuy(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.getShopList.
     */
    public void getShopList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The list comes back whole in one NetRequestResult; nothing here pages, filters or caches
        // it.
        service.getShopList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.chooseShop.
     */
    public void chooseShop(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // chooseShop uses the same thread hops as the queries: the network call runs on an IO
        // thread and the callback runs on the main thread.
        service.chooseShop(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // onSuccess runs on the main thread, so the callback may touch views
                        // directly.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.getDadaRealTimeStatus.
     */
    public void getDadaRealTimeStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Each status query is a single request with a single response; this code does not repeat
        // it, so a newer status means calling the method again.
        service.getDadaRealTimeStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.queryFengniaoStatus.
     */
    public void queryFengniaoStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // queryFengniaoStatus, queryJiaomaStatus and queryMeituanStatus differ only in the
        // ApiService method they invoke; their threading, casting and callback handling are
        // identical.
        service.queryFengniaoStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.queryJiaomaStatus.
     */
    public void queryJiaomaStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.queryJiaomaStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // A failure here takes the inherited HttpErrorSubscriber path, not this
                        // onNext.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method as ResourceApi.queryMeituanStatus, so both produce the
     * same request.
     */
    public void queryMeituanStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Like the other status queries, this method forwards options unchanged and reports
        // through callback on the main thread.
        service.queryMeituanStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }
}
