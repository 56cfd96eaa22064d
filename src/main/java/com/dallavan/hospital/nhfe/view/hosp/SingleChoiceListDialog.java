/*
 * Builds a dialog from a layout that holds a title and a list of strings, one item_single_choice
 * row per string. A tap first dismisses the dialog, then passes the row to the listener if one is
 * set. The dialog is 80% of the screen width wide and closes on a touch outside it.
 */
package com.dallavan.hospital.nhfe.view.hosp;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import java.util.ArrayList;

/**
 * A titled list of choices in a dialog. Tapping an entry closes the dialog and hands the entry's
 * position to the listener.
 */
public class SingleChoiceListDialog {
    private final Dialog mDialog;
    /**
     * May stay null; a tap then only closes the dialog. It can be set at any time before the tap.
     */
    private OnListItemClickListener mListener;

    public SingleChoiceListDialog(Context context, String title, ArrayList<String> items) {
        mDialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice_list, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // Each row shows its string in tv_name, and the position reported on a tap is that
        // string's index in items.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_single_choice, R.id.tv_name, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss runs before the listener, so the listener is called while this dialog is
                // already closing.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // For example, a 1080 px screen gives 1080 * 80 / 100 = 864 px. Multiplying before
        // dividing keeps integer division from losing the percentage.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(
                ScreenSizeUtil.getScreenWidth(context) * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Can be called again after a dismiss; the same views and adapter are used again.
     */
    public void show() {
        mDialog.show();
    }

    public interface OnListItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
