/*
 * Takes an inpatient prepayment: the user picks a hospital, a patient and an amount, then pays
 * through the flow inherited from BasePayActivity. Preset buttons and the custom field all write
 * the amount into mTotalFeeTv, which the confirm handler reads back. Confirming checks the inputs
 * locally and then chains requests. JudgeIsInHospTask must report the patient as in hospital, then
 * GetCardTask must find a matching card, and only then, for pay types 1 and 2, does
 * GetPayOrderTask start. mHospVo and mFamilyVo are shared by the handlers and tasks, and a
 * receiver registered in onCreate replaces them when a hospital or patient broadcast arrives.
 */
package com.dallavan.hospital.nhfe.activity.app.prepay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.base.BasePayActivity;
import com.dallavan.hospital.nhfe.activity.my.card.CardActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.card.CardVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.pay.PayBodyVo;
import com.dallavan.hospital.nhfe.model.pay.PayInHospRecordVo;
import com.dallavan.hospital.nhfe.view.CustomDialog;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class PrepayActivity extends BasePayActivity {
    /**
     * 标题栏
     */
    private BaseActionBar mActionBar;
    private LinearLayout mPatientLayout;
    private TextView mPatientTv;
    private TextView mRecordTv;

    private TextView mAmount1000Tv;
    private TextView mAmount2000Tv;
    private TextView mAmount5000Tv;
    private TextView mAmountCustomizeTv;
    private RelativeLayout mCustomizeLayout;
    private EditText mAmountEdt;
    private TextView mUnitTv;

    private FamilyVo mFamilyVo;

    private GetCardTask mGetCardTask;
    private JudgeIsInHospTask mJudgeIsInHospTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();

        // The hospital comes from the application and may be null, so pay types load only when one
        // exists. The 3 passed here is the same value getPayItemDescription sends as bustype.
        mHospVo = mApplication.getHospVo();
        setContentView(R.layout.activity_prepay);
        findView();
        setClick();

        if (mHospVo != null) {
            getPayType(3);
        }

        // Registered here and unregistered in onDestroy, where the field is nulled so the receiver
        // is unregistered at most once.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.patient");
        intentFilter.addAction("com.dallavan.hospital.hosp");
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.patient".equals(intent.getAction())) {//用户身份信息改变
                // A patient broadcast must carry a "family" extra, because its name is read at
                // once. A hospital broadcast must carry "hosp"; it retitles the bar and reloads
                // the pay types for that hospital.
                mFamilyVo = (FamilyVo) intent.getSerializableExtra("family");
                mPatientTv.setText(mFamilyVo.name);
            } else if ("com.dallavan.hospital.hosp".equals(intent.getAction())) {//医院改变
                mHospVo = (HospVo) intent.getSerializableExtra("hosp");
                mActionBar.setTitle(mHospVo.title);
                getPayType(3);
            }
        }
    };

    private void startHospActivity() {
        Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
        intent.putExtra("type", 6);
        startActivity(intent);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        // The title doubles as the hospital picker.
        mActionBar.setTitleAction(view -> startHospActivity());

        mPatientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseContext, ChoosePatientActivity.class);
                intent.putExtra("family", mFamilyVo);
                startActivity(intent);
            }
        });

        mRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen needs a hospital, because PayRecordActivity's request reads
                // its code.
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                } else {
                    startRecordActivity();
                }
            }
        });

        // The four amount buttons map to changeAmount indexes 0 to 3, in the order 1000, 2000,
        // 5000 and custom.
        mAmount1000Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(0);
            }
        });

        mAmount2000Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(1);
            }
        });

        mAmount5000Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(2);
            }
        });

        mAmountCustomizeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(3);
            }
        });

        // Tapping the custom row does the same as tapping the unit label: it focuses the field,
        // puts the caret after the text and opens the keyboard.
        mCustomizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAmountEdt.requestFocus();
                mAmountEdt.setSelection(mAmountEdt.length());
                showSoftInput(mAmountEdt);
            }
        });

        mAmountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is copied into mTotalFeeTv, which the confirm handler reads; it never
                // reads the edit field. Clearing the field in changeAmount(3) also fires this, so
                // picking custom after 2000 leaves the total empty until the user types.
                mTotalFeeTv.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mUnitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAmountEdt.requestFocus();
                mAmountEdt.setSelection(mAmountEdt.length());
                showSoftInput(mAmountEdt);
            }
        });
        setPayClick();

        // The checks run in this order: hospital, non-empty amount, minimum amount, pay type,
        // then in-hospital status (a request). Only then does the card check start. The hospital
        // must come first because JudgeIsInHospTask reads mHospVo.code.
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                    return;
                }

                // The amount is kept as text, for example "1000" after the first preset is tapped.
                mPayAmount = mTotalFeeTv.getText().toString();
                // A lone decimal point, which the decimal keyboard allows, is no amount either.
                if (mPayAmount.isEmpty() || ".".equals(mPayAmount)) {
                    showShortToast("请选择充值金额");
                    return;
                }

                // Worked example: "0.001" parses to 0.001 and is rejected, while "0.01" passes.
                if (Double.parseDouble(mPayAmount) < 0.01) {
                    showShortToast("充值金额不能小于0.01元");
                    return;
                }

                // A pay type of 0 means none has been chosen.
                if (mPayType == 0) {
                    showShortToast(getResources().getString(R.string.pay_type_unselected_toast));
                    return;
                }

                // The in-hospital request is the last check, and GetCardTask starts only from its
                // result.
                mJudgeIsInHospTask = new JudgeIsInHospTask();
                mJudgeIsInHospTask.execute();
            }
        });
    }

    /**
     * Reads JudgeIsInHospTask's result. It returns true only when the first record has status 1.
     * Status 2, an empty list, a non-1 statue or a null result all give false.
     */
    private boolean isInHosp(ResultModel<ArrayList<PayInHospRecordVo>> result) {
        if (result != null) {
            if (result.statue == 1) {
                // When statue is 1 the list must be non-null, since its size is read directly.
                // Only the first record decides the answer, and later records are not looked at.
                if (result.list.size() > 0) {//有住院记录
                    PayInHospRecordVo itemVo = result.list.get(0);
                    if (itemVo.status == 1) {//已经住院
                        return true;
                    } else if (itemVo.status == 2) {//尚未住院
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    private void startRecordActivity() {
        Intent intent = new Intent(mBaseContext, PayRecordActivity.class);
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("family", mFamilyVo);
        startActivity(intent);
    }

    /**
     * Resets all four buttons to the unselected look, then highlights the one at pos. A preset
     * writes its fixed total and hides the custom row; custom clears the edit field and shows the
     * row. Any other pos leaves every button unselected and the total unchanged.
     */
    private void changeAmount(int pos) {
        mAmount1000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
        mAmount2000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
        mAmount5000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
        mAmountCustomizeTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
        mAmount1000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_unselected);
        mAmount2000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_unselected);
        mAmount5000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_unselected);
        mAmountCustomizeTv.setBackgroundResource(R.drawable.bg_prepay_amount_unselected);

        switch (pos) {
            case 0://1000元
                mTotalFeeTv.setText("1000");
                mAmount1000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                mAmount1000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_selected);
                mCustomizeLayout.setVisibility(View.GONE);
                break;
            case 1://2000元
                mTotalFeeTv.setText("2000");
                mAmount2000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                mAmount2000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_selected);
                mCustomizeLayout.setVisibility(View.GONE);
                break;
            case 2://5000元
                mTotalFeeTv.setText("5000");
                mAmount5000Tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                mAmount5000Tv.setBackgroundResource(R.drawable.bg_prepay_amount_selected);
                mCustomizeLayout.setVisibility(View.GONE);
                break;
            case 3://自定义
                mAmountCustomizeTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                mAmountCustomizeTv.setBackgroundResource(R.drawable.bg_prepay_amount_selected);
                mAmountEdt.setText("");
                mCustomizeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPatientLayout = (LinearLayout) findViewById(R.id.ll_patient);
        mPatientTv = (TextView) findViewById(R.id.tv_patient);
        mRecordTv = (TextView) findViewById(R.id.tv_record);
        mAmount1000Tv = (TextView) findViewById(R.id.tv_amount_1000);
        mAmount2000Tv = (TextView) findViewById(R.id.tv_amount_2000);
        mAmount5000Tv = (TextView) findViewById(R.id.tv_amount_5000);
        mAmountCustomizeTv = (TextView) findViewById(R.id.tv_amount_customize);
        mCustomizeLayout = (RelativeLayout) findViewById(R.id.rl_customize);
        mAmountEdt = (EditText) findViewById(R.id.edt_amount);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        findPayView();

        mActionBar.setTitle("住院预缴金");
        mActionBar.setVisibility(View.VISIBLE);

        // Starts with the first preset selected, so the total reads "1000" before any tap.
        changeAmount(0);

        // The patient defaults to the user's own FamilyVo, which must be non-null because its name
        // is read here.
        mFamilyVo = mApplication.getSelfFamilyVo();
        mPatientTv.setText(mFamilyVo.name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever of the two check tasks may still be running.
        AsyncTaskUtil.cancelTask(mGetCardTask);
        AsyncTaskUtil.cancelTask(mJudgeIsInHospTask);

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    protected void onPaySuccess() {
        // After a successful payment the record list opens for the same hospital and patient.
        startRecordActivity();
    }

    @Override
    protected void onPayFail(String errMsg) {

    }

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected String getPayItemName() {
        return "住院预缴金";
    }

    @Override
    protected String getPayItemDescription() {
        // hospitalCode gets the hospital's id here, while the requests in this file send its code.
        // uid is the logged-in user and fid is the chosen patient. mHospVo must be set; the
        // confirm handler checks it before any request starts.
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.hospitalCode = mHospVo.id + "";
        payBodyVo.uid = mApplication.getLoginUser().id;
        payBodyVo.fid = mFamilyVo.id;
        payBodyVo.bustype = 3;
        return payBodyVo.toJson().toString();
    }

    @Override
    protected void confirmWithNoPay() {
        showShortToast("未选择支付方式");
    }

    private class GetCardTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            // With no patient, fid is still sent, as an empty value.
            return HttpApi.getInstance().parserArray(CardVo.class, "auth/ainfo/card/list",
                    new BsoftNameValuePair("fid", mFamilyVo == null ? "" : mFamilyVo.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Pay types 1 and 2 create the order task, 3 gets a not-available toast, and
                    // any other value goes to confirmWithNoPay.
                    if (judgeCard(result.list)) {//有住院卡
                        switch (mPayType) {
                            case 1:
                            case 2:
                                mGetPayOrderTask = new GetPayOrderTask();
                                mGetPayOrderTask.execute();
                                break;
                            case 3:
                                showShortToast("该付款方式尚未开通");
                                break;
                            default:
                                confirmWithNoPay();
                                break;
                        }
                    } else {//没有住院卡
                        // With no matching card, a cancelable dialog offers to open CardActivity
                        // for the same patient.
                        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
                        builder.setIconRes(R.mipmap.icon_in_prepay);
                        builder.setCancelable(true);
                        builder.setContent("提醒");
                        builder.setExtraContent("没有绑定住院卡");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("去绑定住院卡", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mBaseContext, CardActivity.class);
                                intent.putExtra("family", mFamilyVo);
                                startActivity(intent);

                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    // A non-1 statue lets the result show its own toast, and a null result shows
                    // the generic request error.
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }

            // Runs after every branch, including the error ones, and after any order task has been
            // started.
            dismissProcessDialog();
        }
    }

    // 判断是否是住院卡
    private boolean judgeCard(ArrayList<CardVo> list) {
        // Returns true as soon as any card's cardtype equals "1141"; a null or empty list gives
        // false.
        if (list != null && list.size() > 0) {
            for (CardVo cardVo : list) {
                if (cardVo.cardtype.equals("1141")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否在住院
     */
    private class JudgeIsInHospTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayInHospRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayInHospRecordVo>> doInBackground(Void... params) {
            // Sends the same parameters as PayRecordActivity's payment-history request, but to the
            // hospitalization-record endpoint, so the patient is again matched by identity card
            // type and number.
            return HttpApi.getInstance().parserArray(PayInHospRecordVo.class,
                    "auth/hospitalization/listHospitalizationRecord",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayInHospRecordVo>> result) {
            super.onPostExecute(result);
            // The dialog closes before branching, so GetCardTask's onPreExecute opens a new one
            // rather than stacking on this one.
            dismissProcessDialog();
            if (isInHosp(result)) {
                mGetCardTask = new GetCardTask();
                mGetCardTask.execute();
            } else {
                showShortToast("您未住院,暂不能充值!");
            }
        }
    }
}
