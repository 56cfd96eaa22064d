/*
 * Flattens a list of groups into one row list, where each MyRecordVo is followed by its RecordVo
 * entries, and renders them with two view types. addData appends groups to what is already there,
 * so a fresh load is expected to start with clear. The single mLookType applies to every row at
 * draw time and decides which fields fill the record lines. No row is clickable, because isEnabled
 * returns false for all positions.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.model.record.MyRecordVo;
import com.dallavan.hospital.nhfe.model.record.RecordVo;

import java.util.ArrayList;

/**
 * 我的档案列表：每个分组（MyRecordVo：标题与条数）之后是它的病历。分组方式 lookType：
 * 1 按时间，2 按机构，3 按疾病；病历行显示分组标题以外的信息。
 */
public class MyRecordAdapter extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_RECORD = 1;

    private final LayoutInflater mInflater;
    /**
     * Holds MyRecordVo and RecordVo objects mixed together; getItemViewType tells them apart by
     * class.
     */
    private final ArrayList<Object> mItems = new ArrayList<>();
    private int mLookType = 1;

    public MyRecordAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** 清空并切换到新的分组方式 */
    public void clear(int lookType) {
        mLookType = lookType;
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<MyRecordVo> list, int lookType) {
        mLookType = lookType;
        // Example: group A with 2 records and group B with none become the rows A, r1, r2, B.
        for (MyRecordVo group : list) {
            mItems.add(group);
            // A group with null records still gets its header row.
            if (group.records != null) {
                mItems.addAll(group.records);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list hand a group view only to a group row and a record view
        // only to a record row, which keeps the casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof MyRecordVo ? TYPE_GROUP : TYPE_RECORD;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_GROUP) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_myrecord_group, parent, false);
            }
            MyRecordVo group = (MyRecordVo) mItems.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(group.title);
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("共" + group.totalCount + "条");
            return convertView;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_myrecord, parent, false);
        }
        RecordVo vo = (RecordVo) mItems.get(position);
        String main;
        String sub;
        // The field already shown in the group title is left out of the row; any lookType other
        // than 2 or 3 falls through to the by-time layout.
        switch (mLookType) {
            case 2: // 按机构：分组即医院
                main = vo.diagnosis;
                sub = join(vo.deptname, vo.doctorname);
                break;
            case 3: // 按疾病：分组即诊断
                main = vo.hospitalname;
                sub = join(vo.deptname, vo.doctorname);
                break;
            default: // 按时间
                main = vo.hospitalname;
                sub = join(vo.deptname, vo.diagnosis);
                break;
        }
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(vo.visitdate);
        ((TextView) convertView.findViewById(R.id.tv_main)).setText(main);
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText(sub);
        TextView sourceTv = (TextView) convertView.findViewById(R.id.tv_source);
        // Only source 2 is labelled as uploaded by the user; any other value is shown as a
        // hospital record.
        sourceTv.setText(vo.source == 2 ? "本人上传" : "医院记录");
        TextView descTv = (TextView) convertView.findViewById(R.id.tv_desc);
        descTv.setVisibility(StringUtil.isEmpty(vo.description) ? View.GONE : View.VISIBLE);
        descTv.setText(vo.description);
        return convertView;
    }

    /**
     * Joins the two parts with two spaces and skips empty ones: ("a","b") gives "a  b", ("a",null)
     * gives "a", (null,"b") gives "b", and two missing parts give "".
     */
    private static String join(String a, String b) {
        if (StringUtil.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return StringUtil.isEmpty(b) ? a : a + "  " + b;
    }
}
