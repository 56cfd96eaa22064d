/*
 * Shows the hospitals fetched from the auth/hos/getHospitals endpoint in a pull-to-refresh list.
 * Each refresh runs a GetDataTask, which shows the loading view and fetches off the main thread.
 * It then chooses the content, empty or error view and ends the refresh indicator. HospAdapter
 * binds each hospital row and opens HospDetailActivity with the tapped record.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.util.AvatarUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 医院介绍列表
 *
 */
public class HospActivity extends BaseListActivity {
	private TitleActionBar mActionBar;

	private HospAdapter mHospAdapter;
	/**
	 * 网络请求任务
	 */
	private GetDataTask mGetDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_list_refresh);

		// findView must run first. It creates mActionBar, which setClick uses, and the adapter
		// that the task fills.
		findView();
		setClick();

		refresh();
	}

	@Override
	protected void setClick() {
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
	}

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mActionBar.setTitle("医院介绍");

		mHospAdapter = new HospAdapter(mBaseContext,
				R.layout.item_hosp_introduce);
		initListView(mHospAdapter);
	}

	@Override
	protected void refresh() {
		// A new task is built for each refresh because an AsyncTask instance can execute only
		// once. Overlapping refreshes each deliver their own result.
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	protected boolean isEmpty() {
		return mHospAdapter.getCount() == 0;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
			// Runs on a background thread. The parsed result may be null, which onPostExecute
			// treats as an error.
			return HttpApi.getInstance().parserArray(HospVo.class, "auth/hos/getHospitals");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// statue 1 marks success, and any other status shows the error view. A success
				// with a null or empty list shows the empty view and leaves the adapter's existing
				// rows unchanged.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						mHospAdapter.set(result.list);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on every outcome, so the pull-to-refresh indicator always stops.
			mFrameLayout.refreshComplete();
		}
	}

	private class HospAdapter extends BaseAdapter<HospVo> {

		HospAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {

			SimpleDraweeView avatarIv = ViewHolder.get(convertView,
					R.id.iv_avatar);
			TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
			TextView rankTv = ViewHolder.get(convertView, R.id.tv_rank);
			TextView addressTv = ViewHolder.get(convertView, R.id.tv_address);
			TextView mobileTv = ViewHolder.get(convertView, R.id.tv_mobile);
			ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);

			// Declared final so the click listener below can capture this row's record. Attaching
			// a fresh listener on each bind keeps a recycled view from opening an earlier record.
			final HospVo vo = getItem(position);

			avatarIv.setImageURI(AvatarUtil.getHospAvatarUri(vo.picurl));
			nameTv.setText(vo.title);
			rankTv.setText(ModelCache.getInstance().getHospRankStr(vo.rank));
			addressTv.setText(vo.address);
			mobileTv.setText(vo.telephone);
			// Row views are recycled, so both branches set the divider. The last row gets the gray
			// divider and every other row gets the white-gray one.
			if (position == getCount() - 1)
				dividerIv.setImageResource(R.drawable.divider_gray);
			else
				dividerIv.setImageResource(R.drawable.divider_white_gray);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,
							HospDetailActivity.class);
					intent.putExtra("hosp", vo);
					startActivity(intent);
				}
			});
		}
	}

}
