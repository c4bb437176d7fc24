// Stand-in for Android-PickerView: the settings that the options and time picker builders share.
package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.configure.PickerOptions;

abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {
    final PickerOptions options = new PickerOptions();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setSubmitText(String text) {
        options.submitText = text;
        return self();
    }

    public B setCancelText(String text) {
        options.cancelText = text;
        return self();
    }

    public B isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return self();
    }

    public B setSubCalSize(int size) {
        options.subCalSize = size;
        return self();
    }

    public B setSubmitColor(int color) {
        options.submitColor = color;
        return self();
    }

    public B setCancelColor(int color) {
        options.cancelColor = color;
        return self();
    }

    public B setContentTextSize(int size) {
        options.contentTextSize = size;
        return self();
    }
}
