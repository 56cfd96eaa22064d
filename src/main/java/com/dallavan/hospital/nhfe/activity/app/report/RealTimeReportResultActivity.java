/*
 * Shows a list of reports handed over in the launching intent and opens a detail screen when a row
 * is tapped. onCreate builds the views and the ReportAdapter first. initBundle then swaps the
 * outer datas field for the intent's "result_list" extra. The adapter reads that field on every
 * call, so it shows the swapped list. A row's click checks the report's type: 1 opens
 * LisReportActivity and 2 opens RisReportActivity, each with the ReportVo as the "vo" extra, and
 * any other type does nothing. The list's pull-to-load is turned off and its refresh callbacks are
 * empty.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.model.report.ReportVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

import java.util.ArrayList;

public class RealTimeReportResultActivity extends OldBaseActivity implements WaterDropListView.IWaterDropListViewListener{
	
	View viewDialog;
	ProgressBar emptyProgress;
	WaterDropListView waterDropListView;
	int pageNo = 1;
	/**
	 * Starts empty so the adapter created in findView has a list to count; initBundle then
	 * replaces this reference with the list from the intent.
	 */
	ArrayList<ReportVo> datas = new ArrayList<ReportVo>();
	ReportAdapter adapter;
	LayoutInflater mLayoutInflater;
	Dialog builder;
	/**
	 * Copied from the intent by initBundle along with the result list.
	 */
	String hosid,oddnumber;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime_search_result);
		// Fetched before findView because both adapters inflate their rows through this inflater
		// once the list starts asking for views.
		mLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		initBundle();
		// The adapter is already attached, so this makes it re-read the list just installed; it
		// only runs when the intent supplied a non-null list with at least one report.
		if(datas != null && datas.size() != 0){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实时查询结果");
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
		adapter = new ReportAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Turns off the bottom load-more, and onLoadMore below does nothing, so every shown result
		// comes from the intent.
		waterDropListView.setPullLoadEnable(false);
	}
	@SuppressWarnings("unchecked")
	void initBundle(){
		// Replaces the initial empty list; ReportAdapter sees the new list because it reads datas
		// on each call instead of keeping its own reference.
		datas = (ArrayList<ReportVo>)getIntent().getSerializableExtra("result_list");
		hosid = getIntent().getStringExtra("hosid");
		oddnumber = getIntent().getStringExtra("oddnumber");
	}
	@Override public void onRefresh() {}
	@Override public void onLoadMore() {}
	
	/**
	 * Filterable adapter over its own copies of a report list: addDatas stores a full copy and a
	 * filtered copy, and filter rebuilds the filtered copy from the full one.
	 */
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

		public ArrayList<ReportVo> resultDatas = new ArrayList<ReportVo>();
		public ArrayList<ReportVo> filterDatas = new ArrayList<ReportVo>();

		public SearchAdapter() {
		}
		public void addDatas(ArrayList<ReportVo> datas) {
			if (datas != null) {
				// Both lists are fresh copies, so later filtering never changes the caller's list
				// or resultDatas; a null argument gives two empty lists.
				this.resultDatas = new ArrayList<ReportVo>(datas);
				this.filterDatas = new ArrayList<ReportVo>(datas);
			} else {
				this.resultDatas = new ArrayList<ReportVo>();
				this.filterDatas = new ArrayList<ReportVo>();
			}
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return filterDatas.size();
		}
		@Override
		public ReportVo getItem(int position) {
			return filterDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view; the ViewHolder stored as the tag
			// lets a reused row skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.report_list_searchitem, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ReportVo vo = getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.dateFormat, vo.time));
			// A new listener is set on every bind, so a recycled row opens the report it now
			// shows, not the one it held before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(vo.type==1){
						Intent intent = new Intent(baseContext, LisReportActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}else if(vo.type==2){
						Intent intent = new Intent(baseContext, RisReportActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		@Override
		public void filter(String title) {
			if (!StringUtil.isEmpty(title)) {
				filterDatas.clear();
				for (ReportVo vo : resultDatas) {
					if (vo.itemname.indexOf(title) != -1) {
						filterDatas.add(vo);
					}
				}
			} else {
				filterDatas = new ArrayList<ReportVo>(resultDatas);
			}
			notifyDataSetChanged();
		}
		public class ViewHolder {
			public TextView time, title, org;
		}
	}
	/**
	 * Adapter for the visible list; getCount and getItem read the activity's datas field directly,
	 * so they follow whatever list initBundle installed.
	 */
	class ReportAdapter extends BaseAdapter {

		public ReportAdapter() {
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.report_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ReportVo vo = getItem(position);
			
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.dateFormat, vo.time));
			// Source 1 labels the row as outpatient and 2 as inpatient; any other value leaves the
			// label text as it was.
			if(vo.source==1)
				holder.source.setText("门诊");
			else if(vo.source==2)
				holder.source.setText("住院");
			
			// The listener is rebound on each call, so a recycled row always opens the report it
			// now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(vo.type==1){
						Intent intent = new Intent(baseContext, LisReportActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}else if(vo.type==2){
						Intent intent = new Intent(baseContext, RisReportActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public View type;
			public TextView time, title, org, source;
		}
	}
}
