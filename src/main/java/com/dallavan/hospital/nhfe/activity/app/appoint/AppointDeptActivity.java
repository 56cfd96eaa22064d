/*
 * Lets the user pick a department to book with, for either the hospital passed in the intent or
 * the app's current one. One request fetches the whole two-level department tree. The left list
 * shows the parent departments and the right list shows the children of whichever parent is
 * highlighted. A tapped child, or a child picked from the search box, opens AppointDocActivity.
 * Search never calls the server; it filters a flattened copy of every child built when the load
 * succeeds. The screen closes itself when the confirm broadcast arrives, so it does not stay on
 * the back stack after a booking.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDeptVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择科室
 */
public class AppointDeptActivity extends BaseActivity {
    private TitleActionBar mTitleActionBar;
    private RelativeLayout mDataLayout;
    private ListView mParentLv, mChildLv;
    private SearchBox mSearchBox;

    private HospVo mHospVo;

    private ParentAdapter mParentAdapter;
    private ChildAdapter mChildAdapter;
    private SearchAdapter mSearchAdapter;

    private GetDataTask getDataTask;
    private SearchTask mSearchTask;

    /**
     * mDeptVos is the parent list exactly as received; mDeptChildVos holds the children of all
     * parents in one list, for search. Both stay null until a load succeeds.
     */
    private ArrayList<AppointDeptVo> mDeptVos;
    private ArrayList<AppointDeptChildVo> mDeptChildVos;

    /**
     * Index of the highlighted parent. It starts at 0, which matches the first load filling the
     * child list from parent 0.
     */
    private int mCurrentParentPosition;

