/* Replacement for the bigkoo pickerview library (not served here): the single-column options picker, with the spellings the app calls (e.g. setOnOptionsSelectListener). */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bottom sheet (layout {@code pickerview_options}) with "取消", the title and "确定" over one
 * column of options. Tapping an option marks it; "确定" reports the marked position and closes.
 * Back or "取消" closes without a choice when the picker is cancelable.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final LinearLayout optionsLayout;
    private OnOptionsSelectListener listener;
    private ArrayList<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context) {
        this.context = context;
        dialog = PickerDialogs.create(context, "pickerview_options");
        titleView = PickerDialogs.find(dialog, "tvTitle");
        optionsLayout = PickerDialogs.find(dialog, "optionspicker");
        PickerDialogs.find(dialog, "btnCancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        PickerDialogs.find(dialog, "btnSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && selected >= 0 && selected < items.size()) {
                    listener.onOptionsSelect(selected, 0, 0);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        selected = 0;
        optionsLayout.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(String.valueOf(this.items.get(i)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectOptions(position);
                }
            });
            optionsLayout.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mark();
    }

    /** Marks the option at this position (the one "确定" reports). */
    public void setSelectOptions(int option1) {
        selected = option1;
        mark();
    }

    /** The column is a plain list here; it never wraps around. */
    public void setCyclic(boolean cyclic) {
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void mark() {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            TextView row = (TextView) optionsLayout.getChildAt(i);
            row.setTextColor(i == selected ? Color.parseColor("#2F7BEA") : Color.parseColor("#888888"));
            row.setBackgroundColor(i == selected ? Color.parseColor("#EEF4FD") : Color.TRANSPARENT);
        }
    }
}
