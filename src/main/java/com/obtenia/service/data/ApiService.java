package com.obtenia.service.data;

import c.c_2;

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
    c_2<NetRequestResult> getVerificationCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/{id}")
    c_2<NetRequestResult> getDeliverDetail(@Path("id") String deliverId, @FieldMap Map<String, Object> map);

    @Multipart
    @POST("upload/multifile")
    c_2<NetRequestResult> uploadMultipleFiles(@Part List<MultipartBody.Part> file, @Query("access_token") String permissionToken);

    @FormUrlEncoded
    @POST("sso/obtenia_login")
    c_2<NetRequestResult> login(@FieldMap Map<String, Object> map);


    @Multipart
    @POST("upload")
    c_2<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Query("access_token") String token);

    @FormUrlEncoded
    @POST("manage/waimai/courier/resetPassword")
    c_2<NetRequestResult> resetPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/courierCount")
    c_2<NetRequestResult> getCourierCount(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/unreadNum")
    c_2<NetRequestResult> getUnreadMessageCount(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/list")
    c_2<NetRequestResult> getMessageList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/batchRead")
    c_2<NetRequestResult> markMessagesRead(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/msg/readAll")
    c_2<NetRequestResult> markAllMessagesRead(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/list")
    c_2<NetRequestResult> getDeliverList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/userstore/orderList")
    c_2<NetRequestResult> getUserStoreOrders(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/opinionFeedback")
    c_2<NetRequestResult> submitFeedback(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/user/updatePassword")
    c_2<NetRequestResult> updatePassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/saveCourierHealthCardInfo")
    c_2<NetRequestResult> saveHealthCardInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/showCourierHealthCardInfo")
    c_2<NetRequestResult> getHealthCardInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/brand/selectByCityAndUser")
    c_2<NetRequestResult> getBrandsByCityAndUser(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/agencystore/list")
    c_2<NetRequestResult> getAgencyStoreList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/rob")
    c_2<NetRequestResult> robDeliver(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/updateByCourier")
    c_2<NetRequestResult> updateDeliverByCourier(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/realbuy")
    c_2<NetRequestResult> realBuy(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/shop/list")
    c_2<NetRequestResult> getShopList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/chooseShop")
    c_2<NetRequestResult> chooseShop(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/getRealTimeStatus")
    c_2<NetRequestResult> getDadaRealTimeStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/list")
    c_2<NetRequestResult> getCourierList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/regionList")
    c_2<NetRequestResult> getCourierRegionList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/givesender")
    c_2<NetRequestResult> giveSender(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/myCourier")
    c_2<NetRequestResult> getMyCourier(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/deliver/order/search")
    c_2<NetRequestResult> searchDeliverOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/courierLocation")
    c_2<NetRequestResult> uploadCourierLocation(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/receiveLoginTime")
    c_2<NetRequestResult> reportLoginTime(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/courier/checkIsUpload")
    c_2<NetRequestResult> checkIsUpload(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/orderCancel")
    c_2<NetRequestResult> cancelDadaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/sendOrder")
    c_2<NetRequestResult> sendDadaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/dada/dispatcher/addTip")
    c_2<NetRequestResult> addDadaTip(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("manage/waimai/fengniao/pushOrder")
    c_2<NetRequestResult> pushFengniaoOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/pushOrder")
    c_2<NetRequestResult> pushJiaomaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/createByShop")
    c_2<NetRequestResult> createMeituanDelivery(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/fengniao/cancel")
    c_2<NetRequestResult> cancelFengniaoOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/fengniao/statusQuery")
    c_2<NetRequestResult> queryFengniaoStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/cancel")
    c_2<NetRequestResult> cancelJiaomaOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/jiaoma/statusQuery")
    c_2<NetRequestResult> queryJiaomaStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/cancel")
    c_2<NetRequestResult> cancelMeituanDelivery(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/meituan/delivery/statusQuery")
    c_2<NetRequestResult> queryMeituanStatus(@FieldMap Map<String, Object> map);




    @FormUrlEncoded
    @POST("manage/waimai/courier/image/upload")
    c_2<NetRequestResult> uploadCourierImage(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("manage/waimai/report/balanceCourier/courier")
    c_2<NetRequestResult> getCourierBalance(@FieldMap Map<String, Object> map);
}
