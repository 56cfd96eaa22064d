/*
 * Feeds an expandable list of physical-exam items, with one group per item and child rows holding
 * its results. A group whose layout is 1 gets an extra header row at child 0, and its results are
 * shown with a unit, a reference range and red text when a prompt is present. Any other group gets
 * plain name and result rows. getChildrenCount and getChild shift by one for layout 1 groups, and
 * getChildView relies on that offset. Group views are recycled through a tag holder, but child
 * views are inflated anew on every call.
 */
package com.dallavan.hospital.nhfe.adapter.physical;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.model.report.PhysicalItemChildVo;
import com.dallavan.hospital.nhfe.model.report.PhysicalItemVo;

import java.util.ArrayList;

public class PhysicalDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Not copied: the adapter holds the very list passed to the constructor or to addData.
     */
    private ArrayList<PhysicalItemVo> dataList;

    public PhysicalDetailAdapter(Context context, ArrayList<PhysicalItemVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list rather than appending to it. A null argument empties the list currently
     * held, which is the caller's own list object.
     */
    public void addData(ArrayList<PhysicalItemVo> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Layout 1 adds one slot for the header: a group of 3 items gives 4 children there, and 3
        // otherwise.
        return (getGroup(groupPosition).layout == 1) ? getGroup(groupPosition).items.size() + 1 : getGroup(groupPosition).items.size();
    }

    @Override
    public PhysicalItemVo getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public PhysicalItemChildVo getChild(int groupPosition, int childPosition) {
        // For layout 1 groups the header takes child 0, so child 1 maps to items index 0. Asking
        // for child 0 would index -1 and throw, which is why getChildView never calls this for the
        // header.
        return (getGroup(groupPosition).layout == 1) ? getGroup(groupPosition).items.get(childPosition - 1) : getGroup(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child of a layout 1 group gets id 0. Other children use their item's hashCode, and
        // with hasStableIds false the list does not rely on these ids.
        return (getGroup(groupPosition).layout == 1) ? 0 : getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        // Inflates and caches the two views only for a fresh row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_detail_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.itemTv = (TextView) convertView.findViewById(R.id.tv_item);
            groupViewHolder.indicatorIv = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row keeps the arrow of its previous group.
        if (isExpanded) {
            groupViewHolder.indicatorIv.setBackgroundResource(R.drawable.arrow_up_circle);
        } else {
            groupViewHolder.indicatorIv.setBackgroundResource(R.drawable.arrow_down_circle);
        }
        groupViewHolder.itemTv.setText(dataList.get(groupPosition).itemName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;

        // convertView is ignored here, so the header and result layouts can never be mixed up on
        // reuse.
        if (getGroup(groupPosition).layout == 1) {
            if (childPosition == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.header_physical_detail_child, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_physical_detail_child_two, null);
                TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
                TextView resultTv = (TextView) view.findViewById(R.id.tv_result);
                TextView referenceTv = (TextView) view.findViewById(R.id.tv_reference);

                PhysicalItemChildVo vo = getChild(groupPosition, childPosition);
                itemTv.setText(vo.itemName);
                // An empty prompt shows the result and unit in black, for example "5.2" and
                // "mmol/L" give "5.2mmol/L". A present prompt is appended to that text, and the
                // text turns red.
                if (StringUtil.isEmpty(vo.prompt)) {
                    resultTv.setTextColor(context.getResources().getColor(R.color.text_black));
                    resultTv.setText(vo.result + vo.unit);
                } else {
                    resultTv.setTextColor(context.getResources().getColor(R.color.text_red));
                    resultTv.setText(vo.result + vo.unit + vo.prompt);
                }
                referenceTv.setText(vo.range);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_physical_detail_child_one, null);
            TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
            TextView statusTv = (TextView) view.findViewById(R.id.tv_status);

            PhysicalItemChildVo vo = getChild(groupPosition, childPosition);
            itemTv.setText(vo.itemName);
            // These rows show only the result; the unit, prompt and range are not used.
            statusTv.setText(vo.result);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, the header row included.
        return true;
    }

    /**
     * Holds a group row's views so a recycled row skips findViewById.
     */
    private class GroupViewHolder {
        TextView itemTv;
        ImageView indicatorIv;
    }

}
