/*
 * Lets the user pick one entry from a dictionary list chosen by the "type" extra (1 relation, 2
 * sex, 3 card type, 4 paperwork type) and broadcasts the pick when the confirm text action is
 * tapped. Types 1 and 3 are fetched from the server by GetDataTask, while types 2 and 4 come
 * straight from ModelCache, and all of them fill DictionaryAdapter. The choice is held in
 * mCurrentVo: it starts from the "dictionary" extra, initNullVo defaults it to the first row when
 * it is missing, and row taps replace it. onCreate must read the type before findView and refresh,
 * and findView must create the adapter that refresh fills.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.DictionaryVo;

import java.util.ArrayList;

public class DictionaryActivity extends OldBaseListActivity {
	private GetDataTask mGetDataTask;
	/**
	 * Defaults to 0 when the extra is missing. In that case no title is set, no data loads, and
	 * confirm just closes the screen.
	 */
	private int mType;
	private DictionaryAdapter mDictionaryAdapter;
	/**
	 * Compared by iid to decide which row shows the selected arrow.
	 */
	private DictionaryVo mCurrentVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary);
		mType = getIntent().getIntExtra("type", 0);
		mCurrentVo = (DictionaryVo) getIntent().getSerializableExtra("dictionary");
		findView();
		setClick();
		refresh();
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
		actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				// Each type broadcasts the chosen vo under its own action and extra key, and a
				// type outside 1 to 4 sends nothing. If the list never loaded, mCurrentVo can
				// still be null and is sent as null.
				switch (mType) {
					case  1:
						Intent intent1 = new Intent("com.dallavan.hospital.my.dictionary.relation");
						intent1.putExtra("relation", mCurrentVo);
						sendBroadcast(intent1);
						break;
					case 2:
						Intent intent2 = new Intent("com.dallavan.hospital.my.dictionary.sex");
						intent2.putExtra("sex", mCurrentVo);
						sendBroadcast(intent2);
						break;
					case 3:
						Intent intent3 = new Intent("com.dallavan.hospital.my.dictionary.card");
						intent3.putExtra("card", mCurrentVo);
						sendBroadcast(intent3);
						break;
					case 4:
						Intent intent4 = new Intent("com.dallavan.hospital.my.dictionary.paperwork");
						intent4.putExtra("paperwork", mCurrentVo);
						sendBroadcast(intent4);
						break;
				}
				// Runs for every type, so the screen closes even when nothing was broadcast.
				finish();
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		switch (mType) {
			case 1:
				actionBar.setTitle("关系");
				break;
			case 2:
				actionBar.setTitle("性别");
				break;
			case 3:
				actionBar.setTitle("卡类型");
				break;
			case 4:
				actionBar.setTitle("证件类型");
				break;
		}
		initListView();
		mDictionaryAdapter = new DictionaryAdapter(baseContext, R.layout.item_dictionary);
		listView.setAdapter(mDictionaryAdapter);
	}

	@Override
	protected void refresh() {
		switch (mType) {
			case 1:
				mGetDataTask = new GetDataTask();
				mGetDataTask.execute();
				break;
			case 2:
				mDictionaryAdapter.set(ModelCache.getInstance().getSexTypeList());
				frame.refreshComplete();
				break;
			case 3:
				mGetDataTask = new GetDataTask();
				mGetDataTask.execute();
				break;
			case 4:
				mDictionaryAdapter.set(ModelCache.getInstance().getPaperworkList());
				frame.refreshComplete();
				break;
		}
		// For types 1 and 3 the task has only just started here, so on first load the adapter is
		// empty and this call does nothing. GetDataTask calls initNullVo again once the rows
		// arrive.
		initNullVo();
	}

	private void initNullVo() {
		// An existing choice is kept. Only when nothing is chosen does it fall back to row 0, then
		// redraw so that row's arrow shows as selected.
		if (mCurrentVo == null) {
			if (mDictionaryAdapter.getCount() > 0) {
				mCurrentVo = mDictionaryAdapter.getItem(0);
				mDictionaryAdapter.notifyDataSetChanged();
			}
		}
	}

	private class DictionaryAdapter extends BaseAdapter<DictionaryVo> {

		DictionaryAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
			ImageView arrowIv = ViewHolder.get(convertView, R.id.iv_arrow);
			final DictionaryVo vo = getItem(position);
			itemTv.setText(vo.title);
			if (mCurrentVo != null) {
				// Rows are matched by iid rather than by object identity, so a vo deserialized
				// from the intent still marks its matching row.
				if (vo.iid == mCurrentVo.iid) {
					arrowIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected));
				} else {
					arrowIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unselected));
				}
			}else {
				arrowIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unselected));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap only moves the selection and redraws the list. Nothing is sent until
					// the confirm action.
					mCurrentVo = vo;
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mGetDataTask);
	}

	@Override
	protected boolean isEmpty() {
		return mDictionaryAdapter.getCount() == 0;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DictionaryVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DictionaryVo>> doInBackground(Void... params) {
			ResultModel<ArrayList<DictionaryVo>> result = null;
			// Only types 1 and 3 start this task, each with its own dictionary path. A null result
			// goes to the error view in onPostExecute.
			switch (mType) {
				case 1:
					result = HttpApi.getInstance().parserArray(DictionaryVo.class, "auth/sys/dictionary/querySysDictionaryByCId/RELATION_TYPE", new BsoftNameValuePair("id", application.getLoginUser().id));
					break;
				case 3:
					result = HttpApi.getInstance().parserArray(DictionaryVo.class, "auth/sys/dictionary/querySysDictionaryByCId/MEDICALCARDTYPE_TYPE", new BsoftNameValuePair("id", application.getLoginUser().id));
					break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DictionaryVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						viewHelper.restore();
						// The rows are set before initNullVo, so that it can pick row 0 of the
						// fresh list.
						mDictionaryAdapter.set(result.list);
						initNullVo();
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on success, empty and error alike, so the pull-to-refresh frame is always
			// released.
			frame.refreshComplete();
		}
	}
}
