/*
 * Logs a user in through UpmsRequest and, on success, turns the reply's data into a
 * LoginInfoEntity, hands it to LoginActivity, opens MainActivity and removes the login activity
 * from App's tracking. Other codes show a message, with 10000 also logging out; transport errors
 * go to a toast. A second call reports the login time and ignores the reply.
 */
package com.obtenia.service.presenter.login;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.LoginInfoEntity;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.request.UpmsRequest;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.login.LoginActivity;

import java.util.Map;

public class LoginPresenter {
    private final LoginActivity view;
    private final UpmsRequest api;

    public LoginPresenter(LoginActivity view) {
        this.view = view;
        api = new UpmsRequest();
    }

    public void login(Map<String, Object> map) {
        api.login(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int code = result.getCode();
                if(code == 1) {
                    // getData() is untyped, so the entity is only as complete as the fields Gson
                    // can match by name; unmatched keys are dropped and missing ones keep their
                    // defaults.
                    Object data = result.getData();
                    // Round-trip the untyped payload through JSON to get a typed entity
                    Gson gson = new GsonBuilder().create();
                    String dataStr = gson.toJson(data);
                    LoginInfoEntity entity = gson.fromJson(dataStr, LoginInfoEntity.class);
                    // The entity is handed over before MainActivity is started, so anything
                    // onLoginSuccess stores is already in place when the next screen opens.
                    view.onLoginSuccess(entity);
                    view.showMessage(view.getResources().getString(R.string.login_success));
                    view.startActivity(new Intent(view, MainActivity.class));
                    App.getInstance().removeActivity(view);
                }else if(code == 10000) {
                    view.showMessage(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                }else {
                    if(!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        view.showMessage(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.dismissLoading();
                if(!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }

    public void reportLoginTime(Map<String, Object> params) {
        // Both callbacks are empty, so the loading indicator and messages are left untouched
        // whatever the outcome.
        api.reportLoginTime(params, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
