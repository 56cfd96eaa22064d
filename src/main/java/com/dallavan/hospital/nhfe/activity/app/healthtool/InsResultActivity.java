/*
 * Reads body weight and fasting blood sugar as strings from the launching intent, shows them with
 * units, and shows the daily insulin dose computed from them. Everything runs once in onCreate:
 * findView binds the text views before initData fills them.
 */
package com.dallavan.hospital.nhfe.activity.app.healthtool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;

/**
 * 日胰岛素剂量计算结果
 */
public class InsResultActivity extends OldBaseActivity {
	public static final String EXTRA_WEIGHT="extra_weight";
	public static final String EXTRA_SUGAR="extra_sugar";
	public TextView tv_weight,tv_sugar,tv_suggest,tv_value;
	public String weight,sugar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_insresult);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("日胰岛素计算");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		tv_sugar=(TextView) findViewById(R.id.tv_sugar);
		tv_suggest=(TextView) findViewById(R.id.tv_suggest);
		tv_weight=(TextView) findViewById(R.id.tv_weight);
		tv_value=(TextView) findViewById(R.id.tv_value);
	}
	/**
	 * 胰岛素计算公式：日胰岛素剂量=0.6×（空腹血糖值－5.6）×体重ｋｇ÷11.1
	 */
	private void initData(){
		weight=getIntent().getStringExtra(EXTRA_WEIGHT);
		sugar=getIntent().getStringExtra(EXTRA_SUGAR);
		tv_weight.setText(weight+"kg");
		tv_sugar.setText(sugar+"mmol/L");
		// Both strings are parsed as float, so a missing or non-numeric extra throws here, and a
		// sugar value below 5.6 gives a negative dose. Example: sugar 10.6 and weight 60 give
		// 5×60×0.6/11.1 ≈ 16.216.
		double value=(Float.valueOf(sugar)-5.6)*Float.valueOf(weight)*0.6/11.1;
		// Rounds half up to one decimal. 162.16 rounds to the long 162, and the cast to double
		// makes the division give 16.2 instead of 16.
		double value_=(double)Math.round(value*10)/10;
		tv_value.setText(String.valueOf(value_));
	}


}
