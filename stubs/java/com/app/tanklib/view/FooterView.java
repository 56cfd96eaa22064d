/* Replacement for the tanklib library (the maker's own, not to be had): the "load more" row at the foot of a list. */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A tappable "load more" row; the caller's click listener loads the next page. */
public class FooterView extends TextView {

    public FooterView(Context context) {
        super(context);
        setText("点击加载更多");
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }
}
