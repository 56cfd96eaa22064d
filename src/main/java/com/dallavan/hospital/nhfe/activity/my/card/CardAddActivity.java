/*
 * Adds a card to the family by reusing the CardInfoActivity form under its own title. Saving posts
 * the form to "auth/ainfo/card/add". On success it broadcasts the add action CardActivity listens
 * for, then closes.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.Intent;
import android.os.AsyncTask;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.api.HttpApi;

/**
 * 新增就诊卡
 */
public class CardAddActivity extends CardInfoActivity {

	@Override
	protected void setClick() {
		super.setClick();
	}

	@Override
	protected void findView() {
		super.findView();
		mActionBar.setTitle("新增卡");
	}

	@Override
	protected void executeSaveTask() {
		mSaveTask = new SaveTask();
		// The card number is read from the field on the UI thread and passed as params[0]. The
		// other values are read from fields inside doInBackground.
		mSaveTask.execute(mNumEdt.getText().toString());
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
			// mTypeVo and mHospVo must be set by now, or this throws on the background thread. The
			// int iid becomes a string by concatenation.
			return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/card/add", //
					new BsoftNameValuePair("fid", mFamilyVo == null ? "" : mFamilyVo.id), //
					new BsoftNameValuePair("cardtype", mTypeVo.iid + ""), //
					new BsoftNameValuePair("cardnum", params[0]), //
					new BsoftNameValuePair("belong", mHospVo.id + ""), //
					new BsoftNameValuePair("belongname", mHospVo.title), //
					new BsoftNameValuePair("devicetype", "Android"));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// On success: toast, broadcast, hide the keyboard and finish. A non-1 statue only
			// toasts through the result, and a null result toasts the generic request error. The
			// progress dialog is dismissed on every path.
			if (result != null) {
				if (result.statue == 1) {
					result.showToast(mApplication);
					Intent intent = new Intent("com.dallavan.hospital.my.card.add");
					sendBroadcast(intent);
					hideSoftInput();
					finish();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast(getResources().getString(R.string.request_error_toast));
			}
			dismissProcessDialog();
		}
	}
}
