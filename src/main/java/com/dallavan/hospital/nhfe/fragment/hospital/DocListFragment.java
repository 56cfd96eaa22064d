/*
 * Shows the hospital's doctors grouped by department in an expandable list whose group headers
 * float. Loading starts from startHint. A GetDataTask fetches the grouped list off the main
 * thread, then either fills the list or switches to the empty or error state. The hospital comes
 * from the hosting HosptialHomeTabActivity. The error button runs a fresh task, and onDestroy
 * cancels the task last stored in the task field.
 */
package com.dallavan.hospital.nhfe.fragment.hospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.hosp.HosptialHomeTabActivity;
import com.dallavan.hospital.nhfe.adapter.hospital.DeptDoctorAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.DeptDoctorVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

public class DocListFragment extends OldBaseFragment {
    ProgressBar emptyProgress;
    FloatingGroupExpandableListView expandableListView;
    GetDataTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_doclist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        urlMap = new IndexUrlCache(15);
        findView();
        setClick();
        // Passing null removes the default expand and collapse arrow drawn beside each group
        // header.
        expandableListView.setGroupIndicator(null);
    }

    @Override
    public void startHint() {
        // isLoaded lets only the first startHint with a known hospital act. Without one the empty
        // view shows, and the next startHint tries again (InfoFragment may have fetched it by then).
        if (!isLoaded) {
            if (((HosptialHomeTabActivity) getActivity()).getHosVo() != null) {
                task = new GetDataTask();
                task.execute();
                isLoaded = true;
            } else showEmptyView();
        }
    }

    @Override
    public void endHint() {
    }

    void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        expandableListView = (FloatingGroupExpandableListView) mainView.findViewById(R.id.floatinggroup);
        // The EmptyLayout is built around the list view, and its error button reloads through
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(getActivity(), expandableListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    boolean isFirst = true;

    void setClick() {

    }

    /**
     * Retry starts a new task directly, without the isLoaded or getHosVo checks that startHint
     * makes.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each run overwrites the task field, so onDestroy can only cancel the newest task.
            task = new GetDataTask();
            task.execute();
        }
    };


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptDoctorVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DeptDoctorVo>> doInBackground(Void... params) {
            // Sends the hospital id read from the activity, paging values start 0 and length 1000,
            // and the logged-in user's id. The call runs on the background thread.
            return HttpApi.getInstance().parserArray(DeptDoctorVo.class, "auth/doctor/listgroupbydept",
                    new BsoftNameValuePair("oid", ((HosptialHomeTabActivity) getActivity()).getHosVo().id),
                    new BsoftNameValuePair("start", "0"),
                    new BsoftNameValuePair("length", "1000"),
                    new BsoftNameValuePair("id", application.getLoginUser().id)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptDoctorVo>> result) {
            super.onPostExecute(result);
            // A non-empty list fills the grouped list. Status 1 with a null or empty list shows the
            // empty view, and any other status or a null result shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        // The department adapter is wrapped in WrapperExpandableListAdapter, the
                        // adapter type the floating-group list view takes for its floating
                        // headers.
                        expandableListView.setAdapter(new WrapperExpandableListAdapter(
                                new DeptDoctorAdapter(baseContext, result.list)));
                    } else showEmptyView();
                } else showErrorView();
            } else showErrorView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late result from reaching the views of a destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
    }
}
