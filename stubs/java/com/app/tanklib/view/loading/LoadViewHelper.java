/* Replacement for the tanklib library (the maker's own, not to be had): swaps a content view for loading, empty and error views. */
package com.app.tanklib.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Each state view takes the content view's place in its parent (same index, layout params and id);
 * {@link #restore()} puts the content back. A tap on the empty or error view calls the listener
 * given to {@link #setOnClickListener} (retry).
 */
public class LoadViewHelper {
    private final View contentView;
    private View currentView;
    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public LoadViewHelper(View contentView) {
        this.contentView = contentView;
        this.currentView = contentView;
        Context context = contentView.getContext();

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
        errorView.setText("加载失败，点击重试");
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

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    /** Retry: called when the empty or error view is tapped. */
    public void setOnClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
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

    /** Shows the content view again. */
    public void restore() {
        show(contentView);
    }

    private void show(View view) {
        if (view == currentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeViewAt(index);
        // The stand-in takes the content's id, so siblings placed relative to it stay in place.
        view.setId(contentView.getId());
        parent.addView(view, index, params);
        currentView = view;
    }
}
