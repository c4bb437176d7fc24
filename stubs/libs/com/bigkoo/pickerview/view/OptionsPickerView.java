// Stand-in for Android-PickerView's OptionsPickerView: lists the items as single-choice items of a dialog
// (the first one chosen to begin with); submit tells the listener the index chosen.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    /**
     * The real library shows scrolling wheels in its own view. This stub lists the items as
     * single-choice rows of an AlertDialog instead, and each showing starts at the first item.
     */
    @Override
    public void show() {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        selected = 0;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(options.context,
                android.R.layout.simple_list_item_single_choice, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (options.contentTextSize > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
                }
                return view;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(options.context)
                .setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                });
        showDialog(builder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options.optionsSelectListener != null && !items.isEmpty()) {
                    options.optionsSelectListener.onOptionsSelect(selected, 0, 0, null);
                }
            }
        });
    }
}
