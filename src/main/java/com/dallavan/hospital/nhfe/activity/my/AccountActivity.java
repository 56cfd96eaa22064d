/*
 * Shows the account settings screen, with a back action and a row that opens SettingPwdActivity to
 * change the password. onCreate must call findView before setClick, because setClick uses
 * actionBar and mPwdLayout, and findView looks both of them up.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;

public class AccountActivity extends OldBaseActivity {

	private LinearLayout mPwdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		findView();
		setClick();
	}

	private void setClick() {
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		//更改密码
		mPwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, SettingPwdActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findView() {
		findActionBar();
		actionBar.setTitle("账号设置");
		mPwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);
	}
}
