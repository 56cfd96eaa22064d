/*
 * Lists health monitor records for one monitor type in one of two modes, chosen by whether a
 * "monthVo" extra is present. Without it, a MonthListFragment receives monitorType in its
 * arguments and is added to fl_content. With it, a ListView is created in code inside fl_content,
 * and GetMonthTask loads that month's records for the logged-in user. The same choice sets the
 * title in findView, so mMonthVo must be read before findView runs, as onCreate does.
 */
package com.dallavan.hospital.nhfe.activity.app.monitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.nhfe.model.monitor.MonDataVo;
import com.dallavan.hospital.nhfe.model.monitor.MonListMonthVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 健康监测记录：按年逐月统计一种监测的记录次数（MonthListFragment）。
 * Extras: "monitorType" (int, the kind of monitor), and from a month row of the list also "target"
 * (MonTarget) and "monthVo" (MonListMonthVo): then it lists that month's records instead.
 */
public class MonListActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private int mMonitorType;
    private MonListMonthVo mMonthVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon_list);
        // Defaults to 1 when the extra is absent. It is passed both to the fragment and to the
        // month request.
        mMonitorType = getIntent().getIntExtra("monitorType", 1);
        mMonthVo = (MonListMonthVo) getIntent().getSerializableExtra("monthVo");
        findView();
        setClick();

        // Month mode builds its ListView and loads again each time onCreate runs, recreation
        // included, because nothing here is kept in the saved state.
        if (mMonthVo != null) {
            ListView listView = new ListView(this);
            ((FrameLayout) findViewById(R.id.fl_content)).addView(listView);
            new GetMonthTask(listView).execute();
        } else if (savedInstanceState == null) {
            MonthListFragment fragment = new MonthListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("monitorType", mMonitorType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    /** The month's records, newest first: time and values. */
    private class GetMonthTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MonDataVo>>> {
        private final ListView listView;

        GetMonthTask(ListView listView) {
            this.listView = listView;
        }

        @Override
        protected ResultModel<ArrayList<MonDataVo>> doInBackground(Void... params) {
            // The request is keyed by monitortype, year, month as given by monthStr(), and the
            // login user's id; it runs off the main thread.
            return HttpApi.getInstance().parserArray(MonDataVo.class, "auth/healthmonitor/listByMonth",
                    new BsoftNameValuePair("monitortype", String.valueOf(mMonitorType)),
                    new BsoftNameValuePair("year", String.valueOf(mMonthVo.year)),
                    new BsoftNameValuePair("month", mMonthVo.monthStr()),
                    new BsoftNameValuePair("id", mApplication.getLoginUser().id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MonDataVo>> result) {
            // On a null result the generic request-error toast is shown, and on a statue other
            // than 1 the server message. Either way the list is left without an adapter, so it
            // stays blank.
            if (result == null || result.statue != 1) {
                showShortToast(result == null ? getString(R.string.request_error_toast) : result.message);
                return;
            }
            // Built-in two-line rows: text1 holds the formatted value from valueText(), and text2
            // holds the record time string.
            BaseAdapter<MonDataVo> adapter = new BaseAdapter<MonDataVo>(mBaseContext, android.R.layout.simple_list_item_2) {
                @Override
                public void initItemView(int position, View convertView, ViewGroup parent) {
                    MonDataVo vo = getItem(position);
                    ((TextView) convertView.findViewById(android.R.id.text1)).setText(vo.valueText());
                    ((TextView) convertView.findViewById(android.R.id.text2)).setText(vo.recordtime);
                }
            };
            adapter.set(result.list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        // The title is built from year and monthStr() plus "月监测记录" in month mode, and is a fixed
        // "监测记录" otherwise.
        mActionBar.setTitle(mMonthVo == null ? "监测记录" : mMonthVo.year + "年" + mMonthVo.monthStr() + "月监测记录");
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }
}
