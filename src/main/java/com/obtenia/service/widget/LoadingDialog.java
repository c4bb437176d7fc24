/*
 * Builds a loading dialog. The Builder collects a tip text and two cancel flags, and create()
 * inflates the loading layout, applies the dialog style, sets the tip and copies the flags onto a
 * new LoadingDialog. The dialog is returned unshown, so the caller must show it and later dismiss
 * it.
 */
package com.obtenia.service.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obtenia.service.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String tip;
        private boolean showTip = true;
        /**
         * Both cancel flags start false, so unless the setters change them, neither the back key
         * nor a touch outside closes the dialog.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one Builder can produce
         * several independent dialogs with the same settings.
         */
        @SuppressLint("InflateParams")
        public LoadingDialog create() {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            LoadingDialog dialog = new LoadingDialog(this.context, R.style.MyDialogStyle);
            TextView tipView = layout.findViewById(R.id.tipTextView);
            if (showTip) {
                // If setTip was never called, tip is still null and is passed to the text view
                // unchanged.
                tipView.setText(tip);
            } else {
                tipView.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside );
            return dialog;
        }
    }
}
