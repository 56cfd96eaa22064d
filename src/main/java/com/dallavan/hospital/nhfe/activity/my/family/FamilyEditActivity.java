/*
 * Edits an existing family member: the inherited form is prefilled from mFamilyVo, and the save
 * goes to the contact update endpoint with that member's id as cid. The flow and error handling
 * match the add screen. A -11 answer opens the card-number dialog and resubmits with five
 * arguments. Success broadcasts the edit action so the family list reloads, and then the screen
 * closes.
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
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

/**
 * 修改家庭成员
 */
public class FamilyEditActivity extends FamilyInfoActivity {

	@Override
	protected void findView() {
		// The parent must bind the views first, because setView writes into them straight after.
		super.findView();
		mActionBar.setTitle(mFamilyVo.name);
		setView();
	}

	/**
	 * Copies the stored member into both the visible fields and the selection objects that the
	 * save request reads. relation, sexcode and a non-empty cardtype must be numeric strings, or
	 * Integer.parseInt throws NumberFormatException while the screen opens.
	 */
	private void setView() {
		mNameEdt.setText(mFamilyVo.name);

		mRelationVo = new DictionaryVo();
		mRelationVo.iid = Integer.parseInt(mFamilyVo.relation);
		mRelationVo.title = mFamilyVo.relationtitle;
		mRelationTv.setText(mRelationVo.title);

		mSexVo = new DictionaryVo();
		mSexVo.iid = Integer.parseInt(mFamilyVo.sexcode);
		mSexTv.setText(ModelCache.getInstance().getSexStr(mSexVo.iid));

		// The converted string is both displayed and sent by SaveTask as birthdate.
		mBirthday = DateUtil.getBirthDateTime(mFamilyVo.birthdate);
		mBirthdayTv.setText(mBirthday);

		// With no stored document type, the first entry of the cached paperwork list becomes the
		// default, so that list must not be empty here.
		if (StringUtil.isEmpty(mFamilyVo.cardtype)) {
			mPaperworkVo = ModelCache.getInstance().getPaperworkList().get(0);
		} else {
			mPaperworkVo = new DictionaryVo();
			mPaperworkVo.iid = Integer.parseInt(mFamilyVo.cardtype);
			mPaperworkVo.title = ModelCache.getInstance().getPaperworkStr(mPaperworkVo.iid);
		}
		mTypeTv.setText(mPaperworkVo.title);
		mNumEdt.setText(mFamilyVo.idcard);
		mMobileEdt.setText(mFamilyVo.mobile);

		mApplication.setLoginUser(mApplication.getLoginUser());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running save and dismisses the dialog if one was ever created, so no window is
		// leaked.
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
			// cid names the record to update. The five-argument form comes only from the
			// card-number dialog and adds the medical card type and number from indexes 3 and 4.
			if (params.length == 5) {
				result = HttpApi.getInstance().parserData(NullModel.class,
						"auth/ainfo/contact/update",
						new BsoftNameValuePair("cid", mFamilyVo.id),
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
						"auth/ainfo/contact/update",
						new BsoftNameValuePair("cid", mFamilyVo.id),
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
			// Closed first so it never stays up behind the card-number dialog or after finish.
			dismissProcessDialog();

			if (result != null) {
				if (result.statue == 1) {
					result.showToast(mApplication);
					// FamilyActivity handles this action just like the add one, clearing and then
					// refreshing its list.
					Intent intent = new Intent("com.dallavan.hospital.my.family.edit");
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
		// Cancelable, so the back key closes it without resubmitting, the same as the negative
		// button.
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
				mDialog.dismiss();

				mSaveTask = new SaveTask();
				// A new task is needed because a finished AsyncTask cannot run again. The literal
				// "2" goes as the card type along with the typed number, which may be empty.
				mSaveTask.execute(mNameEdt.getText().toString(),
						mNumEdt.getText().toString(),
						mMobileEdt.getText().toString(),
						"2",
						mEdtCardNum.getText().toString());
			}
		});
	}
}
