/*
 * Lists hospitals fetched from the server and lets the user narrow them by a rank picked from a
 * drop-down popup. Tapping a hospital opens the department screen for it. GetHospTask loads the
 * full list into mHospVos, and filterRank puts the matching subset into mFilteredVos and the
 * adapter, so a rank change re-filters locally without another request. The popup is built on
 * first tap and reused. Opening it rotates the arrow and then shows a half-transparent overlay,
 * and dismissing it rotates the arrow back and hides the overlay. The activity finishes itself
 * when the appointment confirm broadcast arrives.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.appoint.AppointRankAdapter;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AppointHospActivity extends BaseListActivity {

	/**
	 * Holds the unfiltered server list. It stays null until a load succeeds with a non-empty list.
	 */
	private ArrayList<HospVo> mHospVos;
	/**
	 * Either the very same list object as mHospVos, when no rank is selected, or a new list
	 * holding only the matching hospitals.
	 */
	private ArrayList<HospVo> mFilteredVos;
	/**
	 * Created in findView and replaced by the tapped entry of the rank popup. filterRank reads it
	 * without a null check.
	 */
	private DictionaryVo mRankVo;
	//控件
	private LinearLayout mRankLayout;
	private TextView mRankTv;
	private ListView mListView;
	private ImageView mArrowIv;
	private PopupWindow mPopupWindow;
	private View mLayoutView;
	private AppointRankAdapter mRankAdapter;
	private HospAdapter mHospAdapter;
	private TitleActionBar mTitleActionBar;
	//任务
	private GetHospTask mGetHospTask;
	
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_hosp);
		
		// findView must run before refresh, because GetHospTask's callback calls filterRank, which
		// needs mRankVo and mHospAdapter.
		findView();
		setClick();
		refresh();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hospital.appoint.confirm");
		// From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
		
	}
	
	@Override
	protected void setClick() {
		
		mTitleActionBar.setBackAction(new BaseActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				back();
			}
		});
		
		//选择医院等级
		mRankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is built once, on the first tap, and the same window is shown on later
				// taps.
				if(mPopupWindow==null){
					mPopupWindow=createPopWindow();
				}
				// The arrow animation starts before the popup is shown. By the time it ends the
				// popup is showing, so the overlay appears.
				arrowAnim(true, mArrowIv);
				mPopupWindow.showAsDropDown(mRankLayout);
			}
		});
	}

	@Override
	protected void findView() {
		mTitleActionBar=(TitleActionBar)findViewById(R.id.titleActionBar);
		
		mLayoutView=findViewById(R.id.layoutView);
		mRankLayout=(LinearLayout)findViewById(R.id.ll_rank);
		mRankTv=(TextView)findViewById(R.id.tv_rank);
		mArrowIv=(ImageView)findViewById(R.id.iv_arrow);
		
		mTitleActionBar.setTitle("选择医院");
		// Its iid is compared with 0 in filterRank, which decides whether any filtering happens.
		mRankVo=new DictionaryVo();
		//初始化列表
		mHospAdapter=new HospAdapter(mBaseContext, R.layout.item_hosp);
		initListView(mHospAdapter);
	}
	
	private void filterRank(){
		// An iid of 0 means no rank filter, and the whole list is shown.
		if (mRankVo.iid==0) {
			mFilteredVos=mHospVos;
		}else{
			mFilteredVos=new ArrayList<HospVo>();
			if (mHospVos!=null) {
				for(HospVo hospVo:mHospVos){
					// Exact equality of the numeric rank. If the picked entry's iid is 3, only
					// hospitals whose rank is 3 are kept.
					if (hospVo.rank==mRankVo.iid) {
						mFilteredVos.add(hospVo);
					}
				}
			}
		}
		mHospAdapter.set(mFilteredVos);
		// An empty result from filtering shows the empty view even though the load itself
		// succeeded.
		if(mHospAdapter.isEmpty()){
			showEmptyView();
		}else{
			mViewHelper.restore();
		}
	}
	
	@Override
	protected void refresh() {
		mGetHospTask=new GetHospTask();
		mGetHospTask.execute();
	}


	@Override
	protected boolean isEmpty() {
		return mHospAdapter.getCount()==0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mGetHospTask);
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver=null;
		}
	}
	
	 private void arrowAnim(boolean show,final ImageView iv){
	        if(show){
	        	// Opening rotates the arrow from 0 to 180 degrees. Closing runs the reverse with
	        	// no listener, so the overlay is only shown on open.
	        	ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
	            anim.addListener(new Animator.AnimatorListener() {
	                @Override
	                public void onAnimationStart(Animator arg0) {
	                }
	                @Override
	                public void onAnimationRepeat(Animator arg0) {
	                }
	                @Override
	                public void onAnimationEnd(Animator arg0) {
	                	  // The half-transparent overlay appears only after the arrow rotation
	                	  // finishes, and only while the popup is still open.
	                	  if (mPopupWindow.isShowing()) {
	                	      ViewHelper.setAlpha(mLayoutView, 0.5f);
	                	      mLayoutView.setVisibility(View.VISIBLE);
	                	  }
	                }
	                @Override
	                public void onAnimationCancel(Animator arg0) {
	                }
	            });
	            anim.start();
	        }else{
	        	ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 180f, 0f);
	            anim.start();
	        }
	    }
	 
	 private PopupWindow createPopWindow(){
	        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.spinner_appoint_hosp, null);
	        initViewGrade(view);
	        PopupWindow popupWindow = new PopupWindow(view,
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        //点击其他地方消失  
	        popupWindow.setOutsideTouchable(true);
	        //添加弹出、弹入的动画  
	        popupWindow.setAnimationStyle(R.style.popAnims);
	        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	        popupWindow.setBackgroundDrawable(dw);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	                // Runs on every dismissal, whether from an outside touch or from picking a
	                // rank, so the arrow and the overlay are always reset together.
	                arrowAnim(false, mArrowIv);
	                mLayoutView.setVisibility(View.GONE);
	            }
	        });
	        return popupWindow;
	    }
	 
	 private void initViewGrade(View view){
		 // Popup rows come from ModelCache's rank list, and a row's position indexes straight into
		 // this list.
		 final List<DictionaryVo> filters = ModelCache.getInstance().getHospRankList();
	      mListView = (ListView) view.findViewById(R.id.listView);
	      mRankAdapter = new AppointRankAdapter(mBaseContext,filters);
	      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	          @Override
	          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	  // The order is: store the rank, show its title, re-filter the list, then
	        	  // dismiss, which resets the arrow and the overlay.
	        	  mRankVo=filters.get(position);
	              mRankTv.setText(mRankVo.title);
	              filterRank();
	              mPopupWindow.dismiss();
	          }
	      });
	      mListView.setAdapter(mRankAdapter);
	 }
	 
	 private class HospAdapter extends BaseAdapter<HospVo>{

		HospAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView,ViewGroup parent) {
			TextView rankTv=ViewHolder.get(convertView, R.id.tv_rank);
			TextView nameTv=ViewHolder.get(convertView, R.id.tv_name);
			TextView addressTv=ViewHolder.get(convertView, R.id.tv_address);
			ImageView dividerIv=ViewHolder.get(convertView, R.id.iv_divider);
			
			final HospVo vo=getItem(position);
			// The rank label comes from ModelCache by numeric rank, not from a field of the
			// hospital.
			rankTv.setText(ModelCache.getInstance().getHospRankStr(vo.rank));
			nameTv.setText(vo.title);
			addressTv.setText(vo.address);
			// Only the last row gets the gray divider. Both branches are set because row views are
			// recycled.
			if (position==getCount()-1) {
				dividerIv.setImageResource(R.drawable.divider_gray);
			}else{
				dividerIv.setImageResource(R.drawable.divider_white_gray);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the tapped hospital is passed on, under the "hosp" key.
					Intent it=new Intent(mBaseContext, AppointDeptActivity.class);
					it.putExtra("hosp", vo);
					startActivity(it);
				}
			});
		}
	 }
	 
	 private class GetHospTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(HospVo.class, "auth/hos/getHospitals");
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
			super.onPostExecute(result);
			if (result!=null) {
				// Only statue 1 counts as success. Any other status, or a null result, shows the
				// error view.
				if (result.statue==1) {
					if(result.list!=null&&result.list.size()>0){
						mViewHelper.restore();
						mHospVos=result.list;
						// Re-applies the currently chosen rank to the freshly loaded list, so a
						// refresh keeps the selected filter.
						filterRank();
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
}
