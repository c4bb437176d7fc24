/*
 * Drives the forgotten-password screen through ServiceRequest: one call asks for a verification
 * code, another submits the reset. Both handle the reply the same way, dismissing the loading
 * indicator first and then branching on the result code: 1 is success, 10000 shows the
 * expired-session text and logs out through App, and anything else shows the server's message if
 * it has one. Only a successful reset closes the activity.
 */
package com.obtenia.service.presenter.login;

import android.text.TextUtils;

import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.request.ServiceRequest;
import com.obtenia.service.view.login.ForgetPwdActivity;

import java.util.Map;

public class ForgetPwdPresenter {
    private final ForgetPwdActivity view;
    private final ServiceRequest api;

    public ForgetPwdPresenter(ForgetPwdActivity view) {
        this.view = view;
        api = new ServiceRequest();
    }

    /**
     * The phone number is sent on its own as the mobile form field, not in a parameter map. On
     * code 1 only a hint is shown, and the screen stays open.
     */
    public void sendCode(String phone) {
        api.getVerificationCode(phone, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int code = result.getCode();
                if(code == 1) {
                    view.showMessage(view.getResources().getString(R.string.forget_pwd_code_hint));
                }else if(code == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                }else {
                    if(!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        view.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.dismissLoading();
                // Only a non-empty error text is shown; an empty one leaves just the dismissed
                // loading indicator.
                if(error.length() != 0) {
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * The map is passed to resetPassword as is; its keys are not checked here, so it must already
     * hold whatever fields the request needs.
     */
    public void resetPwd(Map<String, Object> map) {
        api.resetPassword(map, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.dismissLoading();
                int code = result.getCode();
                if(code == 1) {
                    // The message is raised before finish(), while the activity is still alive; on
                    // code 1 the user then leaves the screen right away.
                    view.showMessage(view.getResources().getString(R.string.forget_pwd_success));
                    view.finish();
                }else if(code == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                }else {
                    if(!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        view.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.dismissLoading();
                if(error.length() != 0) {
                    view.showToast(error);
                }
            }
        });
    }
}
