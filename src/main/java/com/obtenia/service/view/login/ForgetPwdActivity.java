/*
 * Collects a phone number, an SMS verification code and a new password typed twice, and passes
 * them to ForgetPwdPresenter either to request a code or to reset the password. Each EditText gets
 * a FieldTextWatcher that copies its trimmed text into a matching String field after every edit.
 * The click handlers read those fields, not the views. onCreate must run initViews before
 * initTextWatchers and initListeners, since both use the view fields. A shared LoadingDialog is
 * shown before each presenter call, and the code button's countdown is cancelled in onDestroy.
 */
package com.obtenia.service.view.login;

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
import com.obtenia.service.media.CountDownButton;
import com.obtenia.service.media.IdCardUtil;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.login.ForgetPwdPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private EditText etPwd;
    private EditText etSurePwd;
    private Button btnSure;

    //手机号码
    private String phone;
    //验证码
    private String code;
    //新密码
    private String pwd;
    //重复密码
    private String surePwd;

    //逻辑处理类
    private ForgetPwdPresenter presenter;
    /**
     * Built on the first showLoading call and reused for every later one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Locks btnGetCode for a fixed period after a code request; it is cancelled and nulled in
     * onDestroy.
     */
    private CountDownButton countDownTimer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_activity);

        // Created before the views are bound and given this activity.
        presenter = new ForgetPwdPresenter(this);

        initViews();

        initTitleBar();

        initTextWatchers();

        initListeners();
    }

    private void initViews(){
        etPhone = findViewById(R.id.et_phone_forget_pwd_activity);
        etCode = findViewById(R.id.et_get_code_forget_pwd_acticity);
        btnGetCode = findViewById(R.id.btn_get_code_forget_pwd_acticity);
        etPwd = findViewById(R.id.et_pwd_forget_pwd_acticity);
        etSurePwd = findViewById(R.id.et_sure_pwd_forget_pwd_acticity);
        btnSure = findViewById(R.id.btn_sure_forget_pwd_acticity);

        // 60 * 1000L is 60,000 ms, or 60 seconds, and the L suffix keeps the product a long.
        countDownTimer = new CountDownButton(60 * 1000L,btnGetCode,null);
    }

    public void initTitleBar(){
        new TitleBarBuilder(this, R.id.titlebar_forget_pwd_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                // 标题
                .setCenterText(this.getResources().getString(R.string.retrieve_pwd))
                .setStatusBarLightBackground(lightStatusBar);
    }

    public void initTextWatchers(){
        // Each watcher carries its own field's id, so the single FieldTextWatcher class knows
        // which String to update.
        etPhone.addTextChangedListener(new FieldTextWatcher(R.id.et_phone_forget_pwd_activity));

        etCode.addTextChangedListener(new FieldTextWatcher(R.id.et_get_code_forget_pwd_acticity));

        etPwd.addTextChangedListener(new FieldTextWatcher(R.id.et_pwd_forget_pwd_acticity));

        etSurePwd.addTextChangedListener(new FieldTextWatcher(R.id.et_sure_pwd_forget_pwd_acticity));
    }

    public void initListeners(){
        //获取验证码
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone is null until the field is first edited, and isEmpty treats null and ""
                // alike. The countdown starts as soon as the number passes the format check,
                // before the request is sent.
                if(!TextUtils.isEmpty(phone)){
                    if(IdCardUtil.isMobile(phone)){
                        countDownTimer.startCountDown();
                        showLoading();
                        presenter.sendCode(phone);
                    }else{
                        ToastUtils.show(ForgetPwdActivity.this,getResources().getString(R.string.forget_pwd_phone_hint));
                    }
                }else{
                    ToastUtils.show(ForgetPwdActivity.this,getResources().getString(R.string.forget_pwd_phone_null_hint));
                }
            }
        });

        //确认
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and only the first failure is shown. For example,
                // with phone filled, code empty and the passwords mismatched, only the
                // missing-code message appears. The equals check compares trimmed values, so "abc
                // " and "abc" match.
                if(TextUtils.isEmpty(phone)){
                    showMessage(getResources().getString(R.string.forget_pwd_phone_null_hint));
                }else if(TextUtils.isEmpty(code)){
                    showMessage(getResources().getString(R.string.forget_pwd_code_null_hint));
                }else if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(surePwd)){
                    showMessage(getResources().getString(R.string.forget_pwd_input_new_pwd));
                }else if(!pwd.equals(surePwd)){
                    showMessage(getResources().getString(R.string.forget_pwd_pwd_unlike));
                }else{
                    HashMap<String, Object> params = new HashMap<>();
                    // Sends whatever login token AppSettings currently holds, together with the
                    // phone, the new password and the code.
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("mobile",phone);
                    params.put("newPassword", pwd);
                    params.put("identifying",code);

                    showLoading();

                    presenter.resetPwd(params);
                }
            }
        });
    }

    /**
     * Every call shows the same non-cancellable dialog, which cannot be closed by touching outside
     * it.
     */
    public void showLoading() {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }

        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * An inner, non-static class, so it can write the activity's phone, code, pwd and surePwd
     * fields.
     */
    class FieldTextWatcher implements TextWatcher{

        private int viewId;

        public FieldTextWatcher(int viewId){
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming turns "  123 " into "123". An id that matches none of the four cases
            // reaches default and changes nothing.
            switch (viewId) {
                case R.id.et_phone_forget_pwd_activity:
                    phone = s.toString().trim();
                    break;
                case R.id.et_get_code_forget_pwd_acticity:
                    code = s.toString().trim();
                    break;
                case R.id.et_pwd_forget_pwd_acticity:
                    pwd = s.toString().trim();
                    break;
                case R.id.et_sure_pwd_forget_pwd_acticity:
                    surePwd = s.toString().trim();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown before dropping the reference. The null check makes a
        // repeat call do nothing.
        if(countDownTimer!=null){
            countDownTimer.cancelCountDown();
            countDownTimer = null;
        }
    }
}
