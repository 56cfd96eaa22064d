package com.dallavan.hospital.nhfe.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view cache: the child views of a list row are looked up once and kept in a SparseArray in
 * the row's tag, so recycled rows skip findViewById.
 */
public class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
