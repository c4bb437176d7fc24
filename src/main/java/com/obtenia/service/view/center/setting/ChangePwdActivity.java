/*
 * Takes the old password and the new password entered twice, checks the new one locally, and hands
 * the request to a ChangePwdPresenter. Three watchers copy trimmed text into shared fields and
 * enable the save button only when all three are non-empty. The save click checks length and
 * match, builds a parameter map with the login token, and shows a non-cancelable loading dialog
 * before calling the presenter. showLoading and hideLoading share one lazily created dialog, and
 * showToast and showHint both show a toast.
 */
package com.obtenia.service.view.center.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.center.pwd.ChangePwdPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd, etNewPwd, etNewPwdAgain;
    private Button btnSave;
    /**
     * Trimmed copies of the inputs, written only by the watchers; each is null until its field
     * first changes.
     */
    private String oldPwd, newPwd, newPwdAgain;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;// 等待加载对话框
    private ChangePwdPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_activity);
        // Assigned before initViews registers the click listener, so the presenter already exists
        // when any click can reach changePwd.
        presenter = new ChangePwdPresenter(this);
        initTitle();
        initViews();
    }

    private void initTitle() {
        new TitleBarBuilder(this, R.id.titlebar_change_pwd_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("修改密码")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        etOldPwd = findViewById(R.id.et_old_pwd_change_pwd_activity);
        etNewPwd = findViewById(R.id.et_new_pwd_change_pwd_activity);
        etNewPwdAgain = findViewById(R.id.et_again_new_pwd_change_pwd_activity);
        btnSave = findViewById(R.id.btn_save_pwd_change_pwd_activity);

        etOldPwd.addTextChangedListener(new ChangePwdWatcher(R.id.et_old_pwd_change_pwd_activity));
        etNewPwd.addTextChangedListener(new ChangePwdWatcher(R.id.et_new_pwd_change_pwd_activity));
        etNewPwdAgain.addTextChangedListener(new ChangePwdWatcher(R.id.et_again_new_pwd_change_pwd_activity));

        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //调取修改密码接口。
        if (newPwd.length() < 6) {
            ToastUtils.show(ChangePwdActivity.this, getResources().getString(R.string.change_pwd_length_hint));
        } else {
            // Both values are compared after trimming, so "abc123" and " abc123 " count as equal,
            // while "abc123" against "abc124" shows the mismatch hint.
            if (!newPwd.equals(newPwdAgain)) {
                ToastUtils.show(ChangePwdActivity.this, getResources().getString(R.string.change_pwd_two_input_pwd_different));
            } else {
                Map<String, Object> map = new HashMap<>();
                // The presenter receives these key names; the token is read from the shared
                // settings at click time.
                map.put("access_token", AppSettings.INSTANCE.getLoginToken());
                map.put("newPassword", newPwd);
                map.put("oldPassword", oldPwd);
                // The dialog is shown before the call so it is already up while the request runs;
                // because it is not cancelable, only hideLoading closes it.
                showLoading();
                presenter.changePwd(map);
            }
        }
    }

    public void showLoading() {
        // Lazy creation means repeated saves reuse a single dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Does nothing if showLoading was never called or the dialog is already hidden.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 弹出Toast提示消息
     *
     * @param msg 弹出的消息
     */
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * 弹出提示消息
     *
     * @param msg 弹出的消息
     */
    public void showHint(String msg) {
        // Shows the message the same way showToast does.
        ToastUtils.show(this, msg);
    }

    class ChangePwdWatcher implements TextWatcher {

        int viewId;

        public ChangePwdWatcher(int id) {
            viewId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // As on the phone page, the id chosen at construction picks which field receives the
            // trimmed text.
            switch (viewId) {
                case R.id.et_old_pwd_change_pwd_activity:
                    oldPwd = s.toString().trim();
                    break;
                case R.id.et_new_pwd_change_pwd_activity:
                    newPwd = s.toString().trim();
                    break;
                case R.id.et_again_new_pwd_change_pwd_activity:
                    newPwdAgain = s.toString().trim();
                    break;
            }

            // Save is enabled only when all three trimmed fields are non-empty.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
                btnSave.setEnabled(false);
                btnSave.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            } else {
                btnSave.setEnabled(true);
                btnSave.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            }
        }
    }
}
