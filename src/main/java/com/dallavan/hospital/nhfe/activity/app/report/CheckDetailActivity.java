/*
 * Shows one check report, passed in the Intent under "check", together with the patient passed
 * under "family". onCreate reads both extras, then findView fills the header from them and lists
 * the report's content items, and setClick wires the back button. Both extras must be present,
 * because findView reads their fields without a null check.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.report.CheckItemVo;
import com.dallavan.hospital.nhfe.model.report.CheckVo;

/**
 * 检查报告详情
 * 
 */
public class CheckDetailActivity extends OldBaseActivity {
    private ImageView mBackIv;
    private TextView mNameTv;
    private ImageView mSexIv;
    private TextView mAgeTv;
    private TextView mDeptTv;
    private TextView mItemTv;
    private TextView mCheckDateTv;
    private TextView mCheckDocTv;
    private ListView mListView;
    private CheckItemAdapter mItemAdapter;
    private TextView mReportDateTv;
    private TextView mReportDocTv;

    private CheckVo mCheckVo;
    private FamilyVo mFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_check_detail);
        // The casts accept a missing extra as null, but findView then fails on the first field it
        // reads, so callers must supply both "check" and "family".
        mCheckVo = (CheckVo) getIntent().getSerializableExtra("check");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
        // findView must come after setContentView and after the extras are read, since it fills
        // the views from them; setClick must come after findView, which assigns mBackIv.
        findView();
        setClick();
    }

    protected void setClick() {
        mBackIv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                back();
            }

        });
    }

    @Override
    protected void findView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mSexIv = (ImageView) findViewById(R.id.iv_sex);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mItemTv = (TextView) findViewById(R.id.tv_item);
        mCheckDateTv = (TextView) findViewById(R.id.tv_check_date);
        mCheckDocTv = (TextView) findViewById(R.id.tv_check_doc);
        mListView = (ListView) findViewById(R.id.listView);
        mReportDateTv = (TextView) findViewById(R.id.tv_report_date);
        mReportDocTv = (TextView) findViewById(R.id.tv_report_doc);
        mNameTv.setText(mFamilyVo.name);
        // Sex code "1" shows the male icon and "2" the female icon; any other value, null
        // included, leaves the image as the layout defines it.
        if ("1".equals(mFamilyVo.sexcode)) {
            mSexIv.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.male));
        } else if ("2".equals(mFamilyVo.sexcode)) {
            mSexIv.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.female));
        }
        mDeptTv.setText(mCheckVo.departmentName);
        mItemTv.setText(mCheckVo.checkName);
        mCheckDateTv.setText(mCheckVo.checkTime);
        mCheckDocTv.setText(mCheckVo.doctorName);
        mReportDateTv.setText(mCheckVo.reportTime);
        mReportDocTv.setText(mCheckVo.reporter);
        // The adapter is attached to the list before it gets its data, so setting reportContents
        // fills the rows of the visible list.
        mItemAdapter = new CheckItemAdapter(baseContext, R.layout.item_check_detail);
        mListView.setAdapter(mItemAdapter);
        mItemAdapter.set(mCheckVo.reportContents);
    }

    /**
     * Binds one CheckItemVo per row, its item name as title and its content as text.
     */
    private class CheckItemAdapter extends BaseAdapter<CheckItemVo> {

        CheckItemAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
            TextView contentTv = ViewHolder.get(convertView, R.id.tv_content);
            CheckItemVo vo = getItem(position);
            titleTv.setText(vo.itemName);
            contentTv.setText(vo.itemContent);
        }
    }
}