    /**
     * Finishes this screen when the "com.dallavan.hospital.appoint.confirm" action is broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_dept);

        // The hospital picked on AppointHospActivity ("hosp"); Home starts this screen without it,
        // for the app's current hospital.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        if (mHospVo == null) {
            mHospVo = mApplication.getHospVo();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.appoint.confirm");
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        // Views and adapters must exist before the load starts, because onPostExecute writes into
        // the adapters.
        findView();
        setClick();

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        mTitleActionBar.setSearchAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                openSearch();
            }
        });
    }

    @Override
    protected void findView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mDataLayout = (RelativeLayout) findViewById(R.id.rl_data);
        mParentLv = (ListView) findViewById(R.id.lv_parent);
        mChildLv = (ListView) findViewById(R.id.lv_child);

        mTitleActionBar.setTitle("选择科室");

        mParentAdapter = new ParentAdapter(mBaseContext, R.layout.item_appoint_dept_parent);
        mParentLv.setAdapter(mParentAdapter);
        mChildAdapter = new ChildAdapter(mBaseContext, R.layout.item_appoint_dept_child);
        mChildLv.setAdapter(mChildAdapter);

        mSearchBox = (SearchBox) findViewById(R.id.searchBox);
        mSearchBox.enableVoiceRecognition(this);
        mSearchAdapter = new SearchAdapter(mBaseContext, R.layout.item_search);
        mSearchBox.setSearchAdapter(mSearchAdapter);

        // Tapping the load helper's view (such as the error view) starts a new task rather than
        // re-running the old one, since an AsyncTask can be executed only once.
        mViewHelper = new LoadViewHelper(mDataLayout);
        mViewHelper.setEmptyText("未搜索到科室");
        mViewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    /**
     * The listener is set again on every open. On open, the adapter gets the full child list,
     * which is still null if no load has succeeded yet.
     */
    private void openSearch() {
        mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                mSearchAdapter.set(mDeptChildVos);
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // Uses the text in the box, not the callback's argument, as the filter term.
                mSearchTask = new SearchTask();
                mSearchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }
        });
    }

    /**
     * Empties the suggestions before hiding, so reopening starts from the list set in
     * onSearchOpened.
     */
    protected void closeSearch() {
        mSearchAdapter.clear();
        mSearchBox.hideCircularly(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running load or search so their onPostExecute does not touch the views of a
        // destroyed activity.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(mSearchTask);
        // Setting the field to null after unregistering means a repeated onDestroy never
        // unregisters twice, which would throw.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    protected void hideInput() {
        mSearchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // While search is open, Back closes the search box and consumes the key instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchBox.searchOpen()) {
            mSearchBox.toggleSearch();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * AppointDocActivity gets both the hospital and the chosen child department as serializable
     * extras under "hosp" and "dept".
     */
    private void startDocActivity(AppointDeptChildVo deptVo) {
        Intent intent = new Intent(mBaseContext, AppointDocActivity.class);
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("dept", deptVo);
        startActivity(intent);
    }

    private class SearchAdapter extends BaseSearchAdapter<AppointDeptChildVo> {
        SearchAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        protected boolean filter(String keyword, AppointDeptChildVo vo) {
            // A case-sensitive substring test. An empty keyword matches every department, because
            // contains("") is true.
            return vo.departmentName.contains(keyword);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final AppointDeptChildVo vo = getItem(position);
            TextView keywordTV = ViewHolder.get(convertView, R.id.tv_keyword);
            keywordTV.setText(vo.departmentName);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The doctor screen is started first; the keyboard is then hidden and the
                    // search box collapsed, so Back from that screen returns to the department
                    // lists.
                    startDocActivity(vo);
                    hideInput();
                    if (mSearchBox.searchOpen()) {
                        mSearchBox.toggleSearch();
                    }
                }
            });
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDeptVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointDeptVo>> doInBackground(Void... params) {
            // The query is always empty and the whole tree comes back in one response; all later
            // narrowing happens locally.
            return HttpApi.getInstance().parserArray(AppointDeptVo.class, "auth/appointment/listDepartment",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("query", "")
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointDeptVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only statue 1 counts as success. A null result or any other status shows the
                // error view, while success with no departments shows the empty view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();

                        mDeptVos = result.list;
                        // Built fresh on each successful load; for example, parents with 3 and 2
                        // children give a 5-item list, in parent order.
                        mDeptChildVos = new ArrayList<>();
                        for (AppointDeptVo vo : mDeptVos) {
                            mDeptChildVos.addAll(vo.child);
                        }

                        mParentAdapter.set(mDeptVos);
                        mChildAdapter.set(mDeptVos.get(0).child);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    private class ParentAdapter extends BaseAdapter<AppointDeptVo> {
        ParentAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
            final AppointDeptVo vo = getItem(position);

            nameTv.setText(vo.departmentName);

            // Every parent row is recoloured on each bind, so recycled rows never keep a stale
            // green highlight.
            if (position == mCurrentParentPosition) {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
            } else {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.gray));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is saved before notifyDataSetChanged so the rebind picks the new
                    // row to highlight; the right list is then swapped to this parent's children.
                    mCurrentParentPosition = position;
                    notifyDataSetChanged();
                    mChildAdapter.set(vo.child);
                }
            });
        }
    }

    private class ChildAdapter extends BaseAdapter<AppointDeptChildVo> {
        ChildAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
            final AppointDeptChildVo vo = getItem(position);

            nameTv.setText(vo.departmentName);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDocActivity(vo);
                }
            });
        }
    }

    /**
     * Matches the term against mDeptChildVos off the UI thread. It returns an empty list, never
     * null, when nothing was loaded or nothing matches.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointDeptChildVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchBox.showLoading(true);
        }

        @Override
        protected ArrayList<AppointDeptChildVo> doInBackground(String... params) {
            ArrayList<AppointDeptChildVo> list = new ArrayList<>();
            if (mDeptChildVos != null && mDeptChildVos.size() > 0) {
                for (AppointDeptChildVo vo : mDeptChildVos) {
                    // params[0] is the text passed to execute in onSearch, matched as a
                    // case-sensitive substring just as in SearchAdapter.filter.
                    if (vo.departmentName.contains(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointDeptChildVo> result) {
            super.onPostExecute(result);
            // With no match the suggestions are emptied and a toast explains why. The loading
            // indicator is switched off in both cases.
            if (result != null && result.size() > 0) {
                mSearchAdapter.set(result);
            } else {
                mSearchAdapter.set(null);
                showShortToast(getResources().getString(R.string.search_empty_toast));
            }
            mSearchBox.showLoading(false);
        }
    }
}
