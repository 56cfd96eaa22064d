/*
 * Lists the cards of the FamilyVo passed in the "family" extra and opens the add or edit screens
 * for them. onCreate builds the views, wires the action bar and starts GetCardTask. That task
 * fetches "auth/ainfo/card/list" and either fills CardAdapter or switches to the empty or error
 * view. The add, edit and delete broadcasts that CardAddActivity and CardEditActivity send on
 * success make the receiver clear the list and reload while the activity exists.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.card.CardVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 就诊卡管理
 */
public class CardActivity extends BaseListActivity {
	private TitleActionBar mActionBar;

	/**
	 * May be null when the extra is absent. The fetch then sends an empty fid, and the null is
	 * passed on unchanged to the add and edit screens.
	 */
	private FamilyVo mFamilyVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_list_refresh);
		mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
		// findView must run first because setClick uses mActionBar and refresh's task fills
		// mCardAdapter, and findView assigns both.
		findView();
		setClick();
		refresh();

		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.dallavan.hospital.my.card.add");
		myFilter.addAction("com.dallavan.hospital.my.card.edit");
		myFilter.addAction("com.dallavan.hospital.my.card.delete");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
		// limits the receiver to broadcasts sent from inside this app. Older versions fall back to
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myFilter);
		}
	}

	@Override
	protected void setClick() {
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		// Hands the same family to the add screen, whose request sends its id as fid.
		mActionBar.setImageAction(R.drawable.btn_add, new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				Intent intent = new Intent(mBaseContext, CardAddActivity.class);
				intent.putExtra("family", mFamilyVo);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findView() {
		// title
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mActionBar.setTitle("卡管理");
		// content
		mCardAdapter = new CardAdapter(mBaseContext, R.layout.item_card);
		initListView(mCardAdapter);
	}

	@Override
	protected void refresh() {
		// A new task is needed on each call because an AsyncTask instance can execute only once.
		// Only the latest one is kept for onDestroy.
		mGetCardTask = new GetCardTask();
		mGetCardTask.execute();
	}

	@Override
	protected boolean isEmpty() {
		return mCardAdapter.getCount() == 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the most recent fetch is handed to AsyncTaskUtil; earlier tasks started by refresh
		// are not tracked.
		AsyncTaskUtil.cancelTask(mGetCardTask);
		// Nulling the field after unregistering prevents a second unregister, which Android
		// rejects with IllegalArgumentException.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	private GetCardTask mGetCardTask;

	private class GetCardTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
			// With no family the fid is sent as an empty string rather than omitted.
			return HttpApi.getInstance().parserArray(CardVo.class, "auth/ainfo/card/list", //
					new BsoftNameValuePair("fid", mFamilyVo == null ? "" : mFamilyVo.id));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
			super.onPostExecute(result);
			// statue 1 with a non-empty list fills the adapter. statue 1 with an empty or null
			// list shows the empty view. Any other statue, or a null result, shows the error view.
			// On the empty path the adapter keeps its old rows, which is why the receiver clears
			// it before reloading.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						mCardAdapter.set(result.list);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Reached on every outcome, including a null result.
			mFrameLayout.refreshComplete();
		}
	}

	private CardAdapter mCardAdapter;

	private class CardAdapter extends BaseAdapter<CardVo> {

		CardAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			LinearLayout mainLayout = ViewHolder.get(convertView, R.id.mainLayout);
			ImageView iconIv = ViewHolder.get(convertView, R.id.iv_icon);
			TextView hospTv = ViewHolder.get(convertView, R.id.tv_hosp);
			TextView typeTv = ViewHolder.get(convertView, R.id.tv_type);
			TextView numTv = ViewHolder.get(convertView, R.id.tv_num);
			TextView areaTv = ViewHolder.get(convertView, R.id.tv_area);
			final CardVo vo = getItem(position);

			// An empty belong marks an area card, which shows only cardtypetitle. Otherwise the
			// row is a hospital card showing belongname and cardtypetitle. Both branches set the
			// visibility of all three text views because rows are recycled and would otherwise
			// keep the previous card's layout.
			if (StringUtil.isEmpty(vo.belong)) {
				// 地区卡
				mainLayout.setBackgroundResource(R.drawable.bg_card_area);
				iconIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.card_area));
				hospTv.setVisibility(View.GONE);
				typeTv.setVisibility(View.GONE);
				areaTv.setVisibility(View.VISIBLE);
				areaTv.setText(vo.cardtypetitle);
			} else {
				// 院内卡
				mainLayout.setBackgroundResource(R.drawable.bg_card_hosp);
				iconIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.card_hosp));
				hospTv.setVisibility(View.VISIBLE);
				typeTv.setVisibility(View.VISIBLE);
				areaTv.setVisibility(View.GONE);
				hospTv.setText(vo.belongname);
				typeTv.setText(vo.cardtypetitle);
			}
			// For cardnum "12345" this shows "NO.12345".
			numTv.setText("NO." + vo.cardnum);
			// vo is final so the listener captures this row's card. The edit screen gets both the
			// family and the card.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, CardEditActivity.class);
					intent.putExtra("family", mFamilyVo);
					intent.putExtra("card", vo);
					startActivity(intent);
				}
			});
		}
	}


	/**
	 * Initialised with the field, so it exists before onCreate registers it. All three actions are
	 * handled alike: clearing first drops stale rows, including a deleted last card that an empty
	 * reload would leave in place, and autoRefresh follows.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hospital.my.card.add".equals(intent.getAction())) {
				mCardAdapter.clear();
				mFrameLayout.autoRefresh();
			} else if ("com.dallavan.hospital.my.card.edit".equals(intent.getAction())) {
				mCardAdapter.clear();
				mFrameLayout.autoRefresh();
			} else if ("com.dallavan.hospital.my.card.delete".equals(intent.getAction())) {
				mCardAdapter.clear();
				mFrameLayout.autoRefresh();
			}
		}
	};
}
