/*
 * Declares the server endpoints as a Retrofit interface; a Retrofit instance turns each method
 * into a POST to the shown path relative to its base URL. Most methods are form-encoded and send
 * every entry of the caller's map as a form field, so the caller must put the access token and all
 * other parameters in that map, as App does with access_token, lat and lng. Each returns an RxJava
 * Observable; no request is sent until it is subscribed, and each subscription makes its own call.
 */
package com.obtenia.service.data;

import rx.Observable;

import com.obtenia.service.entity.NetRequestResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @FormUrlEncoded
    @POST("manage/waimai/courier/getCode")
    Observable<NetRequestResult> getVerificationCode(@Field("mobile") String mobile);

    /**
     * The {id} segment is replaced with deliverId, which must not be null, and the map still
     * travels as form fields in the body.
     */
    @FormUrlEncoded
    @POST("manage/waimai/deliver/{id}")
    Observable<NetRequestResult> getDeliverDetail(@Path("id") String deliverId, @FieldMap Map<String, Object> map);

    /**
     * Multipart request whose parts the caller builds in full; the token goes in the query string,
     * and a null token drops the parameter instead of failing.
     */
    @Multipart
    @POST("upload/multifile")
    Observable<NetRequestResult> uploadMultipleFiles(@Part List<MultipartBody.Part> files, @Query("access_token") String token);

    @FormUrlEncoded
    @POST("sso/obtenia_login")
    Observable<NetRequestResult> login(@FieldMap Map<String, Object> map);


    /**
     * Gives the raw response body instead of a NetRequestResult, so the caller reads and parses
     * the reply itself.
     */
    @Multipart
    @POST("upload")
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Query("access_token") String token);

    @FormUrlEncoded
    @POST("manage/waimai/courier/resetPassword")
    Observable<NetRequestResult> resetPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/courierCount")
    Observable<NetRequestResult> getCourierCount(@FieldMap Map<String, Object> map);

    /**
     * The message endpoints share the form-map convention; their field names are set by the
     * callers, not here.
     */
    @FormUrlEncoded
    @POST("manage/msg/unreadNum")
    Observable<NetRequestResult> getUnreadMessageCount(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/list")
    Observable<NetRequestResult> getMessageList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/batchRead")
    Observable<NetRequestResult> markMessagesRead(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/readAll")
    Observable<NetRequestResult> markAllMessagesRead(@FieldMap Map<String, Object> map);

    /**
     * Each map value is turned into its string form and URL-encoded; for example a double 39.9 is
     * sent as lat=39.9.
     */
    @FormUrlEncoded
    @POST("manage/waimai/deliver/list")
    Observable<NetRequestResult> getDeliverList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/userstore/orderList")
    Observable<NetRequestResult> getUserStoreOrders(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/opinionFeedback")
    Observable<NetRequestResult> submitFeedback(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/user/updatePassword")
    Observable<NetRequestResult> updatePassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/saveCourierHealthCardInfo")
    Observable<NetRequestResult> saveHealthCardInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/showCourierHealthCardInfo")
    Observable<NetRequestResult> getHealthCardInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/brand/selectByCityAndUser")
    Observable<NetRequestResult> getBrandsByCityAndUser(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/agencystore/list")
    Observable<NetRequestResult> getAgencyStoreList(@FieldMap Map<String, Object> map);

    /**
     * Like the other delivery calls, this one takes an untyped map, so the compiler checks neither
     * the field names nor their types.
     */
    @FormUrlEncoded
    @POST("manage/waimai/deliver/rob")
    Observable<NetRequestResult> robDeliver(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/updateByCourier")
    Observable<NetRequestResult> updateDeliverByCourier(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/realbuy")
    Observable<NetRequestResult> realBuy(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/shop/list")
    Observable<NetRequestResult> getShopList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/chooseShop")
    Observable<NetRequestResult> chooseShop(@FieldMap Map<String, Object> map);

    /**
     * This call and those from orderCancel to addTip share one path prefix, and each sends only
     * the caller's map.
     */
    @FormUrlEncoded
    @POST("manage/waimai/dada/getRealTimeStatus")
    Observable<NetRequestResult> getDadaRealTimeStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/list")
    Observable<NetRequestResult> getCourierList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/regionList")
    Observable<NetRequestResult> getCourierRegionList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/givesender")
    Observable<NetRequestResult> giveSender(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/myCourier")
    Observable<NetRequestResult> getMyCourier(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/order/search")
    Observable<NetRequestResult> searchDeliverOrder(@FieldMap Map<String, Object> map);

    /**
     * Called by App's location listener for each fix, with access_token, lat and lng in the map.
     */
    @FormUrlEncoded
    @POST("manage/waimai/courier/courierLocation")
    Observable<NetRequestResult> uploadCourierLocation(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/receiveLoginTime")
    Observable<NetRequestResult> reportLoginTime(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/checkIsUpload")
    Observable<NetRequestResult> checkIsUpload(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/orderCancel")
    Observable<NetRequestResult> cancelDadaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/sendOrder")
    Observable<NetRequestResult> sendDadaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/addTip")
    Observable<NetRequestResult> addDadaTip(@FieldMap Map<String, Object> map);


    /**
     * The push, cancel and status calls below use one path prefix per external service and the
     * same map convention.
     */
    @FormUrlEncoded
    @POST("manage/waimai/fengniao/pushOrder")
    Observable<NetRequestResult> pushFengniaoOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/pushOrder")
    Observable<NetRequestResult> pushJiaomaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/createByShop")
    Observable<NetRequestResult> createMeituanDelivery(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/fengniao/cancel")
    Observable<NetRequestResult> cancelFengniaoOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/fengniao/statusQuery")
    Observable<NetRequestResult> queryFengniaoStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/cancel")
    Observable<NetRequestResult> cancelJiaomaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/statusQuery")
    Observable<NetRequestResult> queryJiaomaStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/cancel")
    Observable<NetRequestResult> cancelMeituanDelivery(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/statusQuery")
    Observable<NetRequestResult> queryMeituanStatus(@FieldMap Map<String, Object> map);




    /**
     * Form-encoded despite the upload path, so any image data has to fit in string form fields.
     */
    @FormUrlEncoded
    @POST("manage/waimai/courier/image/upload")
    Observable<NetRequestResult> uploadCourierImage(@FieldMap Map<String, Object> map);

    /**
     * Last endpoint; like the rest it emits the reply parsed into NetRequestResult.
     */
    @FormUrlEncoded
    @POST("manage/waimai/report/balanceCourier/courier")
    Observable<NetRequestResult> getCourierBalance(@FieldMap Map<String, Object> map);
}
