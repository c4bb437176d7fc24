/*
 * Loads the message list and marks one or all messages read for MessageActivity, calling RoleApi
 * and reacting in each callback. Each callback first hides the loading indicator and then branches
 * on the result code. Code 1 is success, 10000 toasts the expiry string and logs out through App,
 * and other codes toast the server message if it is non-empty. Transport errors show a tip instead
 * of a toast. The three requests share only the activity and the RoleApi instance, and nothing
 * here orders or serializes them.
 */
package com.obtenia.service.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.MessageInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.api.RoleApi;
import com.obtenia.service.view.MessageActivity;

import java.util.Map;

/**
 * 文件描述：消息列表管理器
 */

public class MessagePresenter {
    /**
     * A single RoleApi, made in the constructor, serves all three requests.
     */
    private final RoleApi messageService;
    private final MessageActivity activity;

    public MessagePresenter(MessageActivity activity) {
        this.activity = activity;
        messageService = new RoleApi();
    }

    public void loadMessages(Map<String, Object> parmsMap) {
        messageService.getMessageList(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                // Hiding loading first means every response, including expiry and failure codes,
                // clears the indicator before anything else is shown.
                activity.hideLoading();
                int code = entity.getCode();
                if (code == 1) {
                    Object data = entity.getData();
                    Gson gson = new GsonBuilder().create();
                    String jsonFormat = gson.toJson(data);
                    // Here the typed parse uses the same Gson instance directly. data round-trips
                    // through JSON text so that an untyped map becomes a MessageInfoEntity.
                    MessageInfoEntity messageInfo = gson.fromJson(jsonFormat, MessageInfoEntity.class);
                    activity.showMessages(messageInfo);
                } else if (code == 10000) {
                    // The expiry toast is raised before logout receives the activity.
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                // Only a failed list load switches to the no-network view; readMessage and
                // markAllRead show only a tip.
                activity.showNoNetwork();
                if (!TextUtils.isEmpty(message)) {
                    // Transport errors use showTip, while server-side failures in onSuccess use
                    // showToast.
                    activity.showTip(message);
                }
            }
        });
    }

    /**
     * Sends through markMessagesRead; the result body is never read.
     */
    public void readMessage(Map<String, Object> parmsMap) {
        messageService.markMessagesRead(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                // Loading is hidden even though success shows nothing, so the indicator ends on
                // every path.
                activity.hideLoading();
                int code = entity.getCode();
                if (code == 1) {
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showTip(message);
                }
            }
        });
    }

    /**
     * Sends through markAllMessagesRead; success reaches the activity only through markAllRead(true).
     */
    public void markAllRead(Map<String, Object> parmsMap) {
        messageService.markAllMessagesRead(parmsMap, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult entity) {
                activity.hideLoading();
                int code = entity.getCode();
                if (code == 1) {
                    // No branch ever passes false. Failure is shown only as a toast or tip.
                    activity.markAllRead(true);
                } else if (code == 10000) {
                    activity.showToast(activity.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(activity);
                } else {
                    if (!TextUtils.isEmpty(entity.getMessage()) && entity.getMessage().length() != 0) {
                        activity.showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    activity.showTip(message);
                }
            }
        });
    }
}
