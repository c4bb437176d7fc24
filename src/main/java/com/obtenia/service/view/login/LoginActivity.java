/*
 * Signs a user in with an account and password, which are prefilled from AppSettings, and on
 * success stores the session details back into AppSettings. The login button reads both fields,
 * rejects empty ones with a toast, shows a loading dialog and passes a username/password map to
 * LoginPresenter. onLoginSuccess saves the credentials and token and reports the login time
 * through the presenter. It then sets four tone flags to "true", stores the name, id, user name
 * and permission values, and derives a role code from the permissions. A toggle switches password
 * masking, and a link opens ForgetPwdActivity.
 */
package com.obtenia.service.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.LoginInfoEntity;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.login.LoginPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    //逻辑处理
    private LoginPresenter presenter;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;

    private EditText etAccount;
    private EditText etPwd;
    private ImageView ivPwdToggle;
    private Button btnLogin;
    private TextView tvForgetPwd;
    /**
     * llPwdToggle is the clickable area; ivPwdToggle only shows the icon for the current state.
     */
    private LinearLayout llPwdToggle;

    //账号
    private String account;
    //密码
    private String password;
    //记录是否显示密码
    private boolean pwdVisible = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // Given this activity when it is built.
        presenter = new LoginPresenter(this);

        // bindViews must run before initInputs and initListeners, because both use the view
        // fields.
        bindViews();

        initInputs();

        initListeners();

    }

    public void initListeners(){
        //开始登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the views at click time and keeps the values in fields, so onLoginSuccess
                // saves exactly what was submitted.
                account = etAccount.getText().toString().trim();
                password = etPwd.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_account_null_hint));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_pwd_null_hint));
                } else {
                    showLoading();

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("username", account);
                    params.put("password", password);

                    presenter.login(params);
                }
            }
        });

        //忘记密码
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,ForgetPwdActivity.class));
            }
        });

        //切换密码显示
        llPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwdVisible holds the current state, so each click flips it. Hidden becomes plain
                // text with the show icon, and visible becomes masked with the hide icon.
                // setSelection puts the cursor back at the end after each switch.
                if (pwdVisible) {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.length());
                    ivPwdToggle.setBackgroundResource(R.mipmap.login_pwd_hide);
                    pwdVisible = false;
                } else {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.length());
                    ivPwdToggle.setBackgroundResource(R.mipmap.login_pwd_show);
                    pwdVisible = true;
                }
            }
        });
    }

    public void initInputs() {
        //密码不可见
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Starts masked, so the icon, the field and pwdVisible agree before the first toggle.
        etPwd.setSelection(etPwd.length());
        ivPwdToggle.setBackgroundResource(R.mipmap.login_pwd_hide);
        pwdVisible = false;

        //设置用户名
        if (!TextUtils.isEmpty(AppSettings.INSTANCE.getLoginAccount())) {
            etAccount.setText(AppSettings.INSTANCE.getLoginAccount());
            etAccount.setSelection(AppSettings.INSTANCE.getLoginAccount().length());
        }

        //设置密码
        if (!TextUtils.isEmpty(AppSettings.INSTANCE.getLoginPwd())) {
            // Fills the field only when a saved password exists. A null or empty value leaves it
            // blank.
            etPwd.setText(AppSettings.INSTANCE.getLoginPwd());
        }
    }

    private void bindViews(){
        etAccount = findViewById(R.id.et_account_login_activity);
        etPwd = findViewById(R.id.et_pwd_login_activity);
        ivPwdToggle = findViewById(R.id.iv_pwd_is_show_login_activity);
        btnLogin = findViewById(R.id.btn_login_activity);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd_login_activity);
        llPwdToggle = findViewById(R.id.ll_pwd_is_show_login_activity);
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(LoginInfoEntity entity) {
        // account and password hold the values captured on the last login click, not the fields'
        // current contents.
        AppSettings.INSTANCE.setLoginAccount(account);
        AppSettings.INSTANCE.setLoginPwd(password);

        //保存loginToken
        String loginToken = entity.getAccess_token();
        AppSettings.INSTANCE.setLoginToken(loginToken);

        // The pattern has no explicit locale or time zone, so the device defaults apply. The token
        // sent with it is read back from AppSettings after being saved just above.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System
                        .currentTimeMillis()));
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("access_token", AppSettings.INSTANCE.getLoginToken());
        maps.put("time", time);
        presenter.reportLoginTime(maps);

        //初始化声音设置
        AppSettings.INSTANCE.setOrderTones("true");
        AppSettings.INSTANCE.setOrderTimeoutTones("true");
        AppSettings.INSTANCE.setBackgroundTones("true");
        AppSettings.INSTANCE.setMoreTones("true");

        //保存名称
        String realname = entity.getUpmsUser().getRealname();
        AppSettings.INSTANCE.setName(realname);

        //保存id
        int userId = entity.getUpmsUser().getUserId();
        // userId+"" stores the int as its decimal text; for example, 42 is saved as "42".
        AppSettings.INSTANCE.setUserId(userId+"");

        //保存userName
        String username = entity.getUpmsUser().getUsername();
        AppSettings.INSTANCE.setUserName(username);

        //保存权限
        List<LoginInfoEntity.UpmsPermissionsBean> upmsPermissions = entity.getUpmsPermissions();
        // Keeps only each permission's value string, in list order. An empty list is stored as
        // empty and leads to role QS.
        ArrayList<String> permissionValues = new ArrayList<>();
        for(int i=0;i<upmsPermissions.size();i++){
            String permissionValue = upmsPermissions.get(i).getPermissionValue();
            permissionValues.add(permissionValue);
        }
        AppSettings.INSTANCE.setPermissions(permissionValues);

        //是否是配送负责人
        //1.配送负责人 2.其他
        if(permissionValues.contains("waimai:deliver:givesender")){
            AppSettings.INSTANCE.setLoginRoleType("FZR");
        }else{
            AppSettings.INSTANCE.setLoginRoleType("QS");
        }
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

}
