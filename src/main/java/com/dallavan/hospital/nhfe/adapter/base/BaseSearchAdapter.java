package com.dallavan.hospital.nhfe.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.searchbox.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Result list of a SearchBox. It keeps the rows given by {@link #set} and shows those that match
 * the keyword typed in the box ({@link #filter(String, Object)} decides per row; an empty keyword
 * shows them all).
 */
public abstract class BaseSearchAdapter<T> extends SearchAdapter {

    protected Context context;
    protected int layoutID;
    private List<T> all = new ArrayList<T>();
    protected List<T> list = new ArrayList<T>();
    private String keyword = "";

    public BaseSearchAdapter(Context context, int layoutID) {
        this.context = context;
        this.layoutID = layoutID;
    }

    public abstract void initItemView(int position, View convertView, ViewGroup parent);

    /** True when the row matches the keyword. */
    protected abstract boolean filter(String keyword, T vo);

    /** Replaces the rows (null leaves the list empty), keeps the current keyword and redraws. */
    public void set(List<T> data) {
        all = new ArrayList<T>();
        if (data != null) {
            all.addAll(data);
        }
        apply();
    }

    public void clear() {
        all = new ArrayList<T>();
        apply();
    }

    @Override
    public void filter(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        apply();
    }

    private void apply() {
        list = new ArrayList<T>();
        for (T vo : all) {
            if (TextUtils.isEmpty(keyword) || filter(keyword, vo)) {
                list.add(vo);
            }
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
        }
        initItemView(position, convertView, parent);
        return convertView;
    }
}
