/* Replacement for the tanklib library (the maker's own, not to be had): a ListView with pull-down refresh and an optional "load more" row. */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pulling the list down from its top grows a header; releasing it past the threshold shows
 * "正在刷新..." and calls {@link IWaterDropListViewListener#onRefresh()} until
 * {@link #stopRefresh()}. {@link #startRefresh()} does the same from code. With pull-load enabled
 * a "加载更多" row at the foot calls {@link IWaterDropListViewListener#onLoadMore()}.
 */
public class WaterDropListView extends ListView {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final int threshold;
    private IWaterDropListViewListener listener;
    private TextView loadMoreView;
    private boolean refreshing;
    private float lastY;
    private int headerHeight;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = dp(60);
        // The list measures its rows unbounded, so the label sits in a row of its own that sizes it.
        LinearLayout row = new LinearLayout(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        row.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        addHeaderView(row, null, false);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && loadMoreView == null) {
            loadMoreView = new TextView(getContext());
            loadMoreView.setText("加载更多");
            loadMoreView.setGravity(Gravity.CENTER);
            loadMoreView.setTextColor(Color.GRAY);
            loadMoreView.setPadding(0, dp(14), 0, dp(14));
            loadMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            });
            addFooterView(loadMoreView);
        } else if (!enable && loadMoreView != null) {
            removeFooterView(loadMoreView);
            loadMoreView = null;
        }
    }

    /** Starts a refresh as a released pull would. */
    public void startRefresh() {
        refreshing = true;
        setHeaderHeight(threshold);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends the refresh and hides the header. */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight > 0)) {
                    setHeaderHeight(Math.max(0, headerHeight + (int) (dy / 2)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight >= threshold) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        header.setText(refreshing ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新");
        header.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
