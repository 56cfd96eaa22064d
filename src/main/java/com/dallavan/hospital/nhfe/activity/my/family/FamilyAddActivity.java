/*
 * Adds a family member using the form inherited from FamilyInfoActivity and submits it to the
 * contact add endpoint. executeSaveTask starts SaveTask with the name, id number and mobile. If
 * the server answers -11, a dialog collects a medical card number and SaveTask runs again with two
 * extra values. On success it broadcasts the add action, which makes the family list reload, and
 * then the screen closes.
 */
package com.dallavan.hospital.nhfe.activity.my.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

/**
 * 添加家庭成员
 */
public class FamilyAddActivity extends FamilyInfoActivity {

	@Override
	protected void findView() {
		super.findView();
		mActionBar.setTitle("新增成员");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending save and closes the card-number dialog, so no window is leaked once
		// the activity is gone.
		AsyncTaskUtil.cancelTask(mSaveTask);
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected boolean isSelf() {
		return false;
	}

	@Override
	protected void executeSaveTask() {
		mSaveTask = new SaveTask();
		mSaveTask.execute(mNameEdt.getText().toString(),
				mNumEdt.getText().toString(),
				mMobileEdt.getText().toString());
	}

	private SaveTask mSaveTask;

	private class SaveTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			ResultModel<NullModel> result;
			// Five arguments come only from the card-number dialog; the three-argument call from
			// executeSaveTask leaves out the two medical card fields. Relation, sex, birth date
			// and document type are read from the inherited fields at this point, on the
			// background thread.
			if (params.length == 5) {
				result = HttpApi.getInstance().parserData(NullModel.class,
						"auth/ainfo/contact/add",
						new BsoftNameValuePair("name", params[0]),
						new BsoftNameValuePair("mobile", params[2]),
						new BsoftNameValuePair("relation", "" + mRelationVo.iid),
						new BsoftNameValuePair("sexcode", "" + mSexVo.iid),
						new BsoftNameValuePair("birthdate", mBirthday),
						new BsoftNameValuePair("cardtype", "" + mPaperworkVo.iid),
						new BsoftNameValuePair("idcard", params[1]),
						new BsoftNameValuePair("patientMedicalCardType", params[3]),
						new BsoftNameValuePair("patientMedicalCardNumber", params[4]),
						new BsoftNameValuePair("devicetype", "Android")
				);
			} else {
				result = HttpApi.getInstance().parserData(NullModel.class,
						"auth/ainfo/contact/add",
						new BsoftNameValuePair("name", params[0]),
						new BsoftNameValuePair("mobile", params[2]),
						new BsoftNameValuePair("relation", "" + mRelationVo.iid),
						new BsoftNameValuePair("sexcode", "" + mSexVo.iid),
						new BsoftNameValuePair("birthdate", mBirthday),
						new BsoftNameValuePair("cardtype", "" + mPaperworkVo.iid),
						new BsoftNameValuePair("idcard", params[1]),
						new BsoftNameValuePair("devicetype", "Android")
				);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// Closed before the branch so the progress dialog is never left open behind the
			// card-number dialog or a finished screen.
			dismissProcessDialog();

			if (result != null) {
				if (result.statue == 1) {
					result.showToast(mApplication);
					// Uses the same action string that FamilyActivity registers for, so its list
					// clears and refreshes.
					Intent intent = new Intent("com.dallavan.hospital.my.family.add");
					sendBroadcast(intent);
					hideSoftInput();
					finish();
				} else if (result.statue == -11) {//补填就诊卡号后重新提交
					showAddCardNumDialog();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast(getResources().getString(R.string.request_error_toast));
			}
		}
	}

	private EditText mEdtCardNum;
	private Dialog mDialog;

	private void showAddCardNumDialog() {
		// The dialog is shown before its content is set. The content is laid out 300 dp wide,
		// converted to pixels for this screen.
		mDialog = new Dialog(mBaseContext, R.style.alertDialogTheme);
		mDialog.setCancelable(true);
		mDialog.show();

		View dialogView = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_complete_info, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ScreenSizeUtil.Dp2Px(mBaseContext, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(dialogView, layoutParams);

		mEdtCardNum = (EditText) dialogView.findViewById(R.id.edt_card_num);
		dialogView.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resubmits with a fresh SaveTask, because a finished AsyncTask cannot execute
				// again. The fourth argument is the literal "2" and the fifth is whatever was
				// typed, even if empty.
				mDialog.dismiss();

				mSaveTask = new SaveTask();
				mSaveTask.execute(mNameEdt.getText().toString(),
						mNumEdt.getText().toString(),
						mMobileEdt.getText().toString(),
						"2",
						mEdtCardNum.getText().toString());
			}
		});
	}
}
