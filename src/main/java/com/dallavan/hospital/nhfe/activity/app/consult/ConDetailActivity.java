/*
 * Shows one consultation. The "id" extra is turned into text and sent to
 * "auth/doctoradvisory/findAdvisoryById", and the returned ConVo fills the question, time, state
 * badge, doctor and reply. LoadViewHelper shows a loading view during the request. A server
 * failure shows its message, a null result or missing data shows a generic error, and tapping the
 * error view runs the request again.
 */
package com.dallavan.hospital.nhfe.activity.app.consult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.consult.ConVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

/**
 * 咨询详情: one of the user's consultations (extra "id") with the doctor's reply. Opening it
 * marks the consultation read on the server.
 */
public class ConDetailActivity extends OldBaseActivity {
    private String id;
    private GetDataTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_detail);
        // String.valueOf accepts any Serializable extra, such as a Long or a String; a missing
        // extra becomes the text "null".
        id = String.valueOf(getIntent().getSerializableExtra("id"));
        findView();
        mTask = new GetDataTask();
        mTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        viewHelper = new LoadViewHelper(findViewById(R.id.loadLayout));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task on every retry, since an AsyncTask instance can run only once.
                mTask = new GetDataTask();
                mTask.execute();
            }
        });
    }

    private void setView(ConVo vo) {
        ((TextView) findViewById(R.id.tv_content)).setText(vo.advisory);
        ((TextView) findViewById(R.id.tv_time)).setText(DateUtil.getDateTime(vo.advisorydate));
        TextView stateTv = (TextView) findViewById(R.id.tv_state);
        // The text and the background both come from the ConVo's state().
        stateTv.setText(vo.state().text);
        stateTv.setBackgroundResource(vo.state().background);
        ((TextView) findViewById(R.id.tv_doctor)).setText(vo.doctorName);
        // Without a reply a waiting notice is shown and the reply time view is left untouched.
        if (StringUtil.isEmpty(vo.reply)) {
            ((TextView) findViewById(R.id.tv_reply)).setText("医生尚未回复，请耐心等待");
        } else {
            ((TextView) findViewById(R.id.tv_reply)).setText(vo.reply);
            ((TextView) findViewById(R.id.tv_reply_time)).setText(DateUtil.getDateTime(vo.replydate));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ConVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(ConVo.class, "auth/doctoradvisory/findAdvisoryById",
                    new BsoftNameValuePair("id", id));
        }

        @Override
        protected void onPostExecute(ResultModel<ConVo> result) {
            super.onPostExecute(result);
            // Success needs statue 1 and data; the helper is restored before the fields are
            // filled.
            if (result != null && result.statue == 1 && result.data != null) {
                viewHelper.restore();
                setView(result.data);
            } else if (result != null && result.statue != 1) {
                showErrorView(result.message);
            } else {
                showErrorView();
            }
        }
    }
}
