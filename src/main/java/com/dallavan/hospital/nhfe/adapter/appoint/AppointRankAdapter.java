/*
 * Feeds DictionaryVo rows to the shared BaseAdapter, which inflates item_appoint_hosp_rank and
 * calls initItemView to fill each row.
 */
package com.dallavan.hospital.nhfe.adapter.appoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.DictionaryVo;

import java.util.List;

/**
 * 医院等级下拉列表：按给定顺序显示各等级的名称。
 */
public class AppointRankAdapter extends BaseAdapter<DictionaryVo> {

    public AppointRankAdapter(Context context, List<DictionaryVo> ranks) {
        // A null ranks leaves the list empty, and the list is copied, so later edits to ranks show
        // only after another set call.
        super(context, R.layout.item_appoint_hosp_rank);
        set(ranks);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        TextView rankTv = ViewHolder.get(convertView, R.id.tv_rank);
        // position indexes the copied list, so it must stay below getCount().
        rankTv.setText(getItem(position).title);
    }
}
