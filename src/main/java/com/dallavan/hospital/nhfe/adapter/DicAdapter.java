/*
 * Shows ChoiceItem names with a check mark on each item whose isChoice is true, loading the list
 * passed to the constructor straight away. The selection lives in the items themselves, so a
 * caller changes isChoice and then refreshes the list to move the mark.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;

import java.util.ArrayList;

/**
 * 单选列表：名称，当前选中项打勾
 */
public class DicAdapter extends BaseAdapter<ChoiceItem> {

    public DicAdapter(Context context, ArrayList<ChoiceItem> list) {
        super(context, R.layout.item_dic);
        set(list);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        ImageView choiceIv = ViewHolder.get(convertView, R.id.iv_choice);
        ChoiceItem item = getItem(position);
        nameTv.setText(item.name);
        // GONE rather than INVISIBLE takes the mark out of the layout in unchecked rows.
        choiceIv.setVisibility(item.isChoice ? View.VISIBLE : View.GONE);
    }
}
