/*
 * Shows the doctors of one department at one hospital, both taken from the launching Intent, and
 * opens a doctor's detail page on tap. onCreate reads the hosp and dept extras, registers the
 * confirm receiver, builds the views and starts GetDataTask. GetDataTask fetches the doctor list
 * and stores it both in mDocVos and in the main adapter. The search box filters that same mDocVos
 * by doctor name through SearchTask when a term is submitted, so search covers only what the last
 * load returned. A tap on a row, in the list or in the search results, goes through
 * startDocInfoActivity with the hospital, department and doctor.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDocVo;
import com.dallavan.hospital.nhfe.util.AvatarUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AppointDocActivity extends BaseListActivity {

	//初始化变量
	private HospVo mHospVo;
	/**
	 * Must be non-null once onCreate has read the extras, because findView uses its name for the
	 * title and GetDataTask sends its departmentCode.
	 */
	private AppointDeptChildVo mDeptVo;
	/**
	 * Starts empty, so a search submitted before the first load finds nothing. A successful load
	 * replaces it with the result list itself.
	 */
	private ArrayList<AppointDocVo> mDocVos = new ArrayList<AppointDocVo>();
	//控件
	private TitleActionBar mTitleActionBar;
	private DocAdapter mDocAdapter;
	private SearchBox mSearchBox;
	private SearchAdapter mSearchAdapter;
	private GetDataTask mGetDataTask;
	private SearchTask mSearchTask;
	//广播
	private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is added to the filter in onCreate. Receiving it closes the doctor
			// list.
			if("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())){
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_doc);
		// Both extras are dereferenced later without null checks, in findView and in
		// GetDataTask.doInBackground.
		mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
		mDeptVo = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hospital.appoint.confirm");
		// Registered here and unregistered once in onDestroy, which nulls the field so a second
		// unregister cannot happen.
		// From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
		// The order matters: findView creates mTitleActionBar and mDocAdapter, which setClick and
		// the task callbacks started by refresh both use.
		findView();
		setClick();
		refresh();
	}
	
	@Override
	protected void setClick() {
		mTitleActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		//打开搜索框
		mTitleActionBar.setSearchAction(new BaseActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				openSearch();
			}
		});
	}

	@Override
	public void findView() {
		mTitleActionBar=(TitleActionBar) findViewById(R.id.titleActionBar);
		mTitleActionBar.setTitle(StringUtil.getBarTitleLimit(mDeptVo.departmentName));
		
		mDocAdapter=new DocAdapter(mBaseContext, R.layout.item_appoint_doc);
		initListView(mDocAdapter);
		
		mSearchBox = (SearchBox) findViewById(R.id.searchBox);
		mSearchBox.enableVoiceRecognition(this);
		mSearchAdapter=new SearchAdapter(mBaseContext, R.layout.item_search);
		mSearchBox.setSearchAdapter(mSearchAdapter);
	}
	
	
	private void openSearch(){
		mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
		// A new listener is installed each time the box opens, replacing the previous one.
		mSearchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {
				//搜索框打开
				mSearchAdapter.set(mDocVos);
			}

			@Override
			public void onSearchClosed() {
				//搜索框关闭
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
				//搜索关键词改变
			}

			@Override
			public void onSearch(String searchTerm) {
				//显示Loading
				//处理关键词
				mSearchTask = new SearchTask();
				// The text is read from the box rather than from the searchTerm argument, and the
				// filtering runs on SearchTask's background thread.
				mSearchTask.execute(mSearchBox.getSearchText());
			}
			@Override
			public void onSearchCleared() {
				//清除搜索关键词
			}
		});
	}
	
	private void closeSearch() {
		//关闭搜索页面
		mSearchAdapter.clear();
		mSearchBox.hideCircularly(this);
	}
	
	@Override
	protected void refresh() {
		mGetDataTask=new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSearchTask is still null if no search was ever submitted. Both tasks are handed to
		// AsyncTaskUtil.cancelTask.
		AsyncTaskUtil.cancelTask(mGetDataTask);
		AsyncTaskUtil.cancelTask(mSearchTask);
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver=null;
		}
	}

	@Override
	protected boolean isEmpty() {
		return mDocAdapter.getCount()==0;
	}
	
	private void hideInput(){
		mSearchBox.hideInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search box is open, Back closes the search and consumes the key. Otherwise the
		// base class handles it, which can finish the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK&& mSearchBox.searchOpen()) {
			//搜索框显示时,关闭搜索框
			mSearchBox.toggleSearch();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class SearchAdapter extends BaseSearchAdapter<AppointDocVo>{

		SearchAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}
		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			final AppointDocVo vo=getItem(position);
			TextView keywordTV=ViewHolder.get(convertView, R.id.tv_keyword);
			keywordTV.setText(vo.doctorName);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The detail page opens first, then the keyboard is hidden and the search box
					// closed if it is still open.
					startDocInfoActivity(vo);
					hideInput();
					if(mSearchBox.searchOpen()){
						mSearchBox.toggleSearch();
					}
				}
			});
		}
		@Override
		protected boolean filter(String keyword, AppointDocVo vo) {
			// The match is a case-sensitive substring test, so an empty keyword matches every
			// doctor.
			return vo.doctorName.contains(keyword);
		}
	}
	
	private class DocAdapter extends BaseAdapter<AppointDocVo>{

		DocAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView,ViewGroup parent) {
			SimpleDraweeView avatarIv=ViewHolder.get(convertView, R.id.iv_avatar);
			ImageView typeIv=ViewHolder.get(convertView, R.id.iv_type);
			TextView nameTv=ViewHolder.get(convertView, R.id.tv_name);
			TextView levelTv=ViewHolder.get(convertView, R.id.tv_level);
			TextView feeTv=ViewHolder.get(convertView, R.id.tv_fee);
			TextView resumeTv=ViewHolder.get(convertView, R.id.tv_resume);
			
			ImageView view=ViewHolder.get(convertView, R.id.iv_num);
			ImageView dividerIv=ViewHolder.get(convertView, R.id.iv_divider);
			
			final AppointDocVo vo=getItem(position);
			avatarIv.setImageURI(AvatarUtil.getDocAvatarUri(vo.doctorCode));
			// Only doctorType 1 shows the type badge. Both branches set visibility because
			// recycled rows keep whatever the previous item set.
			if (vo.doctorType==1) {
				typeIv.setVisibility(View.VISIBLE);
			}else{
				typeIv.setVisibility(View.GONE);
			}
			nameTv.setText(vo.doctorName);
			levelTv.setText(vo.doctorLevel);
			feeTv.setText(StringUtil.formatFeeWithLabel(vo.regFee));
			resumeTv.setText("简介："+vo.doctorResume);
			// The last row gets a different divider. With 5 doctors, position 4 gets divider_gray
			// and positions 0 to 3 get divider_white_gray.
			if (position==getCount()-1) {
				dividerIv.setImageResource(R.drawable.divider_gray);
			}else{
				dividerIv.setImageResource(R.drawable.divider_white_gray);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startDocInfoActivity(vo);
				}
			});
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDocVo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<AppointDocVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(AppointDocVo.class, "auth/appointment/listDoctor", 
					new BsoftNameValuePair("id", mApplication.getLoginUser().id),
					new BsoftNameValuePair("hospitalCode",mHospVo.code),
					new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode)
					);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointDocVo>> result) {
			super.onPostExecute(result);
			if (result!=null) {
				// Only statue 1 counts as success. Any other value, like a null result, shows the
				// error view.
				if (result.statue==1) {
					if(result.list!=null&&result.list.size()>0){
						mViewHelper.restore();
						// Keeping this list is what later searches filter over.
						mDocVos=result.list;
						mDocAdapter.set(result.list);
					}else{
						showEmptyView();
					}
				}else{
					showErrorView();
				}
			}else{
				showErrorView();
			}
			// Runs on every outcome, so the pull-to-refresh indicator always stops.
			mFrameLayout.refreshComplete();
		}
	}
	private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointDocVo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSearchBox.showLoading(true);
		}
		
		@Override
		protected ArrayList<AppointDocVo> doInBackground(
				String... params) {
			//按医生姓名过滤
			ArrayList<AppointDocVo> list=new ArrayList<AppointDocVo>();
			if(mDocVos!=null&&mDocVos.size()>0){
				for(AppointDocVo vo:mDocVos){
					// params[0] is the submitted text. For example, "Li" keeps every doctor whose
					// name contains "Li" but not "li".
					if (vo.doctorName.contains(params[0])) {
						list.add(vo);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(
				ArrayList<AppointDocVo> result) {
			super.onPostExecute(result);
			if (result!=null&&result.size()>0) {
				mSearchAdapter.set(result);
			}else{
				// With no match, the suggestion list is cleared and a toast is shown instead of an
				// empty list.
				mSearchAdapter.set(null);
				showShortToast(getResources().getString(R.string.search_empty_toast));
			}
			mSearchBox.showLoading(false);
		}
	}
	//跳转页面
	private void startDocInfoActivity(AppointDocVo vo){
		// Forwards the same "hosp" and "dept" extras this activity received, plus the chosen
		// doctor under "doc".
		Intent intent = new Intent(mBaseContext, DocInfoActivity.class);
		intent.putExtra("hosp", mHospVo);
		intent.putExtra("dept", mDeptVo);
		intent.putExtra("doc", vo);
		startActivity(intent);
	}
}
