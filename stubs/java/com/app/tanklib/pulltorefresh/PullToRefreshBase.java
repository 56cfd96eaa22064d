/* Replacement for the tanklib library (the maker's own, not to be had): base of the pull-to-refresh views. */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A column of a header and the refreshable view. Pulling down while the view is at its top grows
 * the header; releasing past the threshold shows the refreshing state and calls the listener
 * until {@link #onRefreshComplete()}. {@link #setRefreshing()} only shows that state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header: a state line, a spinner while refreshing, and the "last updated" line. */
    public static class LoadingLayout extends LinearLayout {
        final ProgressBar progress;
        final TextView stateView;
        final TextView updatedView;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding(20, 0, 0, 0);
            stateView = new TextView(context);
            stateView.setTextColor(Color.GRAY);
            texts.addView(stateView);
            updatedView = new TextView(context);
            updatedView.setTextColor(Color.GRAY);
            updatedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            updatedView.setVisibility(GONE);
            texts.addView(updatedView);
            addView(texts);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            updatedView.setText(label);
            updatedView.setVisibility(VISIBLE);
        }
    }

    private final LoadingLayout header;
    private final T refreshableView;
    private final int threshold;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setHeaderHeight(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    /** Shows the refreshing state without calling the listener. */
    public void setRefreshing() {
        refreshing = true;
        setHeaderHeight(threshold);
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && mode == Mode.PULL_FROM_START && isReadyForPull()
                        && ev.getY() - startY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(Math.max(0, (int) ((ev.getY() - startY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (header.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        header.stateView.setText(refreshing ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新");
        header.progress.setVisibility(refreshing ? VISIBLE : GONE);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
