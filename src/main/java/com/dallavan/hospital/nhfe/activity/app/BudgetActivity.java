/*
 * Confirms and pays a bill for one of two business kinds chosen by the integer "business" extra: 2
 * pays for a sign-in order described by a SignVo, and 4 pays for a set of diagnosis items.
 * onCreate reads the extras, builds a pipe-joined identification string for kind 4, and starts one
 * background budget request for the kind. The returned BudgetVo is stored, its instructions and
 * amount are shown, and the confirm button is enabled only once it exists. The pay base class then
 * pulls the item name and a JSON description built from the budget, hospital and login user. On
 * success it broadcasts an action and closes.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BasePayActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.BudgetVo;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.diagnosis.DiagnosisToPayVo;
import com.dallavan.hospital.nhfe.model.pay.PayBodyVo;
import com.dallavan.hospital.nhfe.model.sign.SignVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class BudgetActivity extends BasePayActivity {
    private TitleActionBar mTitleActionBar;
    private TextView mInstructionTv;
    private SignVo mSignVo;
    private DiagnosisDataTask mDiagnosisDataTask;
    private SignDataTask mSignDataTask;
    /**
     * Built only for business 4 and stays null for other kinds; the diagnosis request and the
     * kind-4 pay description both read it.
     */
    private StringBuffer mIdentificationNumbers;
    /**
     * Null until a budget request returns data; getPayItemDescription dereferences it for both
     * kinds.
     */
    private BudgetVo mBudgetVo;
    /**
     * 0 when the extra is missing; only 2 and 4 lead to a budget request, a pay name and a pay
     * description.
     */
    private int mPayBusiness;
    private ArrayList<DiagnosisToPayVo> mToPayVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);
        mPayBusiness = getIntent().getIntExtra("business", 0);
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mSignVo = (SignVo) getIntent().getSerializableExtra("sign");
        // Only the diagnosis kind carries a "toPays" list, so any other value leaves the
        // identification string null.
        if (mPayBusiness == 4) {
            mToPayVos = (ArrayList<DiagnosisToPayVo>) getIntent().getSerializableExtra("toPays");
            mIdentificationNumbers = new StringBuffer();
            if (mToPayVos != null && mToPayVos.size() > 0) {
                for (DiagnosisToPayVo vo : mToPayVos) {
                    // Each item adds three fields and a pipe after each. For items (P1, A, X) and
                    // (P2, B, Y) the buffer becomes "P1|A|X|P2|B|Y|".
                    mIdentificationNumbers.append(vo.patientCode).append("|").append(vo.identificationNumber).append("|").append(vo.medicalPrescription).append("|");
                }
                // Drops the trailing pipe, turning the example into "P1|A|X|P2|B|Y". This only
                // runs when the list is non-empty, because deleteCharAt on an empty buffer would
                // throw; a null or empty list leaves an empty string.
                mIdentificationNumbers.deleteCharAt(mIdentificationNumbers.length() - 1);
            }
        }
        // Views must be found before setClick and getData run, because the tasks' onPreExecute
        // touches the action bar and confirm button straight away.
        findView();
        setClick();
        getData();

        getPayType(mPayBusiness);
    }

    private void getData() {
        // Starts at most one request. Any code other than 2 or 4 starts none, so no budget is ever
        // loaded.
        switch (mPayBusiness) {
            case 2:
                mSignDataTask = new SignDataTask();
                mSignDataTask.execute();
                break;
            case 4:
                mDiagnosisDataTask = new DiagnosisDataTask();
                mDiagnosisDataTask.execute();
                break;
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });

        setPayClick();
    }

    @Override
    protected void findView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mInstructionTv = (TextView) findViewById(R.id.tv_instruction);
        findPayView();

        mTitleActionBar.setTitle("确认支付");
    }

    @Override
    protected void onPaySuccess() {
        // Both kinds send the same broadcast action with no extras, while other codes send none.
        // The activity finishes in every case.
        switch (mPayBusiness) {
            case 2:
                Intent intent = new Intent("com.dallavan.hospital.budget");
                sendBroadcast(intent);
                break;
            case 4:
                Intent signIntent = new Intent("com.dallavan.hospital.budget");
                sendBroadcast(signIntent);
                break;
        }
        finish();
    }

    @Override
    protected void onPayFail(String msg) {
    }

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected String getPayItemName() {
        // Codes other than 2 and 4 give an empty name.
        String itemName = "";
        switch (mPayBusiness) {
            case 2:
                itemName = "签到取号";
                break;
            case 4:
                itemName = "诊间支付";
                break;
        }
        return itemName;
    }

    @Override
    protected String getPayItemDescription() {
        PayBodyVo payBodyVo = new PayBodyVo();
        String description = "";
        // Case 2 identifies the order by the sign-in's HIS order number, and case 4 by the
        // pipe-joined identification string. hospitalCode here is the hospital id turned into
        // text, and invoiceNumber comes from the loaded budget, so a budget must exist before this
        // is called. Any other code returns an empty description.
        switch (mPayBusiness) {
            case 2:
                payBodyVo.hospitalCode = mHospVo.id + "";
                payBodyVo.uid = mApplication.getLoginUser().id;
                payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
                payBodyVo.bustype = 2;
                payBodyVo.hisOrderNumber = mSignVo.hisOrderNumber;
                description = payBodyVo.toJson().toString();
                break;
            case 4:
                payBodyVo.hospitalCode = mHospVo.id + "";
                payBodyVo.uid = mApplication.getLoginUser().id;
                payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
                payBodyVo.bustype = 4;
                payBodyVo.identificationNumbers = mIdentificationNumbers.toString();
                description = payBodyVo.toJson().toString();
                break;
        }
        return description;
    }

    @Override
    protected void confirmWithNoPay() {
        showShortToast("未选择支付方式");
    }

    @Override
    public void onDestroy() {
        // Stops the budget request started in getData, so it does not keep working for a destroyed
        // activity.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mSignDataTask);
        AsyncTaskUtil.cancelTask(mDiagnosisDataTask);
    }

    /**
     * 预结算数据
     */
    private class DiagnosisDataTask extends AsyncTask<Void, Void, ResultModel<BudgetVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Confirm is disabled while the budget loads. onPostExecute makes it clickable again
            // whatever the outcome, but leaves it disabled without a budget, which paying needs.
            mConfirmTv.setClickable(false);
            mTitleActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<BudgetVo> doInBackground(Void... params) {
            // Runs off the main thread. It posts the hospital code and the identification string
            // built in onCreate to the diagnosis budget endpoint.
            return HttpApi.getInstance().parserData(BudgetVo.class,
                    "auth/diagnosispayment/paymentBudget",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("identificationNumbers", mIdentificationNumbers.toString())
            );
        }

        @Override
        protected void onPostExecute(ResultModel<BudgetVo> result) {
            super.onPostExecute(result);
            // A null result, a statue other than 1, and a missing data object all show the same
            // failure toast. mBudgetVo then keeps its earlier value, which is null on the first
            // load.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mBudgetVo = result.data;
                        showData();
                    } else {
                        Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
            }
            mConfirmTv.setClickable(true);
            mConfirmTv.setEnabled(mBudgetVo != null);
            mTitleActionBar.endTextRefresh();
        }
    }

    /**
     * 预结算数据
     */
    private class SignDataTask extends AsyncTask<Void, Void, ResultModel<BudgetVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same locking as the diagnosis task: confirm cannot be tapped while the request runs.
            mConfirmTv.setClickable(false);
            mTitleActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<BudgetVo> doInBackground(Void... params) {
            // Sends the hospital code and the sign-in's HIS order number, so business 2 needs a
            // non-null "sign" extra.
            return HttpApi.getInstance().parserData(BudgetVo.class,
                    "auth/takenumber/paymentBudget",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("hisOrderNumber", mSignVo.hisOrderNumber)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<BudgetVo> result) {
            super.onPostExecute(result);
            // Same three failure paths as the diagnosis task, each showing one toast and leaving
            // mBudgetVo unchanged.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mBudgetVo = result.data;
                        showData();
                    } else {
                        Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mBaseContext, "抱歉，预结算失败", Toast.LENGTH_SHORT).show();
            }
            // Re-enables tapping whatever the outcome, but keeps confirm disabled unless some
            // budget has been loaded.
            mConfirmTv.setClickable(true);
            mConfirmTv.setEnabled(mBudgetVo != null);
            mTitleActionBar.endTextRefresh();
        }
    }

    private void showData() {
        if (mBudgetVo != null) {
            // Pipes in the settlement instructions become line breaks, so "a|b" shows as two
            // lines.
            mInstructionTv.setText(StringUtil.replaceAll(mBudgetVo.settlementInstructions, "|", "\r\n"));
            // The budget amount is shown through StringUtil.formatFee.
            mTotalFeeTv.setText(StringUtil.formatFee(mBudgetVo.amount));
        }
    }
}
