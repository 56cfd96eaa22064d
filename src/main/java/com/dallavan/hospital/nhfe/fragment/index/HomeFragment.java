/*
 * Builds the home screen: it inflates the layout, then in onActivityCreated finds the views, fills
 * a wrap layout with app tiles, sets click handlers, and starts a background fetch of
 * announcements for the list at the bottom. Most entries pass through isUserInfoCompleted, which
 * lets the user go on only when logged in with an ID card number on file, and otherwise sends them
 * to login or to the info-completion screen. Each time the fragment becomes visible after
 * creation, the action bar's right-hand text is reset from the login state. The announcement task
 * is cancelled in onDestroy.
 */
package com.dallavan.hospital.nhfe.fragment.index;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.WebActivity;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.app.announce.AnnounceActivity;
import com.dallavan.hospital.nhfe.activity.app.appoint.AppointDeptActivity;
import com.dallavan.hospital.nhfe.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.nhfe.activity.app.feequery.FeeQueryHosActivity;
import com.dallavan.hospital.nhfe.activity.app.hosp.HospDetailActivity;
import com.dallavan.hospital.nhfe.activity.app.in.InActivity;
import com.dallavan.hospital.nhfe.activity.app.news.NewsActivity;
import com.dallavan.hospital.nhfe.activity.app.queue.QueueActivity;
import com.dallavan.hospital.nhfe.activity.app.report.ReportActivity;
import com.dallavan.hospital.nhfe.activity.app.sign.SignActivity;
import com.dallavan.hospital.nhfe.activity.app.treat.TreatHistoryActivity;
import com.dallavan.hospital.nhfe.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.nhfe.adapter.announce.AnnounceAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.IndexBaseFragment;
import com.dallavan.hospital.nhfe.model.announce.AnnounceVo;
import com.dallavan.hospital.nhfe.util.StringUtil;
import com.dallavan.hospital.nhfe.view.FullLinearLayoutManager;
import com.dallavan.hospital.nhfe.view.MaxRecyclerView;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeFragment extends IndexBaseFragment {
    private RelativeLayout appointLayout, diagnosisLayout;
    private LinearLineWrapLayout appLayout;
    private RelativeLayout mMoreLayout;
    private MaxRecyclerView mRecyclerView;
    private LayoutInflater mLayoutInflater;

    /**
     * Filled in place by GetAnnounceTask. This is the same instance handed to AnnounceAdapter in
     * initView, so it must not be reassigned.
     */
    private ArrayList<AnnounceVo> mAnnounceVos = new ArrayList<>();
    private AnnounceAdapter mAnnounceAdapter;
    private GetAnnounceTask mAnnounceTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_home, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, because createAppView inflates every tile with it.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The order matters: findView assigns the view fields that initView and setClick
        // dereference.
        findView();
        initView();
        setClick();
        mAnnounceTask = new GetAnnounceTask();
        mAnnounceTask.execute();
        // Called directly so the action bar gets its login or blank text on first display. It
        // still depends on the inherited isCreated check in setUserVisibleHint.
        setUserVisibleHint(true);
    }

    private void setClick() {
        // Appointment and diagnosis both need a completed profile. A blocked tap shows a toast and
        // redirects instead of opening the screen.
        appointLayout.setOnClickListener(v -> {
            if (isUserInfoCompleted()) {
                Intent intent = new Intent(baseContext, AppointDeptActivity.class);
                startActivity(intent);
            }
        });
        diagnosisLayout.setOnClickListener(v -> {
            if (isUserInfoCompleted()) {
                Intent intent = new Intent(baseContext, DiagnosisActivity.class);
                startActivity(intent);
            }
        });
        // Opening the full announcement list needs no login check.
        mMoreLayout.setOnClickListener(v -> {
            Intent intent = new Intent(baseContext, AnnounceActivity.class);
            startActivity(intent);
        });
    }

    private void initView() {
        createAppView();
        mAnnounceAdapter = new AnnounceAdapter(baseContext, R.layout.item_announce,
                mAnnounceVos);
        // Nested scrolling is turned off and a full-height layout manager is used, so the list can
        // sit inside the page's own scrolling without scrolling by itself.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new FullLinearLayoutManager(baseContext));
        mRecyclerView.setAdapter(mAnnounceAdapter);
    }

    private void createAppView() {
        // Each tile is a quarter of the screen width, using integer division. For example, 1080 px
        // gives 270 px per tile, so four fit across a row before the wrap layout moves on.
        int laywidth = AppApplication.getWidthPixels() / 4;

        appLayout.addView(createAppView("签到取号", R.mipmap.icon_check_in,
                new Intent(baseContext, SignActivity.class), true, laywidth));
        appLayout.addView(createAppView("排队叫号", R.mipmap.icon_queue,
                new Intent(baseContext, QueueActivity.class), true, laywidth));
        appLayout.addView(createAppView("报告查询", R.mipmap.icon_report,
                new Intent(baseContext, ReportActivity.class), true, laywidth));
        appLayout.addView(createAppView("就诊历史", R.mipmap.icon_history,
                new Intent(baseContext, TreatHistoryActivity.class), true, laywidth));
        appLayout.addView(createAppView("住院业务", R.mipmap.icon_in,
                new Intent(baseContext, InActivity.class), true, laywidth));
        // The symptom self-check tile opens a web page with a title and URL passed as extras. Its
        // judgeInfo is false, so it opens without login.
        Intent web = new Intent(baseContext, WebActivity.class);
        web.putExtra("title", "症状自查");
        web.putExtra("url", "http://203.0.113.10:14188/intelligenceserver/view/index");
        appLayout.addView(createAppView("症状自查", R.mipmap.icon_self_check, web, false, laywidth));

        appLayout.addView(createAppView("健康资讯", R.mipmap.icon_health_news,
                new Intent(baseContext, NewsActivity.class), true, laywidth));
        // The hospital introduction is the only other tile added with judgeInfo false. The
        // remaining seven tiles require a completed profile.
        appLayout.addView(createAppView("医院介绍", R.mipmap.icon_introduce,
                new Intent(baseContext, HospDetailActivity.class), false, laywidth));
        appLayout.addView(createAppView("费用查询", R.mipmap.icon_fee_query,
                new Intent(baseContext, FeeQueryHosActivity.class), true, laywidth));
    }

    private View createAppView(String title, int icon, Intent intent, boolean judgeInfo, int layWidth) {
        // Inflated with no parent, so no layout params come from a container. They are set
        // explicitly on the next line to the computed width and wrap-content height.
        LinearLayout view = (LinearLayout) mLayoutInflater
                .inflate(R.layout.home_app, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = (TextView) view.findViewById(R.id.indexText);
        textView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.index);
        imageView.setImageResource(icon);
        // The lambda captures the Intent built by the caller, so every tap on a tile starts that
        // same Intent object.
        view.setOnClickListener(v -> {
            if (null != intent) {
                // When judgeInfo is false, short-circuit evaluation skips isUserInfoCompleted
                // entirely, along with its toasts and redirects.
                if (!judgeInfo || isUserInfoCompleted()) {
                    startActivity(intent);
                }
            } else {
                Toast.makeText(application.getApplicationContext(),
                        "正在开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }


    /**
     * Returns true only when a user is logged in and their idcard is non-empty. Both failing
     * branches show a toast and start another activity as a side effect. Not logged in is checked
     * first, so a logged-out user is always sent to login, never to info completion.
     */
    private boolean isUserInfoCompleted() {
        boolean isIdcard = false;
        if (!application.isLogin()) {
            Toast.makeText(application.getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            startLoginActivity();
        } else if (StringUtil.isEmpty(application.getLoginUser().idcard)) {
            Toast.makeText(application.getApplicationContext(),
                    "证件号码还未填写，请先完善信息", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(application.getApplicationContext(), CompleteInfoActivity.class));
        } else {
            isIdcard = true;
        }
        return isIdcard;
    }

    private void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.complete_app_name));
        actionBar.setTitleSize(15.0f);
        // The back slot only displays the logo. Its action does nothing when tapped.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.logo;
            }

            @Override
            public void performAction(View view) {

            }
        });
        appointLayout = (RelativeLayout) mainView.findViewById(R.id.rl_appoint);
        diagnosisLayout = (RelativeLayout) mainView.findViewById(R.id.rl_diagnosis);
        appLayout = (LinearLineWrapLayout) mainView.findViewById(R.id.wl_app);
        mMoreLayout = (RelativeLayout) mainView.findViewById(R.id.layout_announce);
        mRecyclerView = (MaxRecyclerView) mainView.findViewById(R.id.recyclerView);
    }

    @Override
    public void startHint() {
        // Only marks the fragment as loaded. No data is fetched here; announcements load once in
        // onActivityCreated.
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The action bar is touched only once the inherited isCreated flag is set, since actionBar
        // is assigned in findView.
        if (isVisibleToUser && isCreated) {
            if (application.isLogin()) {
                // When logged in, the right-hand text is blanked and its action does nothing.
                // Otherwise it reads as a login prompt that opens LoginActivity.
                actionBar.setRefreshTextView("", new BsoftActionBar.Action() {
                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                    @Override
                    public void performAction(View view) {

                    }
                });
            } else {
                actionBar.setRefreshTextView("登录", new BsoftActionBar.Action() {
                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                    @Override
                    public void performAction(View view) {
                        startLoginActivity();
                    }
                });
            }
        }
    }

    final void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 底部通知
     */
    private class GetAnnounceTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AnnounceVo>>> {
        @Override
        protected ResultModel<ArrayList<AnnounceVo>> doInBackground(Void... params) {
            // Always requests the first page with at most four announcements.
            return HttpApi.getInstance().parserArray(AnnounceVo.class,
                    "pop/dmdre/index",
                    new BsoftNameValuePair("page", "1"),
                    new BsoftNameValuePair("length", "4"));
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<AnnounceVo>> result) {
            super.onPostExecute(result);
            // The list is replaced only on statue 1 with a non-empty list. A failed, null or empty
            // response leaves the entries already shown.
            if (result != null && result.statue == 1) {
                if (result.list.size() > 0) {
                    mAnnounceVos.clear();
                    mAnnounceVos.addAll(result.list);
                    mAnnounceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks AsyncTaskUtil to cancel the announcement fetch started in onActivityCreated.
        AsyncTaskUtil.cancelTask(mAnnounceTask);
    }
}
