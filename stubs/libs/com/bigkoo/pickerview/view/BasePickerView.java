// Stand-in for Android-PickerView's BasePickerView: shows a picker as an AlertDialog, with the submit and
// cancel texts, colours and size as its buttons, at the bottom of the screen unless isDialog was set.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    public abstract void show();

    protected AlertDialog showDialog(AlertDialog.Builder builder, DialogInterface.OnClickListener onSubmit) {
        AlertDialog dialog = builder
                .setPositiveButton(options.submitText, onSubmit)
                .setNegativeButton(options.cancelText, null)
                .create();
        if (!options.isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), options.submitColor);
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), options.cancelColor);
        return dialog;
    }

    private void style(Button button, int color) {
        if (button == null) {
            return;
        }
        if (color != 0) {
            button.setTextColor(color);
        }
        if (options.subCalSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize);
        }
    }
}
