/*
 * Lets the user pick which person a visit is for, from a list of their own entry plus contacts
 * fetched from the server, and sends the choice back by broadcast. onCreate reads the current
 * choice from the "family" extra, builds the action bar and list, then starts GetDataTask. The
 * task's result fills FamilyAdapter, whose rows mark the person whose id matches mFamilyVo.
 * Tapping a row only changes mFamilyVo and redraws; nothing leaves the screen until the confirm
 * action broadcasts mFamilyVo and finishes.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择就诊人
 */

public class ChoosePatientActivity extends BaseListActivity {
	private TitleActionBar mActionBar;
	private GetDataTask mGetDataTask;
	private FamilyAdapter mFamilyAdapter;
	/**
	 * Starts as the caller's choice and is replaced on each row tap; initItemView reads its id for
	 * every row, so the screen expects the caller to pass a "family" extra.
	 */
	private FamilyVo mFamilyVo;// 当前选中的人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_patient);
		mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
		findView();
		setClick();
		// refresh runs last, so the adapter built in findView exists before GetDataTask fills it.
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
		mActionBar.setTextAction("确定", new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				// The chosen person goes out under action "com.dallavan.hospital.patient" twice. One
				// copy goes through LocalBroadcastManager, which AppointConfirmActivity listens
				// on. The other is a global broadcast limited to this package.
				Intent intent = new Intent("com.dallavan.hospital.patient");
				intent.putExtra("family", mFamilyVo);
				// The local copy is taken before setPackage, so only the global send carries the
				// package restriction.
				LocalBroadcastManager.getInstance(ChoosePatientActivity.this).sendBroadcast(new Intent(intent));
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// Closing through this action is the only path that sends a choice; the back
				// action leaves without broadcasting.
				finish();
			}
		});
	}

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mActionBar.setTitle("选择就诊人");
		// Each row is inflated from item_patient and filled by FamilyAdapter.initItemView.
		mFamilyAdapter = new FamilyAdapter(mBaseContext, R.layout.item_patient);
		initListView(mFamilyAdapter);
	}

	@Override
	protected void refresh() {
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	protected boolean isEmpty() {
		return mFamilyAdapter.getCount() == 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands any load still running to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(mGetDataTask);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			// Runs on a worker thread; the contact list request sends no parameters, and the reply
			// is parsed into FamilyVo items.
			return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/ainfo/contact/list");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			super.onPostExecute(result);
			if (null != result) {
				// statue 1 is the only success code; any other status, or no reply at all, shows
				// the error view.
				if (result.statue == 1) {
					if (null != result.list) {
						mViewHelper.restore();
						// Every refresh rebuilds the list with the user's own entry at position 0,
						// followed by the server's contacts (none when the user has no family
						// members). A list missing from the reply shows the empty view.
						mFamilyAdapter.clear();// 刷新操作，清除原来数据
						//插入“自己”到第0项
						FamilyVo familyVo=mApplication.getSelfFamilyVo();
						mFamilyAdapter.add(familyVo);
						mFamilyAdapter.addAll(result.list);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Ends the pull-to-refresh state on every path, success or not.
			mFrameLayout.refreshComplete();
		}
	}

	private class FamilyAdapter extends BaseAdapter<FamilyVo> {

		FamilyAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			ImageView ivSex;
			TextView tvName;
			TextView tvRelation;
			ImageView ivArrow;
			ImageView ivDivider;

			ivSex = ViewHolder.get(convertView, R.id.iv_sex);
			tvName = ViewHolder.get(convertView, R.id.tv_name);
			tvRelation = ViewHolder.get(convertView, R.id.tv_relation);
			ivArrow = ViewHolder.get(convertView, R.id.iv_arrow);
			ivDivider = ViewHolder.get(convertView, R.id.iv_divider);

			final FamilyVo vo = getItem(position);
			tvName.setText(vo.name);

			// Only sex codes "1" and "2" set an icon; any other value clears it, so a reused row
			// keeps no other person's icon.
			if ("1".equals(vo.sexcode)) {
				ivSex.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.male));
			} else if ("2".equals(vo.sexcode)) {
				ivSex.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.female));
			} else {
				ivSex.setImageDrawable(null);
			}
			tvRelation.setText(vo.relationtitle);
			// Marks the row whose id equals the current choice; for example, with distinct ids,
			// after row 2 is tapped only row 2 shows the selected icon and every other row shows
			// unselected.
			if (vo.id.equals(mFamilyVo.id)) {
				ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected));
			} else {
				ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unselected));
			}
			// The last row gets a different divider from the rows above it.
			if (position == getCount() - 1) {
				ivDivider.setImageResource(R.drawable.divider_gray);
			} else {
				ivDivider.setImageResource(R.drawable.divider_white_gray);
			}
			// The listener is set again on each bind, so a reused row selects the item it shows
			// now, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection stays on this screen until the confirm action;
					// notifyDataSetChanged redraws every row so the old choice loses its mark.
					mFamilyVo = vo;
					notifyDataSetChanged();
				}
			});
		}

	}

}
