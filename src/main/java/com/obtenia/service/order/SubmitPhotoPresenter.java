/*
 * Submits a courier's photos and a description for an order in two chained requests. uploadImages
 * posts the multipart parts, and on success builds a form map from the returned image data and
 * passes it to submitInfo, which posts that map and closes the activity. The activity's loading
 * dialog stays open across the whole chain. It is dismissed by whichever step ends it, whether
 * through failure, logout or final success, so the caller shows it once before uploadImages.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.obtenia.service.R;
import com.obtenia.service.api.ImageRequests;
import com.obtenia.service.base.App;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper.HttpCallback;
import com.obtenia.service.view.SubmitPhotoAndInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class SubmitPhotoPresenter {

    private final SubmitPhotoAndInfoActivity activity;
    private final ImageRequests api;

    public SubmitPhotoPresenter(SubmitPhotoAndInfoActivity activity) {
        this.activity = activity;
        api = new ImageRequests();
    }

    public void uploadImages(List<MultipartBody.Part> partList, String token,
                             final String desc, final String orderId) {
        // The given token goes with the upload itself, while the follow-up request carries the
        // login token stored in AppSettings instead.
        api.uploadMultipleFiles(partList, token, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                int code = result.getCode();
                if (code == 1) {
                    Object data = result.getData();
                    if (data != null) {
                        // The data's string form has its first and last characters cut off; for
                        // example a list that prints as [a.jpg, b.jpg] yields a.jpg, b.jpg, which
                        // is sent as cuImages.
                        String jsonString = data.toString();
                        int length = jsonString.length();
                        String images = jsonString.substring(1, length - 1);
                        Map<String, Object> map = new HashMap<>();
                        map.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        map.put("cuOrderId", orderId);
                        map.put("cuDesc", desc);
                        map.put("cuImages", images);
                        // The dialog is not dismissed on this path because of the chaining:
                        // submitInfo dismisses it when its own reply arrives.
                        submitInfo(map);
                    } else {
                        activity.dismissLoadingDialog();
                        activity.showToast("图片解析错误");
                    }
                } else if (code == 10000) {
                    activity.dismissLoadingDialog();
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    activity.dismissLoadingDialog();
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.dismissLoadingDialog();
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }

    /**
     * Public, so it can also be called on its own with a prepared map; it dismisses the loading
     * dialog before looking at the reply, on success and on error.
     */
    public void submitInfo(Map<String, Object> map) {
        api.uploadCourierImage(map, new HttpCallback<NetRequestResult>() {

            @Override
            public void onSuccess(NetRequestResult result) {
                activity.dismissLoadingDialog();
                int code = result.getCode();
                if (code == 1) {
                    // Success closes the activity first and then toasts a fixed message.
                    activity.finish();
                    activity.showToast("提交成功");
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        activity.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.dismissLoadingDialog();
                if (!TextUtils.isEmpty(message)) {
                    activity.showToast(message);
                }
            }
        });
    }
}
