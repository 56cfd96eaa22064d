/* Replacement for the bigkoo pickerview library (not served here): the date picker, with the spellings the app calls. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom sheet (layout {@code pickerview_time}) with "取消", the title and "确定" over three
 * number fields: year, month and day. {@link #setTime(Date)} fills them (null means today);
 * "确定" reports the date when it is a real calendar day and closes, else it keeps the sheet open.
 */
public class TimePickerView {

    /** The fields shown; the app uses only the date. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final EditText yearEdt;
    private final EditText monthEdt;
    private final EditText dayEdt;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        dialog = PickerDialogs.create(context, "pickerview_time");
        titleView = PickerDialogs.find(dialog, "tvTitle");
        yearEdt = PickerDialogs.find(dialog, "year");
        monthEdt = PickerDialogs.find(dialog, "month");
        dayEdt = PickerDialogs.find(dialog, "day");
        PickerDialogs.find(dialog, "btnCancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        PickerDialogs.find(dialog, "btnSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = read();
                if (date != null) {
                    dismiss();
                    if (listener != null) {
                        listener.onTimeSelect(date);
                    }
                }
            }
        });
        setTime(null);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** The fields are typed in, so there is nothing to wrap around. */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        yearEdt.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        monthEdt.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        dayEdt.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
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

    /** The typed day at midnight, or null when the fields do not name a real day. */
    private Date read() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setLenient(false);
            calendar.set(Integer.parseInt(yearEdt.getText().toString().trim()),
                    Integer.parseInt(monthEdt.getText().toString().trim()) - 1,
                    Integer.parseInt(dayEdt.getText().toString().trim()));
            return calendar.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
