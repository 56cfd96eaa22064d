/*
 * Lets the signed-in user complete their own profile in the form inherited from
 * FamilyInfoActivity. On creation GetDataTask loads the current details from "auth/ainfo/detail",
 * and setView copies them into the inherited name, sex, birthday, document-type, number and mobile
 * widgets. Saving runs SaveTask against "auth/ainfo/modify". A status of -11 opens a dialog for a
 * medical card number, and confirming it resends the save with two extra fields. On success the
 * edited values are copied into the shared LoginUser, stored back on the application, announced by
 * a broadcast, and the screen finishes.
 */
package com.dallavan.hospital.nhfe.activity.my.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.my.family.FamilyInfoActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.model.account.LoginUser;
import com.dallavan.hospital.nhfe.model.my.UserDetailVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

public class CompleteInfoActivity extends FamilyInfoActivity {
    /**
     * Read from the application in onCreate; SaveTask takes "mobile" and "id" from it and writes
     * the edited fields back into this same object after a successful save.
     */
    private LoginUser mLoginUser;
    private GetDataTask mGetDataTask;
    /**
     * Holds the server copy of the profile, or an empty UserDetailVo when the load fails or
     * returns an error status.
     */
    private UserDetailVo mDetailVo;
    private SaveTask mSaveTask;
    /**
     * The card-number dialog from the last -11 reply; each reply replaces it with a new Dialog.
     */
    private Dialog mDialog;
    private EditText mEdtCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginUser = mApplication.getLoginUser();
        mGetDataTask = new GetDataTask();
        // A new task per creation, since an AsyncTask instance can run only once.
        mGetDataTask.execute();
    }

    @Override
    protected void findView() {
        super.findView();
        mActionBar.setTitle("完善信息");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever load or save is still pending, and dismisses the card dialog so it
        // does not outlive the activity.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mSaveTask);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected boolean isSelf() {
        return true;
    }

    @Override
    protected void executeSaveTask() {
        // A fresh task each time; with only two arguments doInBackground takes the eight-field
        // branch, without card data.
        mSaveTask = new SaveTask();
        mSaveTask.execute(mNameEdt.getText().toString(), mNumEdt.getText().toString());
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<UserDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Ended in onPostExecute on every path, including a null result.
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<UserDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(UserDetailVo.class, "auth/ainfo/detail");
        }

        @Override
        protected void onPostExecute(ResultModel<UserDetailVo> result) {
            super.onPostExecute(result);
            // Status 1 with data fills the form; status 1 with null data changes nothing, leaving
            // mDetailVo as it was; any other status or a null result shows a message and leaves a
            // blank mDetailVo.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    }
                } else {
                    result.showToast(mApplication);
                    mDetailVo = new UserDetailVo();
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
                mDetailVo = new UserDetailVo();
            }
            mActionBar.endTextRefresh();
        }
    }

    //完善就诊人返回数据
    private void setView(UserDetailVo detailVo) {
        mDetailVo = detailVo;
        mNameEdt.setText(mDetailVo.realname);
        mSexVo = new DictionaryVo();
        mSexVo.iid = mDetailVo.sexcode;
        mSexTv.setText(ModelCache.getInstance().getSexStr(mSexVo.iid));
        // mBirthday keeps the display string; SaveTask sends it as "birthdate" and onPostExecute
        // converts it back with getUtcTimeByStr.
        mBirthday = DateUtil.getBirthDateTime(mDetailVo.birthdate);
        mBirthdayTv.setText(mBirthday);
        // An empty card type falls back to the first entry of the cached paperwork list; otherwise
        // the string is parsed as an integer id and its title is looked up in the cache.
        if (StringUtil.isEmpty(mDetailVo.cardtype)) {//证件类型
            mPaperworkVo = ModelCache.getInstance().getPaperworkList().get(0);
        } else {
            mPaperworkVo = new DictionaryVo();
            mPaperworkVo.iid = Integer.parseInt(mDetailVo.cardtype);
            mPaperworkVo.title = ModelCache.getInstance().getPaperworkStr(mPaperworkVo.iid);
        }
        mTypeTv.setText(mPaperworkVo.title);
        mNumEdt.setText(mDetailVo.idcard);//证件号码
        mMobileEdt.setText(mDetailVo.mobile);
        // Stores the existing mLoginUser back on the application; none of its fields are changed
        // in this method.
        mApplication.setLoginUser(mLoginUser);//保存信息
    }

    //保存修改过的信息,四个参数时附带就诊卡种类和卡号
    private class SaveTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProcessDialog at the end of onPostExecute, which runs for every
            // outcome.
            showProcessDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Four arguments (name, number, card kind, card number) send ten pairs, two arguments
            // send eight. For example the dialog retry passes ("name", "num", "2", "card") and
            // adds patientMedicalCardType=2. Sex, birthday and card type always come from the
            // inherited selections, not from params.
            return (params.length == 4) ?
                    HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/modify",
                            new BsoftNameValuePair("mobile", mLoginUser.mobile),
                            new BsoftNameValuePair("realname", params[0]),
                            new BsoftNameValuePair("sexcode", mSexVo.iid + ""),
                            new BsoftNameValuePair("birthdate", mBirthday),
                            new BsoftNameValuePair("cardtype", mPaperworkVo.iid + ""),
                            new BsoftNameValuePair("idcard", params[1]),
                            new BsoftNameValuePair("patientMedicalCardType", params[2]),//就诊卡种类
                            new BsoftNameValuePair("patientMedicalCardNumber", params[3]),//卡号
                            new BsoftNameValuePair("id", mLoginUser.id),
                            new BsoftNameValuePair("devicetype", "Android"))
                    : HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/modify",
                    new BsoftNameValuePair("mobile", mLoginUser.mobile),
                    new BsoftNameValuePair("realname", params[0]),
                    new BsoftNameValuePair("sexcode", mSexVo.iid + ""),
                    new BsoftNameValuePair("birthdate", mBirthday),
                    new BsoftNameValuePair("cardtype", mPaperworkVo.iid + ""),
                    new BsoftNameValuePair("idcard", params[1]),
                    new BsoftNameValuePair("id", mLoginUser.id),
                    new BsoftNameValuePair("devicetype", "Android"));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    result.showToast(mBaseContext);
                    // Only name, sex, birthday, card type and document number are copied; mobile
                    // stays as it was.
                    mLoginUser.realname = mNameEdt.getText().toString();
                    mLoginUser.sexcode = mSexVo.iid;
                    mLoginUser.birthdate = DateUtil.getUtcTimeByStr(mBirthday);
                    mLoginUser.cardtype = mPaperworkVo.iid + "";
                    mLoginUser.idcard = mNumEdt.getText().toString();
                    mApplication.setLoginUser(mLoginUser);
                    // Runs after setLoginUser, once the updated user has been stored.
                    mApplication.initSelfFamilyVo();
                    // Broadcast with this action string so registered receivers elsewhere can
                    // react to the completed profile.
                    Intent intent = new Intent("com.dallavan.hospital.complete.info");
                    sendBroadcast(intent);
                    hideSoftInput();
                    finish();
                } else if (result.statue == -11) {//需填写就诊卡号
                    // The progress dialog is still dismissed below, so the card dialog appears on
                    // its own.
                    showAddCardNumDialog();
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            dismissProcessDialog();
        }
    }

    //弹出填写就诊卡号提示框
    private void showAddCardNumDialog() {
        mDialog = new Dialog(mBaseContext, R.style.alertDialogTheme);
        mDialog.setCancelable(true);
        mDialog.show();
        View dialogView = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_complete_info, null);
        // Fixed width of 300dp converted to pixels for the screen density; the height wraps its
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenSizeUtil.Dp2Px(mBaseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, params);
        mEdtCardNum = (EditText) dialogView.findViewById(R.id.edt_card_num);
        View tv_negative = dialogView.findViewById(R.id.tv_negative);
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        View tv_positive = dialogView.findViewById(R.id.tv_positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mSaveTask = new SaveTask();
                // Resends with the current form values plus card kind "2" and the typed number,
                // taking the four-argument branch of doInBackground.
                mSaveTask.execute(mNameEdt.getText().toString(), mNumEdt.getText().toString(), "2", mEdtCardNum.getText().toString());
            }
        });
    }

}
