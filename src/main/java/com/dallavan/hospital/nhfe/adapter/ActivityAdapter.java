/*
 * Binds one appointment row per ActivityVo into item_children_appoint: title, status, child name,
 * organisation and a combined date and time. addData delegates to set and addMoreData to addAll,
 * so a caller uses the first for a fresh first page and the second for later pages.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.ActivityVo;

import java.util.List;

/**
 * 儿保预约记录列表。addData 替换数据（刷新），addMoreData 追加下一页。
 */
public class ActivityAdapter extends BaseAdapter<ActivityVo> {

    public ActivityAdapter(Context context) {
        super(context, R.layout.item_children_appoint);
    }

    public void addData(List<ActivityVo> data) {
        set(data);
    }

    public void addMoreData(List<ActivityVo> data) {
        addAll(data);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
        TextView statusTv = ViewHolder.get(convertView, R.id.tv_status);
        TextView childTv = ViewHolder.get(convertView, R.id.tv_child);
        TextView orgTv = ViewHolder.get(convertView, R.id.tv_org);
        TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);

        ActivityVo vo = getItem(position);
        titleTv.setText(vo.title);
        statusTv.setText(vo.status);
        childTv.setText(vo.childname);
        orgTv.setText(vo.orgname);
        // Date and time share one view, joined in that order by a single space.
        dateTv.setText(vo.appointdate + " " + vo.appointtime);
    }
}
