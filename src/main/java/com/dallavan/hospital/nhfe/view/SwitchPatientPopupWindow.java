/*
 * A focusable popup listing family members in a three-column grid, marking the one whose idcard
 * matches the current member. Callers construct it with a size, call initContentView to bind the
 * list and build the content, and may register an OnItemClickListener. Tapping an item reports
 * that FamilyVo to the listener and then dismisses the popup.
 */
package com.dallavan.hospital.nhfe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SwitchPatientPopupWindow extends PopupWindow {
    private View mContentView;
    private List<FamilyVo> mDataList;
    private FamilyVo mCurrentVo;

    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public SwitchPatientPopupWindow(int width, int height) {
        super(width, height);

        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popAnims);

        // A background drawable is set, since PopupWindow needs one on some platform versions
        // before outside taps can dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
    }

    /**
     * Must be called before the popup is shown, because the content view is built only here;
     * calling it again builds a new view and adapter for the new list.
     */
    public void initContentView(Context context, List<FamilyVo> list, FamilyVo currentVo) {
        mDataList = list;
        mCurrentVo = currentVo;

        initRecyclerView(context);

        setContentView(mContentView);
    }

    private void initRecyclerView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_switch_patient, null);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        CommonAdapter<FamilyVo> adapter = new CommonAdapter<FamilyVo>(context, R.layout.item_switch_patient_popupwindow, mDataList) {
            @Override
            protected void convert(ViewHolder holder, FamilyVo vo, int position) {
                // An item is marked when its idcard equals the current member's; a null current
                // member marks none, and a listed item with a null idcard throws.
                if (mCurrentVo != null && vo.idcard.equals(mCurrentVo.idcard)) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }

                holder.setText(R.id.tv_name, vo.name);
                holder.setText(R.id.tv_relation, vo.relationtitle);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mDataList.get(position));
                }

                // Dismisses whether or not a listener is registered, and only after the callback
                // returns.
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FamilyVo vo);
    }
}
