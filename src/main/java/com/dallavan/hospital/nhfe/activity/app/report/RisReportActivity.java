/*
 * Shows one check report's details. The list passes a ReportVo as "vo", whose item and hospital
 * names fill the header at once, and GetDataTask fetches the rest from
 * "auth/report/getReportInfo". The task runs on creation and again on each pull-down from the top.
 * It sends the report's hosid and oddnumber, type "2" and the logged-in user's id. It fills the
 * fields on success, shows a toast for a null result, a failed status or missing data, and always
 * stops both loading indicators. getValue turns blank or "null" values into "无".
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshScrollView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.report.ReportDetailVo;
import com.dallavan.hospital.nhfe.model.report.ReportVo;

public class RisReportActivity extends OldBaseActivity {
	PullToRefreshScrollView mPullRefreshScrollView;
	ReportVo vo;
	/**
	 * Holds the latest task; each pull-down creates a new one because an AsyncTask can be executed
	 * only once.
	 */
	GetDataTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_ris);
		vo = (ReportVo)getIntent().getSerializableExtra("vo");
		findView();
		task = new GetDataTask();
		task.execute();
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("检查报告详情");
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
		((TextView)findViewById(R.id.text1)).setText(getValue(vo.itemname));
		((TextView)findViewById(R.id.text3)).setText(getValue(vo.hosname));
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Stamps the pull header with the current date and time just before the new
				// request starts.
				String label = DateUtils.formatDateTime(baseContext, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 下拉刷新PullToRefreshBase
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				task = new GetDataTask();
				task.execute();
			}
		});
	}
	/**
	 * Called only with a successful response that has data; text10 is made visible here, after the
	 * detail fields are filled.
	 */
	void setView(ReportDetailVo vo){
		((TextView)findViewById(R.id.text2)).setText(getValue(vo.orgreport));
		((TextView)findViewById(R.id.text4)).setText(getValue(vo.timecheck));
		((TextView)findViewById(R.id.text5)).setText(getValue(vo.timereport));
		((TextView)findViewById(R.id.text6)).setText(getValue(vo.diagnosis));
		((TextView)findViewById(R.id.text7)).setText(getValue(vo.seeimage));
		((TextView)findViewById(R.id.text8)).setText(getValue(vo.remark));
		((TextView)findViewById(R.id.text9)).setText(getValue(vo.opinion));
		findViewById(R.id.text10).setVisibility(View.VISIBLE);
	}
	//判断值是否为空
	public String getValue(String value) {
		// Trims and lowercases only for the comparison, so " NULL " becomes "无", while any other
		// value is returned untouched, spaces included.
		if (StringUtil.isEmpty(value) || "null".equals((value.trim().toLowerCase())))
			return "无";
		return value;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ReportDetailVo> doInBackground(Void... params) {
			// Runs off the main thread; type "2" matches the list rows of type 2 that open this
			// screen.
			return HttpApi.getInstance().parserData(ReportDetailVo.class, "auth/report/getReportInfo",
					new BsoftNameValuePair("hosid", vo.hosid),
					new BsoftNameValuePair("oddnumber", vo.oddnumber),
					new BsoftNameValuePair("type", "2"),
					new BsoftNameValuePair("id", application.getLoginUser().id));
		}

		@Override
		protected void onPostExecute(ResultModel<ReportDetailVo> result) {
			super.onPostExecute(result);
			// statue 1 means success; any other status lets the result show its own toast.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					} else
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
				} else
					result.showToast(baseContext);
			} else
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			// Runs on every outcome, so neither the title spinner nor the pull header stays in the
			// loading state.
			actionBar.endTitleRefresh();
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
}
