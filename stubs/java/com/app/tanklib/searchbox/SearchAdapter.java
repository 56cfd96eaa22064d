/* Replacement for the tanklib library (the maker's own, not to be had): the result list adapter of a SearchBox. */
package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/** The SearchBox calls {@link #filter(String)} with the text as it is typed. */
public abstract class SearchAdapter extends BaseAdapter {

    public abstract void filter(String keyword);
}
