/*
 * Holds the rows of a ListView in its own ArrayList and lets subclasses draw each row from one
 * layout. Each change method edits that list and then calls notifyDataSetChanged, so the view asks
 * again for getCount, getItem and getView. getView reuses convertView when it gets one and always
 * passes it to initItemView, so a field the subclass leaves unset keeps the value of the row drawn
 * before.
 */
package com.dallavan.hospital.nhfe.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter for one row layout: getView inflates the layout when there is no row to reuse and
 * lets the subclass fill it in {@link #initItemView}.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected int layoutID;
    /**
     * Starts empty, so getCount is 0 before any set; getList returns this live list, not a copy.
     */
    protected List<T> list = new ArrayList<T>();

    public BaseAdapter(Context context, int layoutID) {
        this.context = context;
        this.layoutID = layoutID;
    }

    public abstract void initItemView(int position, View convertView, ViewGroup parent);

    /** Replaces the rows (null leaves the list empty) and redraws. */
    public void set(List<T> data) {
        // A fresh list rather than clear(), so a list taken earlier through getList is no longer
        // the one shown.
        list = new ArrayList<T>();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Drops the first element equal to item; when none matches nothing changes, yet the view
        // is still redrawn.
        list.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift as rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot false: the ListView adds the row itself, while parent still supplies
            // the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
        }
        initItemView(position, convertView, parent);
        return convertView;
    }
}
