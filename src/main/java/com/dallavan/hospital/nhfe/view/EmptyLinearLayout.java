/*
 * A RelativeLayout that shows an error, empty or loading state layout on request. Each constructor
 * fetches the inflater service so the show methods can inflate.
 */
package com.dallavan.hospital.nhfe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallavan.hospital.nhfe.R;

/**
 * A RelativeLayout. Each show method replaces its children with one newly inflated state view.
 */
public class EmptyLinearLayout extends RelativeLayout {
	public EmptyLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public EmptyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmptyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs from every constructor, so mInflater is set before any show method can be called.
	 */
	void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	LayoutInflater mInflater;

	public void showErrorView() {
		// Inflating with a null parent drops the root's layout_* attributes from the layout file;
		// addView then applies this RelativeLayout's default layout params.
		View view = mInflater.inflate(R.layout.view_error, null);
		removeAllViews();
		addView(view);
	}

	public void showEmptyView() {
		View view = mInflater.inflate(R.layout.view_empty, null);
		removeAllViews();
		addView(view);
	}

	public void showLoadingView() {
		View view = mInflater.inflate(R.layout.view_loading, null);
		removeAllViews();
		addView(view);
	}
}
