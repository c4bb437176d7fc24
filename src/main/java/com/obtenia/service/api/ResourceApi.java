/*
 * Sends eighteen kinds of asynchronous request through the default Retrofit instance and reports
 * each decoded NetRequestResult to a caller-supplied HttpCallback. Every method creates an
 * ApiService proxy, calls one endpoint, runs the request on RxJava's IO scheduler and observes it
 * on the Android main thread. There, an HttpErrorSubscriber subclass forwards each emitted item to
 * callback.onSuccess. getDeliverDetail alone takes an identifier besides the options map; the
 * others forward only options. Nine methods share their ApiService method with OrgApi, and the
 * class keeps no fields, so calls need no order and may overlap.
 */
package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

public class ResourceApi {
    /**
     * deliverId is passed first and options second, in the order getDeliverDetail takes them. Neither
     * is checked for null or empty here.
     */
    public void getDeliverDetail(String deliverId, Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Every method in this class uses the default Retrofit instance; none passes an explicit
        // base URL to getRetrofit.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // deliverId and options go to ApiService in that order; where each lands in the request is
        // set by ApiService's annotations, not here.
        service.getDeliverDetail(deliverId, options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // observeOn has already moved this onto the main thread; the cast throws
                        // ClassCastException if the converter yields another type.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // The detail result reaches the caller only through onSuccess; the method
                        // returns void and stores nothing.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method that OrgApi.updateDeliverByCourier calls, so both send the
     * same request for the same options.
     */
    public void updateDeliverByCourier(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // getDefaultRetrofit is called afresh each time; whichever base URL and converters it
        // carries decide where this request goes and how its body is decoded.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The chain is cold until subscribe, so the request starts only when this statement
        // reaches subscribe, and then on an IO thread.
        service.updateDeliverByCourier(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // Only onNext is overridden; errors and completion are left to
                        // HttpErrorSubscriber, which holds the same callback.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * This is the same ApiService method that OrgApi.realBuy calls. A change to that service
     * declaration affects both.
     */
    public void realBuy(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Repeated calls are independent: each builds its own proxy and subscription, so the same
        // options sent twice produce two requests.
        service.realBuy(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // onSuccess fires on the main thread, at most once from this onNext per
                        // request.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * OrgApi.getShopList calls this same ApiService method.
     */
    public void getShopList(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The response is passed on untouched; no field of NetRequestResult is read or checked
        // before onSuccess.
        service.getShopList(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // handleResult has no caller besides onNext.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * OrgApi.chooseShop calls this same ApiService method.
     */
    public void chooseShop(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // chooseShop shares the single-response pattern of the other methods: one emitted item,
        // one onSuccess, on the main thread.
        service.chooseShop(options)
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
     * OrgApi.getDadaRealTimeStatus calls this same ApiService method.
     */
    public void getDadaRealTimeStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // A Retrofit call Observable emits one response and completes, so each call yields at most
        // one status; a newer status needs another call.
        service.getDadaRealTimeStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // The status object is handed over whole; interpreting it is up to the
                        // caller's HttpCallback.
                        callback.onSuccess(data);
                    }
                });

    }

    public void cancelDadaOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // cancelDadaOrder, cancelFengniaoOrder, cancelJiaomaOrder and cancelMeituanDelivery differ
        // only in the ApiService method they invoke; none checks options or any prior order state
        // before sending.
        service.cancelDadaOrder(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // Whether the cancellation succeeded is not judged here; whatever the
                        // server returns is passed to onSuccess as a NetRequestResult.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * options is forwarded as is.
     */
    public void sendDadaOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        // Building a fresh proxy per request keeps ResourceApi free of fields, so overlapping
        // calls share nothing in this class.
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.sendDadaOrder(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // handleResult is reached only from here and carries no @Override; it is a
                        // helper of this anonymous subscriber.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // The submission result is delivered as is; a NetRequestResult arrives
                        // through onSuccess whatever its contents.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * OrgApi.addDadaTip calls this same ApiService method, so the two send identical requests for
     * identical options.
     */
    public void addDadaTip(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // A signature change to ApiService.addDadaTip must be made in both classes that call it.
        service.addDadaTip(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // The tip result is passed through unchanged, exactly as in
                        // OrgApi.addDadaTip.
                        callback.onSuccess(data);
                    }
                });

    }

    public void pushFengniaoOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // pushFengniaoOrder, pushJiaomaOrder and createMeituanDelivery follow the same chain as
        // every other method; only the ApiService method differs.
        service.pushFengniaoOrder(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // The cast is required because this subscriber's onNext takes Object.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    public void pushJiaomaOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The result goes to callback as received; the caller has to read from the
        // NetRequestResult whether the push succeeded.
        service.pushJiaomaOrder(options)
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

    public void createMeituanDelivery(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // A second call while one is in flight starts a second, independent request, and the two
        // callbacks may fire in either order.
        service.createMeituanDelivery(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // handleResult only forwards the result; nothing in this class maps a
                        // NetRequestResult to another type.
                        callback.onSuccess(data);
                    }
                });

    }

    public void cancelFengniaoOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // options is forwarded unchanged; this method adds no keys and does no null check.
        service.cancelFengniaoOrder(options)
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
     * OrgApi.queryFengniaoStatus calls this same ApiService method.
     */
    public void queryFengniaoStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The request runs on an IO thread and the callback fires on the main thread, so the
        // caller need not switch threads.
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

    public void cancelJiaomaOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // Like the other cancel methods, this one returns right after subscribing; the caller
        // learns the outcome only in callback.
        service.cancelJiaomaOrder(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        // Any error raised by the cancel request is routed through
                        // HttpErrorSubscriber, not through this method.
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * OrgApi.queryJiaomaStatus calls this same ApiService method.
     */
    public void queryJiaomaStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // queryJiaomaStatus uses the default Retrofit, the same as its OrgApi twin, so both
        // resolve the endpoint against the same instance configuration.
        service.queryJiaomaStatus(options)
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

    public void cancelMeituanDelivery(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // cancelMeituanDelivery ends its chain like the others: one NetRequestResult per response,
        // passed to onSuccess without inspection.
        service.cancelMeituanDelivery(options)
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
     * OrgApi.queryMeituanStatus calls this same ApiService method, so both send the same request.
     */
    public void queryMeituanStatus(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // This is the last of the status queries; like the rest, it issues one request per call
        // and does not poll.
        service.queryMeituanStatus(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // A ClassCastException from this cast occurs on the main thread, where
                        // onNext runs.
                        handleResult((NetRequestResult) o);
                    }

                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }
}
