/* Replacement for the bigkoo pickerview library (not served here): the bottom sheet both pickers are shown in. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The library's layouts and ids are merged into the app's resources, as a library's would be, so
 * they are looked up by name in the app's package.
 */
final class PickerDialogs {

    private PickerDialogs() {
    }

    static Dialog create(Context context, String layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(View.inflate(context, resource(context, layout, "layout"), null));
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(Dialog dialog, String id) {
        return (V) dialog.findViewById(resource(dialog.getContext(), id, "id"));
    }

    private static int resource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
