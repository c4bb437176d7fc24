// Stand-in for Android-PickerView's PickerOptions: the settings the builders collect for the pickers.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String submitText = "确定";
    public String cancelText = "取消";
    /** 0 leaves the dialog's own colour. */
    public int submitColor;
    public int cancelColor;
    /** Text sizes in sp; 0 leaves the dialog's own size. */
    public int subCalSize;
    public int contentTextSize;
    /** false: the picker sits at the bottom of the screen; true: centred. */
    public boolean isDialog;
    /** year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public int gravity = Gravity.CENTER;
}
