/*
 * Shows a list of family members in swipe-to-reveal rows and routes each row's actions. Callers
 * fill the adapter's own list through setData, clear or remove, and each of these asks the list to
 * redraw. The swipe base class then creates rows with generateView and binds them with fillValues.
 * Tapping a row opens the edit screen and tapping the card icon opens the card screen, both
 * passing the member as the "family" extra. Tapping delete stores that member in mDeleteFamilyVo
 * and shows a confirmation dialog from a builder made once in the constructor. Confirming hands
 * the stored member to the listener's onDelete.
 */
package com.dallavan.hospital.nhfe.adapter.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.my.card.CardActivity;
import com.dallavan.hospital.nhfe.activity.my.family.FamilyEditActivity;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.CustomDialog;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

public class FamilyAdapter extends BaseSwipeAdapter {

    /**
     * Owned by the adapter: setData copies entries into it, so later changes to the caller's list
     * do not reach the rows.
     */
    private ArrayList<FamilyVo> data;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private CustomDialog.Builder mDeleteDialogBuilder;
    /**
     * Set by the delete tap just before the dialog is shown, then read by the positive button. It
     * is shared by all rows, so it always names the most recently tapped member.
     */
    private FamilyVo mDeleteFamilyVo;

    /**
     * Implemented by the host, which decides what deleting means. The adapter never drops the row
     * on its own.
     */
    public interface OnItemClickListener {
        void onDelete(FamilyVo familyVo);
    }

    public FamilyAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mOnItemClickListener = onItemClickListener;
        this.data = new ArrayList<>();
        // One builder serves every row: each delete tap only changes its extra content and creates
        // a fresh dialog from it.
        this.mDeleteDialogBuilder = new CustomDialog.Builder(context);
        this.mDeleteDialogBuilder.setIconRes(R.drawable.icon_my_family);
        this.mDeleteDialogBuilder.setContent("确定删除");
        this.mDeleteDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only dismisses the dialog, so the swiped row stays open.
                dialog.dismiss();
            }
        });
        this.mDeleteDialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnItemClickListener.onDelete(mDeleteFamilyVo);
                dialog.dismiss();
                // Closes any row left swiped open once the deletion is confirmed.
                closeAllItems();
            }
        });
    }

    /**
     * Clears before copying, so this replaces the list rather than appending to it. A null
     * argument makes ArrayList.addAll throw a NullPointerException.
     */
    public void setData(ArrayList<FamilyVo> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to vo by FamilyVo's equals. If there is no match nothing is
     * removed, but the list still redraws.
     */
    public void remove(FamilyVo vo) {
        this.data.remove(vo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are plain positions, so every row after a removed one gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_family, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        TextView deleteTv = ViewHolder.get(convertView, R.id.tv_delete);
        RelativeLayout mainLayout = ViewHolder.get(convertView, R.id.rl_main);
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        ImageView sexIv = ViewHolder.get(convertView, R.id.iv_sex);
        TextView ageTv = ViewHolder.get(convertView, R.id.tv_age);
        TextView relationTv = ViewHolder.get(convertView, R.id.tv_relation);
        final ImageView cardManageIv = ViewHolder.get(convertView, R.id.iv_card_manege);
        TextView idCardTv = ViewHolder.get(convertView, R.id.tv_id_card);
        TextView mobileTv = ViewHolder.get(convertView, R.id.tv_mobile);
        ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);

        // Captured by the click listeners below. They are set again on every bind, so a reused row
        // always acts on the member it currently shows.
        final FamilyVo vo = getItem(position);

        nameTv.setText(vo.name);
        // Only "1" and "2" set an image. Any other code clears it, so a reused row shows none.
        if ("1".equals(vo.sexcode)) {
            sexIv.setImageResource(R.drawable.male);
        } else if ("2".equals(vo.sexcode)) {
            sexIv.setImageResource(R.drawable.female);
        } else {
            sexIv.setImageDrawable(null);
        }
        // An empty age leaves the text blank. Otherwise the age gets a unit suffix: "30" is shown
        // as "30" followed by that suffix.
        ageTv.setText(StringUtil.isEmpty(vo.age) ? "" : vo.age + "岁");
        relationTv.setText(vo.relationtitle);
        idCardTv.setText(StringUtil.mobileReplaceWithStar(vo.idcard));
        mobileTv.setText(StringUtil.mobileReplaceWithStar(vo.mobile));

        cardManageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardActivity.class);
                intent.putExtra("family", vo);
                mContext.startActivity(intent);
                // Closes this row so it is not still open when the user comes back from the
                // launched screen.
                closeItem(position);
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be stored before the dialog shows, because the positive button reads this
                // field rather than the row.
                mDeleteFamilyVo = vo;
                mDeleteDialogBuilder.setExtraContent(vo.name + " ？");
                mDeleteDialogBuilder.create().show();
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FamilyEditActivity.class);
                intent.putExtra("family", vo);
                mContext.startActivity(intent);
                closeItem(position);
            }
        });

        // The last row gets a different divider: with 3 members, positions 0 and 1 use
        // divider_white_gray and position 2 uses divider_gray.
        if (position == getCount() - 1) {
            dividerIv.setImageResource(R.drawable.divider_gray);
        } else {
            dividerIv.setImageResource(R.drawable.divider_white_gray);
        }
    }

}
