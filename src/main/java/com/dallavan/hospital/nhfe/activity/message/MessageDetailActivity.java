/*
 * Lists the detail messages of one message kind, which arrives as a serialized MessageVo under the
 * "vo" extra, and pages them from "auth/msg/detail". GetDataTask loads page 1 with the loading,
 * empty and error states, and it runs on create, on pull-to-refresh and from the error button,
 * each time after pageNo is reset to 1. MoreTask runs when the footer view is tapped, after pageNo
 * is incremented. Both tasks read the shared pageNo and pageSize fields in the background, and
 * onDestroy cancels both.
 */
package com.dallavan.hospital.nhfe.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.MessageDetailAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.message.MessageDetailVo;
import com.dallavan.hospital.nhfe.model.message.MessageVo;

import java.util.ArrayList;

public class MessageDetailActivity extends OldBaseActivity implements WaterDropListView.IWaterDropListViewListener {
	/**
	 * Must be non-null, because findView reads its name and kinds right after onCreate sets it.
	 */
	MessageVo messageVo;
	/**
	 * The page number sent as "start". It begins at 1, and MoreTask steps it back by one when its
	 * request fails.
	 */
	int pageNo = 1;
	/**
	 * Sent as "length". Only a page of exactly this size brings up the footer that loads the next
	 * page.
	 */
	int pageSize = 50;
	WaterDropListView waterDropListView;
	ProgressBar emptyProgress;
	MessageDetailAdapter adapter;
	FooterView footerView;
	GetDataTask getDataTask;
	MoreTask moreTask;

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageNo = 1;
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodivider);
		messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
		findView();
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(messageVo.getName());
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		footerView = new FooterView(this);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pageNo++;
				moreTask = new MoreTask();
				moreTask.execute();
			}
		});
		adapter = new MessageDetailAdapter(this, messageVo.kinds);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Built-in load-more is switched off, so further pages come only through the footer view
		// and onLoadMore stays empty.
		waterDropListView.setPullLoadEnable(false);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		// The error button of this empty layout restarts loading from page 1.
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onLoadMore() {
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
			// Sends the logged-in user's id, the message kind, the page number and the page size.
			// The parsed rows come back in result.list.
			return HttpApi.getInstance().parserArray(MessageDetailVo.class, "auth/msg/detail", new BsoftNameValuePair("id", application.getLoginUser().id), new BsoftNameValuePair("kinds", String.valueOf(messageVo.kinds)),
					new BsoftNameValuePair("start", String.valueOf(pageNo)), new BsoftNameValuePair("length", String.valueOf(pageSize)));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 means success. Any other value, or a null result, shows the error
				// view.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						adapter.addData(result.list);
						// A full page of 50 means more may exist, so the footer is shown. If the
						// total is exactly 50, the next tap gets an empty list and MoreTask
						// removes the footer. A refresh first drops the footer of the last load.
						waterDropListView.removeFooterView(footerView);
						if (result.list.size() == pageSize) {
							waterDropListView.addFooterView(footerView);
						}
						// The unread count of this kind is cleared once: the first non-empty load
						// reads the messages, so a pull refresh sends and subtracts nothing again.
						if (messageVo.count > 0) {
							Intent intent = new Intent("com.dallavan.hospital.message.count");
							intent.putExtra("kinds", messageVo.kinds);
							sendBroadcast(intent);
							AppApplication.messageCount -= messageVo.count;
							messageVo.count = 0;
							sendBroadcast(new Intent("com.dallavan.hospital.message.homecount"));
						}
					}
					else {
						showEmptyView();
					}
				}
				else {
					showErrorView();
				}
			}
			else {
				showErrorView();
			}
			// Runs on every outcome, so the title spinner and the pull-to-refresh indicator always
			// stop.
			actionBar.endTitleRefresh();
			waterDropListView.stopRefresh();
		}
	}

	private class MoreTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(MessageDetailVo.class, "auth/msg/detail", new BsoftNameValuePair("id", application.getLoginUser().id), new BsoftNameValuePair("kinds", String.valueOf(messageVo.kinds)),
					new BsoftNameValuePair("start", String.valueOf(pageNo)), new BsoftNameValuePair("length", String.valueOf(pageSize)));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// A short page means the end was reached, so the footer is removed, while
						// a full page keeps it for another tap. For example, with 120 messages,
						// page 2 brings 50 and keeps the footer, and page 3 brings 20 and removes
						// it.
						adapter.addMoreData(result.list);
						if (result.list.size() < pageSize) {
							waterDropListView.removeFooterView(footerView);
						}
					}
					else {
						waterDropListView.removeFooterView(footerView);
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// The page did not load, so pageNo steps back and the next footer tap asks for
					// the same page again.
					pageNo--;
					result.showToast(baseContext);
				}
			}
			else {
				pageNo--;
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the load tasks so their results are not applied after the screen is gone.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(moreTask);
	}
}
