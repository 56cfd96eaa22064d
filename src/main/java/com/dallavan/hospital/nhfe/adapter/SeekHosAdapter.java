/*
 * Binds HosVo rows for the hospital search list, showing the title, the address when there is one,
 * and a history icon. The type field only decides whether that icon is shown.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import java.util.List;

/**
 * 医院搜索列表。type 1 为搜索历史（默认），2 为服务器返回的搜索结果。
 */
public class SeekHosAdapter extends BaseAdapter<HosVo> {
    /**
     * setType does not redraw, so callers change it before loading rows or refresh the list
     * afterwards.
     */
    private int type = 1;

    public SeekHosAdapter(Context context) {
        super(context, R.layout.seek_hos_item);
    }

    /** Replaces the rows. */
    public void addData(List<HosVo> list) {
        set(list);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
        TextView addressTv = ViewHolder.get(convertView, R.id.tv_address);
        View historyIv = ViewHolder.get(convertView, R.id.iv_history);
        HosVo vo = getItem(position);
        titleTv.setText(vo.title);
        addressTv.setText(vo.address);
        addressTv.setVisibility(StringUtil.isEmpty(vo.address) ? View.GONE : View.VISIBLE);
        // Only type 2 hides the icon; type 1 or any other value shows it.
        historyIv.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
    }
}
