/*
 * Shows a full-width popup list of DictionaryVo entries, one row per entry. The constructor stores
 * its arguments and then builds the content view and adapter in init, so the list is fixed when
 * the popup is created. A row tap passes its position and entry to the caller's listener. The
 * popup itself stays open unless that listener dismisses it.
 */
package com.dallavan.hospital.nhfe.view.appoint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.DictionaryVo;

import java.util.List;

public class AppointHospSpinner extends PopupWindow {

    private Context mContext;

    private ListView mListView;

    private HospSpinnerAdapter mAdapter;

    private int mCurrentPosition;
    //等级+医院列表的集合，如一级综合医院、二级专科医院...
    private List<DictionaryVo> mObjects;
    //对应点击回调接口
    private OnItemClickListener mClickListener;

    public AppointHospSpinner(Context context, int currentPosition, List<DictionaryVo> objects
            , OnItemClickListener clickListener) {
        super(context);
        mContext = context;
        mCurrentPosition = currentPosition;
        mObjects = objects;
        mClickListener = clickListener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_appoint_hosp, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back. The transparent background is
        // what lets a PopupWindow close on an outside touch on older platform versions.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        mAdapter = new HospSpinnerAdapter(mContext, R.layout.item_appoint_hosp_rank);
        mAdapter.set(mObjects);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mClickListener is called without a null check, so the constructor needs a
                // non-null listener, or a row tap throws NullPointerException.
                mClickListener.onItemClick(position, mAdapter.getItem(position));
            }
        });
    }

    /**
     * 定义对应点击响应逻辑的接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DictionaryVo vo);
    }

    private class HospSpinnerAdapter extends BaseAdapter<DictionaryVo> {
        HospSpinnerAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView rankTv = ViewHolder.get(convertView, R.id.tv_rank);
            // Each row shows only the entry's title.
            rankTv.setText(getItem(position).title);
        }
    }
}
