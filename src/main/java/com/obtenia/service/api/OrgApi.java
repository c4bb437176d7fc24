package com.obtenia.service.api;

import com.obtenia.service.data.ApiService;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.error.HttpErrorSubscriber;

import java.util.Map;

import retrofit2.Retrofit;

/**
 * Every method uses getDefaultRetrofit, builds a new ApiService proxy per call, forwards options
 * unchanged and hands the result to callback.onSuccess. Most methods here call the same ApiService
 * methods as methods in ResourceApi. A change to one of those service declarations alters both
 * classes at once.
 */
public class OrgApi {
    /**
     * This ApiService method is not called from the other API classes here, so changes to it
     * affect only this caller.
     */
    public void queryBrands(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.getBrandsByCityAndUser(options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber(callback) {
                    @Override
                    public void onNext(Object o) {
                        // The cast expects a NetRequestResult. Any other emitted type throws
                        // ClassCastException, and callback.onSuccess is not called.
                        handleResult((NetRequestResult) o);
                    }

                    // handleResult is visible only inside this anonymous subscriber, and callback
                    // must remain final to be captured by it.
                    public void handleResult(NetRequestResult data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * options is forwarded without checks, so a null or empty map reaches the service as given.
     */
    public void queryStores(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.getAgencyStoreList(options)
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
     * The ApiService method invoked, not this method's name, decides which request goes out.
     */
    public void queryOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.getDeliverList(options)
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
     * options passes through unchanged. Any keys the service needs must be supplied by the caller.
     */
    public void queryOrderDetail(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.exportItems. Both send identical requests
     * for identical options.
     */
    public void addTip(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.addDadaTip(options)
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
     * This is the same ApiService method as ResourceApi.queryList.
     */
    public void confirmOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.saveItem.
     */
    public void finishOrder(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.updateItem.
     */
    public void queryShop(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.deleteItem.
     */
    public void chooseDelivery(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.queryDetail.
     */
    public void queryDeliveryInfo(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.disableItem.
     */
    public void queryFnDeliveryInfo(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
     * This is the same ApiService method as ResourceApi.revokeItem.
     */
    public void queryJmDeliveryInfo(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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

    /**
     * This is the same ApiService method as ResourceApi.countItems, so both produce the same
     * request.
     */
    public void queryMtDeliveryInfo(Map<String, Object> options, final RetrofitHelper.HttpCallback<NetRequestResult> callback) {
        Retrofit retrofit = RetrofitHelper.getDefaultRetrofit();
        ApiService service = retrofit.create(ApiService.class);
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
