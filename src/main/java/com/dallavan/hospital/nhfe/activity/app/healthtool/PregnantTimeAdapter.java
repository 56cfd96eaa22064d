/*
 * Adapts a list of PregnantTimeVo to rows of the antenatal check timetable, one row per check. The
 * list is held by reference and not copied, so getCount and getItem always read its current
 * contents. After the owner changes the list, it must call notifyDataSetChanged so the ListView
 * redraws.
 */
package com.dallavan.hospital.nhfe.activity.app.healthtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.healthtools.PregnantTimeVo;

import java.util.List;

/**
 * 产检时间表：每行一次产检（第几次、孕周、日期、检查内容）。
 * The list is the caller's own: PregnantActivity fills it after setAdapter, so rows are read from it
 * live.
 */
public class PregnantTimeAdapter extends BaseAdapter {
    private Context context;
    private List<PregnantTimeVo> list;

    public PregnantTimeAdapter(Context context, List<PregnantTimeVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PregnantTimeVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a row is inflated only when the ListView has none to
        // give.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.healthtools_item_pregnant_time, parent, false);
        }
        TextView numTv = ViewHolder.get(convertView, R.id.tv_num);
        TextView weekTv = ViewHolder.get(convertView, R.id.tv_week);
        TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
        TextView infoTv = ViewHolder.get(convertView, R.id.tv_info);
        PregnantTimeVo vo = getItem(position);
        // With num 3 and week 20 the row reads "第3次产检" and "孕20周"; the date and contents strings
        // are shown unchanged.
        numTv.setText("第" + vo.num + "次产检");
        weekTv.setText("孕" + vo.week + "周");
        dateTv.setText(vo.time);
        infoTv.setText(vo.info);
        return convertView;
    }
}
