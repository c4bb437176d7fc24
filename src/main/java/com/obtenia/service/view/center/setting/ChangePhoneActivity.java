/*
 * Collects a password, the current phone number and a new phone number, and keeps the confirm
 * button disabled until all three trimmed inputs are non-empty. Each input has its own watcher
 * instance that copies the trimmed text into a shared activity field, then rechecks all three
 * fields to set the button's enabled state and text colour. A click on the button only shows a
 * fixed toast.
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
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;

/**
 * 修改手机号页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword, etOldPhone, etNewPhone;
    private Button btnSure;
    /**
     * Last trimmed value of each input, null until its watcher first fires; TextUtils.isEmpty
     * treats null the same as empty text.
     */
    private String password, oldPhone, newPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_activity);
        initTitle();
        initViews();
    }

    private void initTitle() {

        new TitleBarBuilder(this, R.id.titlebar_change_phone_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("修改手机号")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        etPassword = findViewById(R.id.et_pwd_change_phone_activity);
        etOldPhone = findViewById(R.id.et_old_phone_change_phone_activity);
        etNewPhone = findViewById(R.id.et_new_phone_change_phone_activity);
        btnSure = findViewById(R.id.btn_sure_change_phone_activity);

        btnSure.setOnClickListener(this);

        // The view id passed in must match the EditText the watcher is attached to, because
        // afterTextChanged uses it to pick which field to update.
        etPassword.addTextChangedListener(new ChangePhoneWatcher(R.id.et_pwd_change_phone_activity));
        etOldPhone.addTextChangedListener(new ChangePhoneWatcher(R.id.et_old_phone_change_phone_activity));
        etNewPhone.addTextChangedListener(new ChangePhoneWatcher(R.id.et_new_phone_change_phone_activity));
    }

    @Override
    public void onClick(View v) {
        // Shows the same toast for any click; the stored field values are not read here.
        showToast("该功能还未完善");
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
     * One watcher class serves all three inputs, told apart by the view id given at construction.
     */
    class ChangePhoneWatcher implements TextWatcher {

        int viewId;

        public ChangePhoneWatcher(int id) {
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
            // An id outside the three cases updates no field but still reruns the enable check
            // below.
            switch (viewId) {
                case R.id.et_pwd_change_phone_activity:
                    password = s.toString().trim();
                    break;
                case R.id.et_old_phone_change_phone_activity:
                    oldPhone = s.toString().trim();
                    break;
                case R.id.et_new_phone_change_phone_activity:
                    newPhone = s.toString().trim();
                    break;
            }

            // Input of only spaces trims to an empty string, so a password of "   " keeps the
            // button disabled.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(oldPhone) || TextUtils.isEmpty(newPhone)) {
                btnSure.setEnabled(false);
                // Grey text marks the disabled state, and white text in the branch below marks the
                // enabled state.
                btnSure.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            } else {
                btnSure.setEnabled(true);
                btnSure.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            }
        }
    }
}
