package com.dallavan.hospital.nhfe.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the my area's tests do on screens as a user. */
public final class MyScreens {
    /** The texts the newest dialog shows, joined by "|". */
    public static String dialogTexts() {
        StringBuilder b = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    public static void dialogTap(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Answers the status -11 dialog with a medical card number. */
    public static void cardNumber(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_card_num)).setText(number);
        dialog.findViewById(R.id.tv_positive).performClick();
        TestSupport.settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the app started last. */
    public static String next() {
        return TestSupport.nextStarted().getComponent().getClassName();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the title bar's text action (保存, 提交) and gives the toast it brought. */
    public static String submit(Activity screen) {
        screen.findViewById(R.id.tv_text).performClick();
        TestSupport.settle();
        return toast();
    }

    /** Taps the view showing the text (or the clickable view around it) and waits. */
    public static void tap(View root, String text) {
        View view = Views.withText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestSupport.settle();
    }

    /** On the open options picker: marks the row showing the text and confirms. */
    public static void pick(String text) {
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(R.id.optionspicker), text);
        picker.findViewById(R.id.btnSubmit).performClick();
        TestSupport.settle();
    }

    /** On the open date picker: types the day and confirms. */
    public static void date(int year, int month, int day) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.year)).setText(String.valueOf(year));
        ((EditText) picker.findViewById(R.id.month)).setText(String.valueOf(month));
        ((EditText) picker.findViewById(R.id.day)).setText(String.valueOf(day));
        picker.findViewById(R.id.btnSubmit).performClick();
        TestSupport.settle();
    }
}
