/*
 * Lists the check reports of one family member, fetched from the server, and opens a detail screen
 * when a row is tapped. onActivityCreated reads the "family" and "source" arguments, builds the
 * adapter through findView, then calls refresh, which starts a GetDataTask. That task shows the
 * loading view and posts the member's identifiers to the check-report list endpoint. Back on the
 * UI thread it either fills the adapter or switches to the empty or error view. A tapped row
 * passes both the chosen report and the family member on to CheckDetailActivity.
 */
package com.dallavan.hospital.nhfe.fragment.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.report.CheckDetailActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseListFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.report.CheckVo;

import java.util.ArrayList;

public class CheckFragment extends OldBaseListFragment {
    private GetDataTask mGetDataTask;
    private CheckAdapter mCheckAdapter;
    private int mSource;
    private FamilyVo mFamilyVo;

    /**
     * Left empty, because this fragment starts its load from onActivityCreated and not from these
     * hints.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_report_check, container, false);
        return mainView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be read before refresh, because the background request reads
        // mFamilyVo and mSource; if "source" is absent, getInt leaves mSource at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFamilyVo = (FamilyVo) bundle.getSerializable("family");
            mSource = bundle.getInt("source");
        }
        // findView has to run before refresh so that the adapter exists by the time results
        // arrive.
        findView();
        refresh();
    }

    @Override
    public void refresh() {
        // Each call creates a new task because an AsyncTask instance can execute only once;
        // mGetDataTask always holds the task started last.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    protected void findView(){
        mCheckAdapter = new CheckAdapter(getActivity(), R.layout.item_report_check);
        initListView(mCheckAdapter, mainView);
    }
    @Override
    public boolean isEmpty() {
        // Counts rows in the adapter, so this must not be called before findView has created it.
        return mCheckAdapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task started last is handed to cancelTask, since every refresh overwrites
        // mGetDataTask.
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }



    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CheckVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<CheckVo>> doInBackground(String... params) {
            // Runs off the UI thread. Patient code and identity card type and number come from
            // mFamilyVo, so the "family" argument must be present. The source goes out as decimal
            // text, so 2 becomes "2", and the hospital and medical-card fields are sent as empty
            // strings.
            return HttpApi.getInstance().parserArray(CheckVo.class,
                    "auth/checkreport/listCheckReport",
                    new BsoftNameValuePair("hospitalCode", ""),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", mFamilyVo.id),
                    new BsoftNameValuePair("source", ""+mSource),
                    new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CheckVo>> result) {
            super.onPostExecute(result);
            // A null result and any statue other than 1 both end in the error view. A statue of 1
            // with a null or empty list shows the empty view, and only a non-empty list restores
            // the normal view and replaces the adapter's rows.
            if (result != null) {
                if (result.statue == 1) {
                    if(result.list!=null&&result.list.size()>0){
                        viewHelper.restore();
                        mCheckAdapter.set(result.list);
                    }else{
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Reached on every branch, so the refresh state of frame is ended whether the load
            // succeeded or failed.
            frame.refreshComplete();
        }
    }

    /**
     * Binds each CheckVo to a row that shows its check name, exam time and hospital name.
     */
    private class CheckAdapter extends BaseAdapter<CheckVo> {
        CheckAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView nameTV = ViewHolder.get(convertView, R.id.tv_name);
            TextView dateTV = ViewHolder.get(convertView, R.id.tv_date);
            TextView hospTv = ViewHolder.get(convertView, R.id.tv_hosp);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
            final CheckVo vo = getItem(position);
            nameTV.setText(vo.checkName);
            dateTV.setText(vo.examTime);
            hospTv.setText(vo.hospitalName);
            // Only the final row gets the plain gray divider; with three rows, positions 0 and 1
            // get divider_white_gray and position 2 gets divider_gray.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }
            // vo is captured as final, so the listener opens the report this row was bound to; a
            // recycled view receives a new listener each time it is rebound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),CheckDetailActivity.class);
                    intent.putExtra("check",vo);
                    intent.putExtra("family",mFamilyVo);
                    startActivity(intent);
                }
            });
        }
    }
}
