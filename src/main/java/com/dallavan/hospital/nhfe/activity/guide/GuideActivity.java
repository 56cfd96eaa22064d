/*
 * Shows a three-page swipe guide and, through goIn, marks the guide as seen and opens the main tab
 * screen. onCreate inflates the layout and calls findView, which fills a TouristsAdapter with the
 * three guide fragments in order and attaches it to the pager.
 */
package com.dallavan.hospital.nhfe.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.TouristsAdapter;
import com.dallavan.hospital.nhfe.fragment.guide.GuideFirstFragment;
import com.dallavan.hospital.nhfe.fragment.guide.GuideSecondFragment;
import com.dallavan.hospital.nhfe.fragment.guide.GuideThirdFragment;

public class GuideActivity extends OldBaseActivity {
	private TouristsAdapter mTouristsAdapter;
	private ViewPager mPager;

	private void addGuide(Fragment fragment) {
		mTouristsAdapter.addItem(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView();
	}

	@Override
	public void findView() {
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mTouristsAdapter = new TouristsAdapter(getSupportFragmentManager());
		addGuide(new GuideFirstFragment());
		addGuide(new GuideSecondFragment());
		addGuide(new GuideThirdFragment());
		mPager.setAdapter(mTouristsAdapter);
		// Keeps one page on each side of the current page alive, so from the middle of the three
		// pages both neighbours stay loaded.
		mPager.setOffscreenPageLimit(1);
	}

	/**
	 * Stores "1" under the "first" preference key before leaving, and finishes this activity so
	 * going back from the main screen does not return to the guide.
	 */
	public void goIn() {
		TPreferences.getInstance().setStringData("first", "1");
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}
}
