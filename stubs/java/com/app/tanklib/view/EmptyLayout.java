/* Replacement for the tanklib library (the maker's own, not to be had): loading, empty and error states shown in place of an empty list. */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The list is wrapped in a frame together with a state view, which becomes the list's empty view:
 * it shows (and the list hides) only while the list's adapter is empty, so a list that has data
 * stays on screen whatever state is chosen. A tap on the error view calls the error listener.
 */
public class EmptyLayout {
    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public EmptyLayout(Context context, ListView listView) {
        FrameLayout states = new FrameLayout(context);
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        TextView loadingText = stateText(context);
        loadingText.setText("加载中...");
        loading.addView(loadingText);
        loadingView = loading;
        emptyView = stateText(context);
        emptyView.setText("暂无数据");
        errorView = stateText(context);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        states.addView(loadingView, center);
        states.addView(emptyView, new FrameLayout.LayoutParams(center));
        states.addView(errorView, new FrameLayout.LayoutParams(center));
        showNoror();

        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(states, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        listView.setEmptyView(states);
    }

    private static TextView stateText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError(String message) {
        errorView.setText(message);
        show(errorView);
    }

    /** Shows no state at all. */
    public void showNoror() {
        show(null);
    }

    private void show(View view) {
        loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
    }
}
