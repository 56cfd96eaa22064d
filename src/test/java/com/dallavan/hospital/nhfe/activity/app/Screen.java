/*
 * Reads and taps screens the way a user would, for the activity tests. texts walks the view tree
 * from the decor view and joins the visible text. tap finds a view by its text, climbs to whatever
 * can take the click, then settles.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;

/** Reads and taps a screen as a user does. */
public final class Screen {
    private Screen() {
    }

    /** The texts shown (every row of a list, the current page of a pager), joined by " | ". */
    public static String texts(Activity screen) {
        StringBuilder b = new StringBuilder();
        collect(screen.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Depth-first, parent before children, so texts come out in layout order.
     */
    private static void collect(View view, StringBuilder b) {
        // A ViewPager child counts as the current page only when its left edge equals the pager's
        // scroll offset; other pages are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE
                || view.getParent() instanceof ViewPager && view.getLeft() != ((View) view.getParent()).getScrollX()) {
            return;
        }
        // Empty TextViews add nothing, so no empty separators appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(b.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        // List content comes from the adapter, not from the attached children. Each row is built
        // afresh by getView with a null convert view, so rows scrolled off screen are included.
        // The else branch keeps the attached rows from being read a second time.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), b);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    /** Taps the view showing the text (its clickable parent or its list row), then settles. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View view = Views.withText(root, text);
        // Climbs until it reaches a clickable view or a direct row of a list; the row check stops
        // the climb before it reaches the AdapterView itself.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            // A row that is not clickable goes through performItemClick, so the list's item
            // listener fires with the row's position.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        // Settles after every tap so that work the click posted has run before the next read.
        TestSupport.settle();
    }
}
