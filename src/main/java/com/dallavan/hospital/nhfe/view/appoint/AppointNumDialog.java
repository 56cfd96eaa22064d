/*
 * Shows a grid of appointment time slots in a modal dialog 300dp wide and reports which slot the
 * user picks. show inflates the dialog, binds the list through NumAdapter and wires the close
 * icon. NumAdapter formats each slot label and enables only slots that still have numbers left.
 * Picking an open slot calls the listener with its position and then dismisses the dialog.
 */
package com.dallavan.hospital.nhfe.view.appoint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.appoint.AppointNumVo;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import java.util.ArrayList;

/**
 * Each show() builds a new Dialog. mDialog keeps the most recent one, which the close icon and
 * slot clicks dismiss.
 */
public class AppointNumDialog {

    private Dialog mDialog;

    /**
     * 显示对应医生可约号的dialog
     * @param context 上下文
     * @param dataList 数据集
     * @param listener 对应item点击监听
     */
    public void show(Context context,ArrayList<AppointNumVo> dataList,OnItemClickListener listener) {
        mDialog = new Dialog(context,R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_appoint_num,
                null);
        // The dialog content is set to 300dp wide, converted to pixels for the current screen
        // density, and as tall as the grid needs.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSizeUtil
                .Dp2Px(context,300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(viewDialog,layoutParams);
        NumAdapter adapter = new NumAdapter(context,R.layout.item_appoint_num,listener);
        adapter.set(dataList);
        ImageView closeIv = (ImageView) viewDialog.findViewById(R.id.iv_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        GridView gridView = (GridView) viewDialog.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // A transparent selector stops the grid from drawing its own press highlight over the slot
        // backgrounds set in the adapter.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps do not close the dialog, so the close icon and a slot
        // click are the only ways this class closes it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 定义点击响应逻辑的接口
     */
    public interface OnItemClickListener {
        /**
         * position is the index into the dataList passed to show.
         */
        void onItemClick(int position);
    }

    /**
     * num dialog中gridview的适配器
     */
    private class NumAdapter extends BaseAdapter<AppointNumVo> {

        //对应点击响应逻辑回调接口
        private OnItemClickListener mClickListener;

        NumAdapter(Context context, int layoutID,OnItemClickListener itemClickListener) {
            super(context, layoutID);
            mClickListener = itemClickListener;
        }

        @Override
        public void initItemView(final int position, View convertView, final ViewGroup parent) {
            TextView timeTv = ViewHolder.get(convertView, R.id.tv_time);
            AppointNumVo vo = getItem(position);
            // The label shows only the end time, only the begin time, or "begin-end" when both are
            // set, for example "08:00-08:30". When both are null or empty, the label is blank.
            if ((vo.beginTime == null || vo.beginTime.equals("")) && vo.endTime != null &&
                    !vo.endTime.equals("")) {
                timeTv.setText(vo.endTime);
            } else if ((vo.endTime == null || vo.endTime.equals("")) && vo.beginTime != null &&
                    !vo.beginTime.equals("")) {
                timeTv.setText(vo.beginTime);
            } else if (vo.endTime != null && !vo.endTime.equals("") && vo.beginTime != null &&
                    !vo.beginTime.equals("")) {
                timeTv.setText(vo.beginTime + "-" + vo.endTime);
            } else {
                timeTv.setText("");
            }
            // A slot is selectable only when numbers remain and numberStatus is 1. For example,
            // leftNumber 3 with numberStatus 1 becomes clickable, while leftNumber 0, or
            // numberStatus 2 with numbers left, is drawn gray and is not clickable.
            if (vo.leftNumber > 0 && vo.numberStatus == 1) {
                timeTv.setBackgroundResource(R.drawable.bg_appoint_num_selectable);
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.main));
                timeTv.setClickable(true);
                timeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener a tap does nothing and the dialog stays open.
                        // Otherwise the listener runs before the dismiss, so the dismiss happens
                        // only after the listener returns.
                        if (mClickListener != null) {
                            mClickListener.onItemClick(position);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                timeTv.setBackgroundResource(R.drawable.bg_appoint_num_unselectable);
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                // The view may be a recycled one that held an open slot, so clickability is
                // switched off explicitly here.
                timeTv.setClickable(false);
            }
        }
    }

}
