/*
 * Shows a fixed-width, non-cancelable confirmation dialog with an icon, a message and two buttons
 * that report back through OnClickListener.
 */
package com.dallavan.hospital.nhfe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

/**
 * Each show call builds a new dialog. Its two click handlers dismiss that dialog.
 */
public class CancelDialog {
    /**
     * Holds only the most recently shown dialog; each show call overwrites it.
     */
    private Dialog mDialog;

    public void show(Context context, int image, String content, final OnClickListener listener) {
        // The final local lets each click handler dismiss its own dialog, even after a later show
        // call replaces mDialog.
        final Dialog dialog = mDialog = new Dialog(context, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_cancel, null);
        // 300 dp is converted to pixels so the width stays the same across screen densities; the
        // height wraps the content.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSizeUtil.Dp2Px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(viewDialog, layoutParams);

        ImageView iconIv = (ImageView) viewDialog.findViewById(R.id.iv_icon);
        iconIv.setImageResource(image);

        TextView contentTv = (TextView) viewDialog.findViewById(R.id.tv_content);
        TextView cancelTv = (TextView) viewDialog.findViewById(R.id.tv_cancel);
        TextView determineTv = (TextView) viewDialog.findViewById(R.id.tv_determine);
        contentTv.setText(content);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal; a null listener fails here on click, not
                // when show is called.
                listener.onCancel();
                dialog.dismiss();
            }
        });

        determineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDetermine();
                dialog.dismiss();
            }
        });

        // Back presses do nothing, so the dialog closes only through one of the two buttons.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public interface OnClickListener {
        void onCancel();

        void onDetermine();
    }
}
