/*
 * Submits user feedback through SearchRequests and reports the outcome on FeedbackActivity,
 * closing the screen only when the server returns code 1.
 */
package com.obtenia.service.presenter.center;

import android.text.TextUtils;

import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.entity.NetRequestResult;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.request.extra.SearchRequests;
import com.obtenia.service.view.center.FeedbackActivity;

import java.util.Map;

public class FeedbackPresenter {

    private final FeedbackActivity view;
    private final SearchRequests model;

    public FeedbackPresenter(FeedbackActivity view) {
        this.view = view;
        model = new SearchRequests();
    }

    public void submitFeedback(Map<String, Object> parameters) {
        model.submitFeedback(parameters, new RetrofitHelper.HttpCallback<NetRequestResult>() {
            @Override
            public void onSuccess(NetRequestResult result) {
                // Loading is dismissed before the code is examined, so it ends on every reply.
                view.dismissLoading();
                int responseCode = result.getCode();
                if (responseCode == 1) {
                    // The success text is shown before finish is called; the response data itself
                    // is never read.
                    view.showMessage(view.getResources().getString(R.string.feedback_commit_success));
                    view.finish();
                } else if (responseCode == 10000) {
                    // Code 10000 shows the login_overdue text and logs out instead of finishing;
                    // other codes keep the screen open and show the server message if it has text.
                    view.showToast(view.getResources().getString(R.string.login_overdue));
                    App.getInstance().logout(view);
                } else if (!TextUtils.isEmpty(result.getMessage()) &&
                        result.getMessage().length() != 0) {
                    view.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.dismissLoading();
                // Transport errors leave the screen open and toast the error text only when it is
                // non-empty.
                if (!TextUtils.isEmpty(errorMsg))
                    view.showToast(errorMsg);
            }
        });
    }
}
