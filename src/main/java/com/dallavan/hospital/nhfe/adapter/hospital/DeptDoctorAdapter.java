/*
 * Backs an ExpandableListView with departments as groups and each department's doctors as their
 * children, reading the list given at construction. doctors() turns a null doctors field into an
 * empty list, so counts and lookups treat such a department as having no children. Group and child
 * views reuse convertView and look up their TextViews through ViewHolder. The group line shows the
 * same count that getChildrenCount reports, so it matches the rows the group expands to.
 */
package com.dallavan.hospital.nhfe.adapter.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.DeptDoctorVo;
import com.dallavan.hospital.nhfe.model.DoctorVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室医生：科室为组（名称和医生人数），医生为组下的行（姓名、职称、擅长）。
 */
public class DeptDoctorAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<DeptDoctorVo> list;

    public DeptDoctorAdapter(Context context, List<DeptDoctorVo> list) {
        this.context = context;
        // The given list is kept, not copied, so edits the caller makes to it appear once the list
        // is redrawn.
        this.list = list == null ? new ArrayList<DeptDoctorVo>() : list;
    }

    private List<DoctorVo> doctors(int groupPosition) {
        List<DoctorVo> doctors = list.get(groupPosition).doctors;
        // A new empty list for a null field, so that department reports 0 children and offers no
        // rows to expand.
        return doctors == null ? new ArrayList<DoctorVo>() : doctors;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return doctors(groupPosition).size();
    }

    @Override
    public DeptDoctorVo getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public DoctorVo getChild(int groupPosition, int childPosition) {
        return doctors(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; with hasStableIds false they are not treated as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dept_doctor_group, parent, false);
        }
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        TextView countTv = ViewHolder.get(convertView, R.id.tv_count);
        DeptDoctorVo vo = getGroup(groupPosition);
        nameTv.setText(vo.deptname);
        // For example, a department with 3 doctors shows "3位医生", and one whose doctors field is
        // null shows "0位医生".
        countTv.setText(getChildrenCount(groupPosition) + "位医生");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dept_doctor_child, parent, false);
        }
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        TextView levelTv = ViewHolder.get(convertView, R.id.tv_level);
        TextView specialityTv = ViewHolder.get(convertView, R.id.tv_speciality);
        DoctorVo vo = getChild(groupPosition, childPosition);
        nameTv.setText(vo.name);
        levelTv.setText(vo.level);
        specialityTv.setText(vo.speciality);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True so a tap on a doctor row reaches the list's child click listener.
        return true;
    }
}
