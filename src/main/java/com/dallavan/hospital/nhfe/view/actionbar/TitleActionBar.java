/*
 * Action bar that differs from BaseActionBar only in the bar_action_title layout. The base
 * constructors call getLayoutResource during construction, so it returns a constant.
 */
package com.dallavan.hospital.nhfe.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hospital.nhfe.R;

public class TitleActionBar extends BaseActionBar {

    public TitleActionBar(Context context) {
        super(context);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.bar_action_title;
    }

}
