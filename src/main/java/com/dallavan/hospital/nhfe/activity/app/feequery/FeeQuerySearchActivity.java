/*
 * Searches hospitals by keyword and lets the user pick one. Pressing the keyboard's search action
 * trims the text and shows a toast if it is empty. Otherwise it hides the keyboard, cancels any
 * running GetDataTask and starts a new one. The task sends the shared keyword field to
 * "auth/clinicfee/org" in the background, then fills FeeQueryHosAdapter or shows the empty or
 * error state through viewHelper. Tapping a row calls choose(), which adds the hospital to the
 * application's fee-query history and then either returns it to the caller or opens
 * FeeQueryRecordActivity.
 */
package com.dallavan.hospital.nhfe.activity.app.feequery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import java.util.ArrayList;

/**
 * Searches the fee-query hospitals by name. A pick is handled as in FeeQueryHosActivity: with
 * "fromRecord" it goes back with result code 100, otherwise it opens FeeQueryRecordActivity.
 */
public class FeeQuerySearchActivity extends OldBaseActivity {
    EditText edt_search;
    ListView listView;
    /**
     * Read once in onCreate from the "fromRecord" extra, default false; choose() uses it to pick
     * between returning a result and opening the record screen.
     */
    boolean fromRecord;
    /**
     * The last trimmed search text. GetDataTask reads this field instead of its params, so a retry
     * from viewHelper sends the same keyword again.
     */
    String keyword;

    /**
     * Holds the latest search task so the next keyboard search and onDestroy can cancel it.
     */
    GetDataTask getDataTask;
    private FeeQueryHosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_search);
        fromRecord = getIntent().getBooleanExtra("fromRecord", false);
        findView();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // EditText keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = edt_search.getText().toString().trim();
                    if (StringUtil.isEmpty(keyword)) {
                        showShortToast(getResources().getString(R.string.search_empty_toast));
                    } else {
                        hideSoftInput();
                        // Cancelling first keeps an older response from landing after the new
                        // search has started.
                        AsyncTaskUtil.cancelTask(getDataTask);
                        getDataTask = new GetDataTask();
                        getDataTask.execute();
                    }
                    return true;
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryHosAdapter(baseContext, R.layout.item_fee_query_hos);
        listView.setAdapter(adapter);

        // viewHelper overlays loading, empty and error states on the list; a click on it repeats
        // the search with the stored keyword.
        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("没有找到相关医院");
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    /**
     * The chosen hospital goes into the "vo" extra and into the history before either branch, so
     * both paths record it.
     */
    private void choose(HosVo vo) {
        Intent intent = new Intent();
        intent.putExtra("vo", vo);
        application.addHisFeeQueryHos(vo);
        if (fromRecord) {
            // The caller that set "fromRecord" receives code 100 with the "vo" extra, and this
            // screen closes; the other branch leaves it on the back stack.
            setResult(100, intent);
            finish();
        } else {
            intent.setClass(baseContext, FeeQueryRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class FeeQueryHosAdapter extends BaseAdapter<HosVo> {
        public FeeQueryHosAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final HosVo item = getItem(position);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            View v_divider = ViewHolder.get(convertView, R.id.v_divider);
            tv_name.setText(item.orgname);
            // The divider is hidden only under the last row: with 3 rows, position 2 gets GONE and
            // positions 0 and 1 stay VISIBLE.
            v_divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item);
                }
            });
        }
    }

    /**
     * The String params go unused; the request is built from the activity's keyword field.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/clinicfee/org",
                    new BsoftNameValuePair("keyword", keyword));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // A null result shows the generic error view, and a statue other than 1 shows the
            // server's message. With statue 1, an empty or null list clears the adapter so earlier
            // hits disappear, then shows the "没有找到相关医院" text.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.set(result.list);
                    } else {
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
        }
    }
}
