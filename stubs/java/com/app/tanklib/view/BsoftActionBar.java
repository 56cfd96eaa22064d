/* Replacement for the tanklib library (the maker's own, not to be had): the old title bar, built in code. */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A back icon on the left, the title (with a busy spinner) in the middle, icon actions and one
 * text button on the right. Colours are colour values, not resource ids.
 */
public class BsoftActionBar extends RelativeLayout {

    /** A button of the bar: its icon (0 for none) and what a tap does. */
    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    private final ImageView backView;
    private final TextView titleView;
    private final ProgressBar titleProgress;
    private final LinearLayout rightLayout;
    private TextView refreshTextView;

    public BsoftActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));

        backView = new ImageView(context);
        backView.setPadding(dp(12), dp(8), dp(12), dp(8));
        backView.setVisibility(GONE);
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(backView, backLp);

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER_VERTICAL);
        titleProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        titleProgress.setVisibility(GONE);
        center.addView(titleProgress, new LinearLayout.LayoutParams(dp(18), dp(18)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setPadding(dp(6), 0, dp(6), 0);
        center.addView(titleView);
        LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLp.addRule(CENTER_IN_PARENT);
        addView(center, centerLp);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightLp);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Size in sp. */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Colours the title and the right-hand text button. */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        if (refreshTextView != null) {
            refreshTextView.setTextColor(color);
        }
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    /** The left icon; its tap runs the action. */
    public void setBackAction(final Action action) {
        if (action.getDrawable() != 0) {
            backView.setImageResource(action.getDrawable());
        } else {
            backView.setImageDrawable(null);
        }
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        backView.setVisibility(VISIBLE);
    }

    /** Adds an icon button on the right, before the text button. */
    public void addAction(final Action action) {
        ImageView icon = new ImageView(getContext());
        icon.setPadding(dp(10), dp(8), dp(10), dp(8));
        if (action.getDrawable() != 0) {
            icon.setImageResource(action.getDrawable());
        }
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        int index = refreshTextView == null ? rightLayout.getChildCount()
                : rightLayout.indexOfChild(refreshTextView);
        rightLayout.addView(icon, index, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The right-hand text button (one slot, replaced on each call). The icon, when not 0, is drawn
     * left of the text; "" with a no-op action leaves an empty, inert slot.
     */
    public void setRefreshTextView(String text, final Action action) {
        if (refreshTextView == null) {
            refreshTextView = new TextView(getContext());
            refreshTextView.setGravity(Gravity.CENTER);
            refreshTextView.setPadding(dp(12), 0, dp(12), 0);
            refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            refreshTextView.setTextColor(titleView.getCurrentTextColor());
            rightLayout.addView(refreshTextView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refreshTextView.setText(text);
        refreshTextView.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        refreshTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    /** Shows the busy spinner next to the title. */
    public void startTitleRefresh() {
        titleProgress.setVisibility(VISIBLE);
    }

    public void endTitleRefresh() {
        titleProgress.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
