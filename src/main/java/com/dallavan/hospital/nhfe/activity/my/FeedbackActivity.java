/*
 * Collects free-text feedback and posts it to "auth/advise/add" with kinds "1". The submit action
 * trims the input and refuses an empty value with a toast. Otherwise it stores the text in
 * mContent and starts CommitTask, which reads that field off the UI thread. A progress dialog
 * covers the request, and on success the input is cleared, the keyboard hidden and the screen
 * closed. onDestroy cancels the task if the activity goes away first.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

public class FeedbackActivity extends BaseActivity {
	private View mMainView;
	private TitleActionBar mActionBar;
	private EditText mContentEdt;
	private CommitTask mCommitTask;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findView();
		setClick();
	}

	@Override
	protected void setClick() {
		// Touching the main layout hides the keyboard. Returning false leaves the touch for the
		// view to handle as usual.
		mMainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		mActionBar.setTextAction("提交", new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				// Trimmed first, so input made only of spaces is reduced to an empty string before
				// the check.
				mContent = mContentEdt.getText().toString().trim();
				if (StringUtil.isEmpty(mContent)) {
					mContentEdt.requestFocus();
					showShortToast("您还没有输入内容哦");
				} else {
					mCommitTask = new CommitTask();
					mCommitTask.execute();
				}
			}
		});
	}

	@Override
	protected void findView() {
		mMainView = findViewById(R.id.ll_main);
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mContentEdt = (EditText) findViewById(R.id.edt_content);
		mActionBar.setTitle("意见反馈");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mCommitTask);
	}

	private class CommitTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(NullModel.class, "auth/advise/add",
					new BsoftNameValuePair("kinds", "1"),
					new BsoftNameValuePair("content", mContent));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 is success. Other values show the server's message through
				// result.showToast, and a null result shows the generic request error string.
				if (result.statue == 1) {
					showShortToast("反馈信息成功");
					mContentEdt.setText("");
					hideSoftInput();
					back();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast(getResources().getString(R.string.request_error_toast));
			}
			// Dismissed on every outcome, including after back() on success.
			dismissProcessDialog();
		}
	}
}
