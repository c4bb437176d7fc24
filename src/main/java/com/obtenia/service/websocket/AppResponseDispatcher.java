/*
 * Passes each websocket event straight on to the ResponseDelivery it is given and changes only
 * send errors: before forwarding one, it sets a description on the error according to its code.
 */
package com.obtenia.service.websocket;

import android.util.Log;

import com.zhangke.websocket.ErrorResponse;
import com.zhangke.websocket.IResponseDispatcher;
import com.zhangke.websocket.Response;
import com.zhangke.websocket.ResponseDelivery;

public class AppResponseDispatcher implements IResponseDispatcher {
    @Override
    public void onConnected(final ResponseDelivery manager) {
        manager.onConnected();
    }

    @Override
    public void onConnectError(final Throwable throwable, ResponseDelivery manager) {
        manager.onConnectError(throwable);
    }

    @Override
    public void onDisconnected(final ResponseDelivery manager) {
        manager.onDisconnected();
    }

    @Override
    public void onMessageResponse(Response text, ResponseDelivery manager) {
        manager.onMessageResponse(text);
    }

    @Override
    public void onSendMessageError(final ErrorResponse error, ResponseDelivery manager) {
        // Codes 1, 2 and 3 all get the same description text; code 11 gets a different one and is
        // also logged with its cause; any other code keeps whatever description it already had.
        switch (error.getErrorCode()) {
            case 1: {
                error.setDescription("网络错误");
            }
            break;
            case 2: {
                error.setDescription("网络错误");
            }
            break;
            case 3: {
                error.setDescription("网络错误");
            }
            break;
            case 11: {
                error.setDescription("数据格式异常");
                Log.e("AppResponseDispatcher", "数据格式异常", error.getCause());
            }
            break;
            default:
                break;
        }
        // Runs for every code, including the default case, so no send error is dropped.
        manager.onSendMessageError(error);
    }
}
