/*
 * Shows the logged-in user's message list in a list view set up by the base class, loads it with
 * GetDataTask, and adjusts it from local broadcasts. The broadcast receiver is registered at most
 * once, the first time the fragment becomes visible after it is created and loaded. The isReceiver
 * flag records this, and onDestroy unregisters it. Every time the fragment becomes visible, it
 * reloads from the server if the user is logged in, and otherwise clears the adapter and shows the
 * empty view.
 */
package com.dallavan.hospital.nhfe.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.TipsView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.MessageAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.MsgBaseFragment;
import com.dallavan.hospital.nhfe.model.message.MessageVo;
import com.dallavan.hospital.nhfe.model.push.PushInfoVo;

import java.util.ArrayList;

public class MessageFragment extends MsgBaseFragment {
    MessageAdapter adapter;
    ProgressBar emptyProgress;
    GetDataTask getDataTask;
    TipsView tipsView;
    boolean firstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_waterlist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    public void setTipsView(TipsView tipsView) {
        // Notifies the adapter only if findView has already created it, so the list redraws with
        // the new tips view.
        this.tipsView = tipsView;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    public ListView getListView() {
        return mListView;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A count update without a kinds extra falls back to -1 and is ignored, so only values
            // of 0 or more reach changeCount.
            if ("com.dallavan.hospital.message.count".equals(intent.getAction())) {
                int kinds = intent.getIntExtra("kinds", -1);
                if (kinds > -1) {
                    adapter.changeCount(kinds);
                }
            } else if ("com.dallavan.hospital.message.count.clear".equals(intent.getAction())) {
                adapter.clearCount();
            } else if ("com.dallavan.hospital.push.message".equals(intent.getAction())) {
                PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
                if (pushInfoVo != null) {
                    adapter.doPush(pushInfoVo);
                }
            } else if ("com.dallavan.hospital.message.home".equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Registration needs findView to have run (isLoaded) and must not repeat. isReceiver
            // prevents registering the same receiver twice.
            if (isCreated && isLoaded && !isReceiver) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.dallavan.hospital.message.count");
                filter.addAction("com.dallavan.hospital.message.count.clear");
                filter.addAction("com.dallavan.hospital.message.home");
                filter.addAction("com.dallavan.hospital.push.message");
                // On API 33 and above, the receiver is registered as not exported, so only
                // broadcasts from within the app reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    baseContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    baseContext.registerReceiver(broadcastReceiver, filter);
                }
                isReceiver = true;
            }

            // Runs on every visibility change, even the one that just registered the receiver, so
            // each time the tab is shown while logged in it starts a new load.
            if (null != application && application.isLogin()) {
                refresh();
            } else {
                if (adapter != null) {
                    adapter.clear();
                }
                showEmptyView();
            }

        }
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
        emptyProgress = (ProgressBar) mainView
                .findViewById(R.id.emptyProgress);
        adapter = new MessageAdapter(baseContext, this);
        initListView(adapter, mainView);
        // Setting isLoaded here is what allows setUserVisibleHint to register the receiver on a
        // later visibility change.
        isLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        // The receiver is nulled after unregistering, so a repeated onDestroy will not unregister
        // it a second time.
        if (null != broadcastReceiver && isReceiver) {
            baseContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(
                Void... params) {
            return HttpApi.getInstance().parserArray(MessageVo.class,
                    "auth/msg/list",
                    new BsoftNameValuePair("id", application.getLoginUser().id));
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);
            // Status 1 with a non-empty list adds the rows. Status 1 with a null or empty list
            // shows the empty view. Any other status, or a null result, shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    mViewHelper.restore();
                    if (null != result.list && result.list.size() > 0) {
                        adapter.addData(result.list);
                        firstLoad = true;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Runs on every outcome, so the pull-to-refresh state ends even when the load fails.
            mFrameLayout.refreshComplete();
        }

    }

    @Override
    protected void refresh() {
        // Each refresh starts a new task. Only the latest one is kept in getDataTask, so onDestroy
        // can cancel only that one.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

}
