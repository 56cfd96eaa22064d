/*
 * Dialog assembled by a Builder, with an optional icon, a main message, an optional second message
 * and up to two buttons. Builder setters only record values; create inflates the layout, applies
 * them and wires the buttons, and show is create followed by Dialog.show. A button appears only
 * when its listener was set, and without a negative listener the positive button gets a
 * rounded-bottom background and the divider is hidden. A button click passes the dialog and the
 * matching DialogInterface constant to the listener but does not dismiss the dialog, so the
 * listener must do that itself.
 */
package com.dallavan.hospital.nhfe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class CustomDialog extends Dialog implements DialogInterface {
    /**
     * Private so that instances come only from Builder.create, always with the custom_dialog_theme
     * style.
     */
    private CustomDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
    }

    public static class Builder {
        private Context mContext;
        private int mIconRes;
        private String mContent;
        private String mExtraContent;
        private String mNegativeText;
        private String mPositiveText;
        private View mContentView;

        private OnClickListener mNegativeClickListener;
        private OnClickListener mPositiveClickListener;

        /**
         * Defaults to true and is passed to Dialog.setCancelable in create.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setIconRes(int res) {
            this.mIconRes = res;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setExtraContent(String extraContent) {
            mExtraContent = extraContent;
            return this;
        }

        /**
         * The text is used only with a non-null listener; a null listener hides the negative
         * button altogether.
         */
        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.mNegativeText = negativeText;
            mNegativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.mPositiveText = positiveText;
            this.mPositiveClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mCancelable = flag;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Reassigned on each create, so a Builder reused for several dialogs keeps a reference
            // only to the latest view.
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSizeUtil.Dp2Px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(mContentView, layoutParams);

            ImageView iconIv = (ImageView) mContentView.findViewById(R.id.iv_icon);
            SimpleDraweeView iconBgIv = (SimpleDraweeView) mContentView.findViewById(R.id.iv_icon_bg);
            TextView contentTv = (TextView) mContentView.findViewById(R.id.tv_content);
            TextView extraContentTv = (TextView) mContentView.findViewById(R.id.tv_content_extra);
            TextView negativeTv = (TextView) mContentView.findViewById(R.id.tv_negative);
            final ImageView dividerIv = (ImageView) mContentView.findViewById(R.id.iv_divider);
            TextView positiveTv = (TextView) mContentView.findViewById(R.id.tv_positive);

            // An icon resource of 0, the default when setIconRes is never called, hides both the
            // icon and its background view.
            if (mIconRes != 0) {
                iconIv.setImageResource(mIconRes);
            } else {
                iconIv.setVisibility(View.GONE);
                iconBgIv.setVisibility(View.GONE);
            }
            contentTv.setText(mContent);

            // The extra line is shown only when text is given; otherwise it keeps the visibility
            // set in the layout.
            if (!StringUtil.isEmpty(mExtraContent)) {
                extraContentTv.setVisibility(View.VISIBLE);
                extraContentTv.setText(mExtraContent);
            }

            positiveTv.setText(mPositiveText);

            if (mNegativeClickListener != null) {
                negativeTv.setText(mNegativeText);
                negativeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                // Example: with only setPositiveButton called, the negative button and divider
                // disappear and the positive button takes the rounded-bottom background.
                positiveTv.setBackgroundResource(R.drawable.rectangle_radius_bottom_pressable);
                negativeTv.setVisibility(View.GONE);
                dividerIv.setVisibility(View.GONE);
            }

            if (mPositiveClickListener != null) {
                positiveTv.setText(mPositiveText);
                positiveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // If both listeners are null, no buttons remain, and the dialog can be closed only
                // by cancelling, when that is enabled, or by code.
                positiveTv.setVisibility(View.GONE);
                dividerIv.setVisibility(View.GONE);
            }

            dialog.setCancelable(mCancelable);

            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
