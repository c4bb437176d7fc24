/*
 * Collects feedback text and submits it through FeedbackPresenter. A text watcher keeps
 * feedbackContent equal to the trimmed input, enables the commit button only when that text is
 * non-empty and updates a count out of 200. Clicking commit shows the loading dialog and passes
 * the token and text to the presenter.
 */
package com.obtenia.service.view.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.center.FeedbackPresenter;
import com.obtenia.service.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackEdit;
    private TextView wordCountView;
    private Button commitButton;
    /**
     * Holds the latest trimmed text and is null until the first edit. The commit button only
     * becomes enabled once it is non-empty.
     */
    private String feedbackContent;
    private LoadingDialog loadingDialog;
    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        feedbackPresenter = new FeedbackPresenter(this);
        initTitleBar();
        initViews();
    }

    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    private void initTitleBar() {
        new TitleBarBuilder(this, R.id.titlebar_feedback_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("意见反馈")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        feedbackEdit = findViewById(R.id.et_feedback_activity);
        wordCountView = findViewById(R.id.tv_num_feedback_activity);
        commitButton = findViewById(R.id.btn_commit_feedback_activity);
        commitButton.setOnClickListener(this);
        // The watcher is given the field's id so that its switch in afterTextChanged applies only
        // to this field.
        feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(R.id.et_feedback_activity));
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        params.put("cofContent", feedbackContent);
        showLoading();
        feedbackPresenter.submitFeedback(params);
    }

    public void showLoading() {
        // The dialog is created once, cannot be cancelled by the user, and stays up until
        // dismissLoading runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /**
     * Carries a view id so that one watcher class could serve several fields, but only the
     * feedback field's id is handled and any other id is ignored.
     */
    class FeedbackTextWatcher implements TextWatcher {
        private final int viewId;

        public FeedbackTextWatcher(int viewId) {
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
            switch (viewId) {
                case R.id.et_feedback_activity:
                    // Trimming makes whitespace-only input count as empty, which keeps the button
                    // disabled.
                    feedbackContent = s.toString().trim();
                    if (!TextUtils.isEmpty(feedbackContent)) {
                        commitButton.setEnabled(true);
                        commitButton.setTextColor(getResources().getColor(R.color.color_white_ffffff));
                    } else {
                        commitButton.setEnabled(false);
                        commitButton.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    }

                    // The count uses the trimmed length; for example, "  hi " shows 2/200.
                    int contentLength = feedbackContent.length();
                    wordCountView.setText(contentLength + "/200");

                    // From 200 characters on, a toast appears on every further edit, but the text
                    // itself is not cut.
                    if (contentLength >= 200) {
                        showMessage("内容超过上限");
                    }
                    break;
            }
        }
    }
}
