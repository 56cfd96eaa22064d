/*
 * ButterKnife binding for AnnounceActivity: the constructor looks up titleActionBar in the source
 * view and stores it in mTitleActionBar. unbind clears that field and the stored target.
 */
package com.dallavan.hospital.nhfe.activity.app.announce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

public class AnnounceActivity_ViewBinding<T extends AnnounceActivity>
		implements Unbinder {
	protected T target;

	@UiThread
	public AnnounceActivity_ViewBinding(T target, View source) {
		this.target = target;
		target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'",
				TitleActionBar.class);
	}

	@Override
	@CallSuper

	public void unbind() {
		T target = this.target;
		// A second unbind finds target null and throws, because the first one cleared it.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mTitleActionBar = null;

		this.target = null;
	}
}
