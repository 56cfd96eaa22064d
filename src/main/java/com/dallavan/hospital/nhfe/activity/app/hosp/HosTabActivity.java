/*
 * Hospital home screen. IndicatorFragmentActivity hosts two tabs, a hospital introduction and
 * in-hospital navigation, while this activity keeps the hospital record and id taken from the
 * intent. The header shows the record's name and address. The tab fragments can read both values
 * through getHosVo and getHosId, and setHosVo replaces the record and redraws the header.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.fragment.hospital.HosGuideFragment;
import com.dallavan.hospital.nhfe.fragment.hospital.HosInfoFragment;
import com.dallavan.hospital.nhfe.model.account.LoginUser;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import java.util.List;

/**
 * 医院首页
 */
public class HosTabActivity extends IndicatorFragmentActivity {
	private TextView tvTitle;
	private TextView tvAddress;

	HosVo vo;

	long id;

	public AppApplication application;

	public LoginUser loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the intent has no vo extra. The header then stays unfilled until setHosVo
		// supplies a record.
		vo = (HosVo) getIntent().getSerializableExtra("vo");
		// Falls back to 0 when the intent carries no id extra.
		id = getIntent().getLongExtra("id", 0);
		application = (AppApplication) getApplication();
		loginUser = ((AppApplication) getApplication()).getLoginUser();
		findView();
	}

	void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);
		tvAddress = (TextView) findViewById(R.id.address);
		if (vo != null){
			setView();
		}
	}

	void setView() {
		findViewById(R.id.addressLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});
		// A null or empty title or address falls back to placeholder text.
		if (!StringUtil.isEmpty(vo.title)) {
			tvTitle.setText(vo.title);
		} else {
			tvTitle.setText("暂无名称");
		}
		if (!StringUtil.isEmpty(vo.address)) {
			tvAddress.setText(vo.address);
		} else {
			tvAddress.setText("暂无地址");
		}
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(0, "医院介绍", HosInfoFragment.class));
		tabs.add(new TabInfo(1, "院内导航", HosGuideFragment.class));
		return 0;
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.hos_home_tab;
	}

	public HosVo getHosVo() {
		return vo;
	}

	public void setHosVo(HosVo vo) {
		this.vo = vo;
		// setView reads the record's fields directly, so the record passed in must not be null.
		setView();
	}

	public long getHosId() {
		return this.id;
	}
}
