/*
 * Uploads an image, then loads and saves health card details for HealthProveActivity through
 * UploadRequests. uploadImage takes the whole raw response body as the photo URL and hands it to
 * the activity. loadHealthInfo and submitHealthProve use the usual NetRequestResult routing: code
 * 1 carries the data or confirms the save, code 10000 shows the login_overdue text and logs out,
 * and other codes show the server message when it has text. Every callback hides the loading
 * indicator before doing anything else.
 */
package com.obtenia.service.presenter.center;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.HealthInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.request.extra.UploadRequests;
import com.obtenia.service.view.center.HealthProveActivity;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

public class HealthProvePresenter {

    private final HealthProveActivity view;
    private final UploadRequests model;

    public HealthProvePresenter(HealthProveActivity view) {
        this.view = view;
        model = new UploadRequests();
    }

    /**
     * 上传图片
     */
    public void uploadImage(MultipartBody.Part part, String token) {
        // The token is passed to uploadFile alongside the multipart part; the callback gets a raw
        // ResponseBody rather than a NetRequestResult, so no result code is checked here.
        model.uploadFile(part, token, new RetrofitHelper.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                view.hideLoading();
                try {
                    // string() reads the entire body into memory and the body can be consumed only
                    // once; the whole text is taken as the photo URL.
                    String photoUrl = response.string();
                    if (!TextUtils.isEmpty(photoUrl)) {
                        view.onPhotoSelected(photoUrl);
                    } else {
                        // An empty body gets a fixed toast text instead of a call to
                        // onPhotoSelected.
                        ToastUtils.show(view, "\u56fe\u7247\u83b7\u53d6\u9519\u8bef");
                    }
                } catch (IOException e) {
                    // A read failure is logged and shows the same toast as an empty body.
                    e.printStackTrace();
                    ToastUtils.show(view, "\u56fe\u7247\u83b7\u53d6\u9519\u8bef");
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void loadHealthInfo(Map<String, Object> parameters) {
        model.getHealthCardInfo(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.hideLoading();
                int responseCode = result.getCode();
                if (responseCode == 1) {
                    Object entity = result.getData();
                    // The untyped data is written back to JSON with plain Gson, which drops null
                    // fields, and then parsed into HealthInfoEntity.
                    String json = new GsonBuilder().create().toJson(entity);
                    HealthInfoEntity healthInfoEntity = JsonUtils.parseObject(json, HealthInfoEntity.class);
                    view.showHealthInfo(healthInfoEntity);
                } else if (responseCode == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }

    public void submitHealthProve(Map<String, Object> parameters) {
        model.saveHealthCardInfo(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.hideLoading();
                int responseCode = result.getCode();
                if (responseCode == 1) {
                    // uploaded is set before finishWithResult is called, so the flag is already
                    // true while the activity finishes.
                    view.uploaded = true;
                    ToastUtils.show(view, "\u4e0a\u4f20\u6210\u529f");
                    view.finishWithResult();
                } else if (responseCode == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                // A failed save leaves the activity open; only the error text is toasted, and only
                // when non-empty.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }
}
