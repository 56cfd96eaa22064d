/*
 * Shows one inspection (lab test) report, passed in the Intent under "inspect", together with the
 * patient passed under "family". onCreate reads both extras, then findView fills the header from
 * them and lists the report's result items, and setClick wires the back button. Each result row
 * shows the value with its unit, coloured and arrowed by the item's abnormal flag, next to its
 * reference range.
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
import com.dallavan.hospital.nhfe.model.report.InspectItemVo;
import com.dallavan.hospital.nhfe.model.report.InspectVo;

/**
 * 检验报告详情
 * 
 */
public class InspectDetailActivity extends OldBaseActivity {
    private ImageView mBackIv;
    private TextView mNameTv;
    private ImageView mSexIv;
    private TextView mAgeTv;
    private TextView mDeptTv;
    private TextView mItemTv;
    private TextView mInspectDateTv;
    private TextView mInspectDocTv;
    private ListView mListView;
    private InspectItemAdapter mItemAdapter;
    private TextView mReportDateTv;
    private TextView mReportDocTv;

    private InspectVo mInspectVo;
    private FamilyVo mFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_inspect_detail);
        // Both extras must be present: the casts let a missing extra through as null, and findView
        // reads fields of each without a check.
        mInspectVo = (InspectVo) getIntent().getSerializableExtra("inspect");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
        // findView must follow setContentView and the reading of the extras, since it fills views
        // from them; setClick must follow findView, which assigns mBackIv.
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
        mInspectDateTv = (TextView) findViewById(R.id.tv_inspect_date);
        mInspectDocTv = (TextView) findViewById(R.id.tv_inspect_doc);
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
        mDeptTv.setText(mInspectVo.departmentName);
        mItemTv.setText(mInspectVo.inspectName);
        mInspectDateTv.setText(mInspectVo.inspectTime);
        mInspectDocTv.setText(mInspectVo.doctorName);
        mReportDateTv.setText(mInspectVo.reportTime);
        mReportDocTv.setText(mInspectVo.reporter);
        // The adapter is attached before it gets its data, so setting inspectionItems fills the
        // rows of the visible list.
        mItemAdapter = new InspectItemAdapter(baseContext, R.layout.item_inspect_detail);
        mListView.setAdapter(mItemAdapter);
        mItemAdapter.set(mInspectVo.inspectionItems);
    }

    /**
     * Binds one InspectItemVo per row: item name, result with unit marked by its abnormal flag,
     * and reference range.
     */
    private class InspectItemAdapter extends BaseAdapter<InspectItemVo> {

        InspectItemAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView resultTv = ViewHolder.get(convertView, R.id.tv_result);
            TextView referenceTv = ViewHolder.get(convertView, R.id.tv_reference);
            InspectItemVo vo = getItem(position);
            itemTv.setText(vo.itemName);
            // 0 and any value other than 1 and 2 are shown in black, 1 in red with "↑", 2 in red
            // with "↓". For example, result "5.6", unit "mmol/L" and abnormal 1 give "5.6mmol/L↑"
            // in red. Every value sets text and colour, so a reused row view keeps nothing.
            switch (vo.abnormal) {
                case 0:
                default:
                    resultTv.setTextColor(ContextCompat.getColor(baseContext, R.color.text_black));
                    resultTv.setText(vo.result + vo.itemUnit);
                    break;
                case 1:
                    resultTv.setTextColor(ContextCompat.getColor(baseContext, R.color.text_red));
                    resultTv.setText(vo.result + vo.itemUnit + "↑");
                    break;
                case 2:
                    resultTv.setTextColor(ContextCompat.getColor(baseContext, R.color.text_red));
                    resultTv.setText(vo.result + vo.itemUnit + "↓");
                    break;
            }
            // The reference range is shown as given, with no unit added; the unit appears only
            // after the result.
            referenceTv.setText(vo.refRange);
        }
    }
}
