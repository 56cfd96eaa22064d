/*
 * Binds the confirm screen's title bar, doctor image, text fields and patient row from an inflated
 * view into the fields of an AppointConfirmActivity, then releases them on unbind. The constructor
 * fills every field at once, so the activity can use them only after it has been built; unbind
 * clears them and marks this binding as used up.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type parameter lets a binding for a subclass of AppointConfirmActivity reuse these
 * assignments.
 */
public class AppointConfirmActivity_ViewBinding<T extends AppointConfirmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AppointConfirmActivity_ViewBinding(T target, View source) {
    // Kept so unbind can reach the same fields; its being null later is the signal that unbind has
    // already run.
    this.target = target;

    // Each lookup fails with an exception that names the field in the quoted text if the id is
    // missing from the layout or is not of the given class, so a layout change surfaces at bind
    // time rather than as a later null.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mActionBar'", TitleActionBar.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", SimpleDraweeView.class);
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'mTypeIv'", ImageView.class);
    target.mDocTv = Utils.findRequiredViewAsType(source, R.id.tv_doc, "field 'mDocTv'", TextView.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mLevelTv'", TextView.class);
    target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'mDeptTv'", TextView.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.tv_hosp, "field 'mHospTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateTv'", TextView.class);
    target.mTimeFlagTv = Utils.findRequiredViewAsType(source, R.id.tv_time_flag, "field 'mTimeFlagTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mFeeTv = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'mFeeTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mAddressTv'", TextView.class);
    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.ll_patient, "field 'mPatientLayout'", LinearLayout.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.tv_patient, "field 'mPatientTv'", TextView.class);
    target.mTotalFeeTv = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'mTotalFeeTv'", TextView.class);
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirmTv'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this one so the fields listed here are still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mAvatarIv = null;
    target.mTypeIv = null;
    target.mDocTv = null;
    target.mLevelTv = null;
    target.mDeptTv = null;
    target.mHospTv = null;
    target.mDateTv = null;
    target.mTimeFlagTv = null;
    target.mTimeTv = null;
    target.mFeeTv = null;
    target.mAddressTv = null;
    target.mPatientLayout = null;
    target.mPatientTv = null;
    target.mTotalFeeTv = null;
    target.mConfirmTv = null;

    // Cleared last, after the fields, so the check above rejects any further call.
    this.target = null;
  }
}
