/* Replacement for the tanklib library (the maker's own, not to be had): the unread-badge overlay, kept as a type only. */
package com.app.tanklib.view;

import android.content.Context;
import android.view.View;

/** The app only holds a reference of this type (MessageFragment's setter and getter). */
public class TipsView extends View {

    public TipsView(Context context) {
        super(context);
    }
}
