// Stand-in for Android-PickerView's TimePickerView: a dialog with a DatePicker and/or a 24-hour TimePicker
// as the type asks; submit tells the listener the date and time chosen (seconds 0).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    /**
     * The real library draws its own wheel for each column set in type. This stub uses the
     * platform DatePicker and TimePicker and ignores type[5], so the seconds are always 0.
     */
    @Override
    public void show() {
        boolean[] type = options.type;
        LinearLayout layout = new LinearLayout(options.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(options.gravity);
        final DatePicker datePicker;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(options.context);
            layout.addView(datePicker);
        } else {
            datePicker = null;
        }
        final TimePicker timePicker;
        if (type[3] || type[4]) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            layout.addView(timePicker);
        } else {
            timePicker = null;
        }
        showDialog(new AlertDialog.Builder(options.context).setView(layout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                if (datePicker != null) {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                if (timePicker != null) {
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (options.timeSelectListener != null) {
                    options.timeSelectListener.onTimeSelect(calendar.getTime(), null);
                }
            }
        });
    }
}
