/*
 * Shows the hospital's introduction in a HosptialHomeTabActivity tab. If the activity already
 * holds the HosVo, the introduction is rendered at once. Otherwise a GetDataTask fetches the
 * hospital detail by the activity's hospital id, stores it back on the activity with setHosVo, and
 * then renders it. While loading, and after any failure, the text view itself shows status text,
 * and failures also raise a toast.
 */
package com.dallavan.hospital.nhfe.fragment.hospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.hosp.HosptialHomeTabActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.my.HosVo;

public class InfoFragment extends OldBaseFragment {

    TextView introduce;
    GetDataTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_info, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        // The load is decided here at activity creation rather than in startHint, so the fetch
        // starts as soon as the tab's views exist.
        if (((HosptialHomeTabActivity) getActivity()).getHosVo() == null) {
            task = new GetDataTask();
            task.execute();
        } else showIntroduce();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending fetch is cancelled so its result does not reach a detached fragment.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void startHint() {
        // Only marks the fragment loaded; the fetch is driven from onActivityCreated.
        if (!isLoaded) {

            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    void findView() {
        introduce = (TextView) mainView.findViewById(R.id.introduce);
    }

    /**
     * Only renders the introduction, or "无" when there is none. getHosVo() must be non-null when
     * this is called.
     */
    void showIntroduce() {
        String text = ((HosptialHomeTabActivity) getActivity()).getHosVo().introduce;
        introduce.setText(StringUtil.isEmpty(text) ? "无" : Html.fromHtml(text));
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Status text takes the introduction's place while the request runs.
            introduce.setText("加载医院数据中...");
        }

        @Override
        protected ResultModel<HosVo> doInBackground(Void... params) {
            // The hospital id from getHosId is turned into a string with String.valueOf, and the
            // request runs on the background thread.
            return HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail",
                    new BsoftNameValuePair("oid", String.valueOf(((HosptialHomeTabActivity) getActivity()).getHosId())),
                    new BsoftNameValuePair("id", application.getLoginUser().id)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<HosVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // The result is stored on the activity before rendering, because showIntroduce
                    // reads it back from there.
                    if (null != result.data) {
                        ((HosptialHomeTabActivity) getActivity()).setHosVo(result.data);
                        showIntroduce();
                    } else {
                        // Status 1 without data toasts and leaves the failure text in the view.
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                        introduce.setText("加载失败");
                    }
                } else {
                    // For any status other than 1, the result's own showToast reports it, and then
                    // the view shows the failure text.
                    result.showToast(baseContext);
                    introduce.setText("加载失败");
                }
            } else {
                // A null result gets the same failure toast and text.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                introduce.setText("加载失败");
            }
        }
    }
}
