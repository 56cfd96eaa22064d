/*
 * Shows the family members as a pull-to-refresh list, with a header telling how many of six places
 * are used. Loading starts in onCreate and runs in GetFamilyTask against the contact list
 * endpoint. Deleting from an adapter row runs DeleteTask, which removes that row locally once the
 * server agrees. Both tasks finish by calling refreshHeader, which rewrites the count text and
 * resizes a progress image. The add and edit screens report success by broadcast, and the receiver
 * here empties the list and starts a new pull-to-refresh.
 */
package com.dallavan.hospital.nhfe.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.family.FamilyAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 我的家庭
 */
public class FamilyActivity extends BaseListActivity {
	private TitleActionBar mActionBar;
	private ImageView mProcessIv;
	private TextView mCountTv;
	/**
	 * Member limit used by both the header text and the progress bar width. refreshHeader divides
	 * by it, so it must stay non-zero.
	 */
	private static int MAX_COUNT = 6;

	private FamilyAdapter mFamilyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);

		findView();
		setClick();
		refresh();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hospital.my.family.add");
		filter.addAction("com.dallavan.hospital.my.family.edit");
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33, so older
		// versions use the two-argument call. onDestroy unregisters the receiver in either case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			FamilyActivity.this.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			FamilyActivity.this.registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	protected void setClick() {
		// 返回
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});

		// 新增
		mActionBar.setImageAction(R.drawable.btn_add, new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				// The add screen reports back through the add broadcast, not through an activity
				// result, so a plain startActivity is enough.
				Intent intent = new Intent(mBaseContext, FamilyAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mProcessIv = (ImageView) findViewById(R.id.iv_process);
		mCountTv = (TextView) findViewById(R.id.tv_count);

		mFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
		mListView = (ListView) findViewById(R.id.listView);

		mActionBar.setTitle("我的家庭");

		mFamilyAdapter = new FamilyAdapter(mBaseContext, new FamilyAdapter.OnItemClickListener() {
			@Override
			public void onDelete(FamilyVo vo) {
				// Kept in a field because DeleteTask.onPostExecute needs this same object to
				// remove it from the adapter. Only its id string is passed to the background call.
				mDeleteVo = vo;
				mDeleteTask = new DeleteTask();
				mDeleteTask.execute(mDeleteVo.id);
			}
		});

		initListView(mFamilyAdapter);
	}

	@Override
	protected void refresh() {
		// A new task is created each time because an AsyncTask instance can execute only once. The
		// field holds the latest one so onDestroy can cancel it.
		mGetFamilyTask = new GetFamilyTask();
		mGetFamilyTask.execute();
	}

	/**
	 * 加载数据
	 */
	private GetFamilyTask mGetFamilyTask;

	private class GetFamilyTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(FamilyVo.class,
					"auth/ainfo/contact/list");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			super.onPostExecute(result);

			// Only statue 1 counts as success; a null result or any other code shows the error
			// view. refreshComplete runs on every path, so the pull-to-refresh header never stays
			// spinning.
			if (result != null) {
				if (result.statue == 1) {
					// An empty list shows the empty view without touching the adapter. The header
					// is still redrawn from whatever the adapter holds.
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						mFamilyAdapter.setData(result.list);
					} else {
						showEmptyView();
					}

					refreshHeader();
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}

			mFrameLayout.refreshComplete();
		}
	}

	/**
	 * 删除一条就诊人信息
	 */
	private DeleteTask mDeleteTask;
	private FamilyVo mDeleteVo;

	private class DeleteTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			return HttpApi.getInstance().parserData(NullModel.class,
					"auth/ainfo/contact/del",
					new BsoftNameValuePair("cid", params[0]));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);

			// On success the row is removed locally instead of reloading the whole list. A server
			// refusal shows the result's own toast, and a null result shows a generic failure
			// toast. The progress dialog is dismissed in every case.
			if (result != null) {
				if (result.statue == 1) {
					mFamilyAdapter.remove(mDeleteVo);
					refreshHeader();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast("删除失败");
			}

			dismissProcessDialog();
		}
	}

	@Override
	protected boolean isEmpty() {
		// Counts adapter rows, so local deletes and the clear done by the receiver are reflected
		// at once.
		return mFamilyAdapter.getCount() == 0;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are handled the same way. The adapter is cleared first so stale rows do
			// not show, then the frame is asked to start a refresh.
			if("com.dallavan.hospital.my.family.add".equals(intent.getAction())){
				mFamilyAdapter.clear();
				mFrameLayout.autoRefresh();
			} else if("com.dallavan.hospital.my.family.edit".equals(intent.getAction())){
				mFamilyAdapter.clear();
				mFrameLayout.autoRefresh();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels the last load and delete tasks started, so their callbacks do not touch the
		// views of a destroyed activity.
		AsyncTaskUtil.cancelTask(mGetFamilyTask);
		AsyncTaskUtil.cancelTask(mDeleteTask);

		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
			// Nulling the field keeps a second pass from unregistering again, which would throw
			// IllegalArgumentException.
			broadcastReceiver = null;
		}
	}

	/**
	 * Draws the header from the adapter count. Example with a 1080-pixel-wide screen and 2
	 * members: the text reads 已添加2人，还能添加4人 and the bar is 1080 * 2 / 6 = 360 pixels wide.
	 * Multiplying before dividing keeps the integer result from truncating to 0. At 6 or more
	 * members the bar spans the full width and uses the full-state drawable.
	 */
	private void refreshHeader() {
		mCountTv.setText("已添加" + mFamilyAdapter.getCount() + "人，还能添加" + (MAX_COUNT - mFamilyAdapter.getCount()) + "人");

		RelativeLayout.LayoutParams params;

		if (mFamilyAdapter.getCount() >= MAX_COUNT) {
			params = new RelativeLayout.LayoutParams(BaseApplication.getWidthPixels(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			mProcessIv.setImageDrawable(getResources().getDrawable(R.drawable.process_family_header_full));
		} else {
			params = new RelativeLayout.LayoutParams(
					BaseApplication.getWidthPixels() * mFamilyAdapter.getCount() / MAX_COUNT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			mProcessIv.setImageDrawable(getResources().getDrawable(R.drawable.process_family_header));
		}


		mProcessIv.setLayoutParams(params);
	}

}
