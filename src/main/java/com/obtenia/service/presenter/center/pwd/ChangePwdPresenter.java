/*
 * Sends a password-change request through UpmsRequestHelper and maps the reply onto its
 * ChangePwdActivity: a hint on success, a toast plus logout on an expired session, otherwise the
 * server's message or the error text as a toast. Each callback first hides the loading indicator,
 * so the view is expected to have shown one before calling changePwd.
 */
package com.obtenia.service.presenter.center.pwd;

import android.text.TextUtils;

import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.network.upms.UpmsRequestHelper;
import com.obtenia.service.view.center.setting.ChangePwdActivity;

import java.util.Map;

public class ChangePwdPresenter {
    private final ChangePwdActivity view;
    private final UpmsRequestHelper api;

    public ChangePwdPresenter(ChangePwdActivity view) {
        this.view = view;
        api = new UpmsRequestHelper();
    }

    public void changePwd(Map<String, Object> params) {
        api.updatePassword(params, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                view.hideLoading();
                int code = result.getCode();
                if(code == 1) {
                    view.showHint(view.getResources().getString(R.string.change_pwd_success));
                }else if(code == 10000) {
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                }else {
                    // A reply with no message shows nothing at all, though loading is already
                    // hidden.
                    if(!TextUtils.isEmpty(result.getMessage()) && result.getMessage().length() != 0) {
                        view.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.hideLoading();
                if(!TextUtils.isEmpty(error)) {
                    view.showToast(error);
                }
            }
        });
    }
}
