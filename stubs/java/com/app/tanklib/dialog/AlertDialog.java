/* Replacement for the tanklib library (the maker's own, not to be had): a message dialog with one button. */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built as {@code new AlertDialog(context).build(cancelable, widthPx).message(text)
 * .color(colorRes).setButton(label, listener)}; the listener decides whether to dismiss.
 */
public class AlertDialog extends Dialog {
    private TextView messageView;
    private TextView buttonView;

    public AlertDialog(Context context) {
        super(context);
    }

    /** Lays out the message above a button in a dialog of the given width in pixels. */
    public AlertDialog build(boolean cancelable, int width) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding * 2, padding, padding * 2);
        content.addView(messageView);
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttonView = new TextView(context);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setPadding(padding, padding, padding, padding);
        content.addView(buttonView);
        setContentView(content);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertDialog message(String message) {
        messageView.setText(message);
        return this;
    }

    /** Colour resource id of the button text. */
    public AlertDialog color(int colorRes) {
        buttonView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public AlertDialog setButton(String text, View.OnClickListener listener) {
        buttonView.setText(text);
        buttonView.setOnClickListener(listener);
        return this;
    }
}
