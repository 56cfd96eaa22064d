/*
 * Shows an existing card, mCardVo, in the shared CardInfoActivity form and lets the user update or
 * delete it. findView copies the card's type, number and hospital into the form. It also builds a
 * delete confirmation dialog whose text setClick fills on each click. Update posts to
 * "auth/ainfo/card/update" and delete to "auth/ainfo/card/del", both keyed by the card id. Each
 * success broadcasts the edit or delete action that CardActivity reloads on, then finishes.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.view.CustomDialog;

/**
 * 卡信息
 */
public class CardEditActivity extends CardInfoActivity {
	/**
	 * Built once in findView and reused; only the extra content changes per click.
	 */
	private CustomDialog.Builder mDeleteDialogBuilder;

	@Override
	protected void setClick() {
		super.setClick();
		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer content = new StringBuffer();
				// Area cards (empty belong) read "<cardtypetitle>\nNO.<cardnum> ?". Hospital cards
				// read "<belongname>\nNO.<cardnum> <cardtypetitle> ?", e.g. "H\nNO.42 T ?".
				if (StringUtil.isEmpty(mCardVo.belong)) {
					content.append(mCardVo.cardtypetitle).append("\n")//
						   .append("NO.").append(mCardVo.cardnum).append(" ?");
				} else {
					content.append(mCardVo.belongname).append("\n")//
						   .append("NO.").append(mCardVo.cardnum).append(" ").append(mCardVo.cardtypetitle).append(" ?");
				}
				mDeleteDialogBuilder.setExtraContent(content.toString());
				mDeleteDialogBuilder.create().show();
			}
		});
	}

	@Override
	protected void findView() {
		super.findView();
		mActionBar.setTitle("卡信息");
		mTypeVo = new DictionaryVo();
		// cardtype must be a decimal integer string, or parseInt throws NumberFormatException
		// here. Seeding mTypeVo from the card means a save without a new pick resends the original
		// type.
		mTypeVo.iid = Integer.parseInt(mCardVo.cardtype); // cardtype
		mTypeVo.title = mCardVo.cardtypetitle;
		mTypeTv.setText(mTypeVo.title);
		mNumEdt.setText(mCardVo.cardnum);
		// The card keeps its own hospital (empty for an area card) unless another one is chosen.
		mHospVo = new HospVo();
		mHospVo.id = mCardVo.belong;
		mHospVo.title = mCardVo.belongname;
		mHospTv.setText(mHospVo.title);
		mDeleteTv.setVisibility(View.VISIBLE);

		mDeleteDialogBuilder = new CustomDialog.Builder(mBaseContext);
		mDeleteDialogBuilder.setIconRes(R.drawable.icon_card_manage);
		mDeleteDialogBuilder.setContent("确定删除");
		mDeleteDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		mDeleteDialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Sends the card id as a string. The dialog is dismissed right after the task
				// starts, without waiting for its result.
				mDeleteTask = new DeleteTask();
				mDeleteTask.execute(mCardVo.id+"");
				dialogInterface.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either field may still be null if no save or delete was started; both go to
		// AsyncTaskUtil regardless.
		AsyncTaskUtil.cancelTask(mSaveTask);
		AsyncTaskUtil.cancelTask(mDeleteTask);
	}

	@Override
	protected void executeSaveTask() {
		mSaveTask = new SaveTask();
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
			// Unlike the add request, this identifies the card by cid and sends no fid. Type,
			// number and hospital are the form's current values.
			return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/card/update", //
					new BsoftNameValuePair("cid", mCardVo.id+""), // 原值
					new BsoftNameValuePair("cardtype", mTypeVo.iid + ""), //
					new BsoftNameValuePair("cardnum", params[0]), //
					new BsoftNameValuePair("belong", mHospVo.id + ""), //
					new BsoftNameValuePair("belongname", mHospVo.title), //
					new BsoftNameValuePair("devicetype", "Android"));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			// Same outcome handling as the add screen, but it broadcasts the edit action.
			if (result != null) {
				if (result.statue == 1) {
					result.showToast(mApplication);
					Intent intent = new Intent("com.dallavan.hospital.my.card.edit");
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

	/**
	 * 解除绑定
	 */
	private DeleteTask mDeleteTask;

	private class DeleteTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/card/del", //
					new BsoftNameValuePair("cid", params[0]));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// A successful delete shows no toast, unlike save. A null result shows the fixed
			// delete-failed text instead of the generic request error.
			if (result != null) {
				if (result.statue == 1) {
					Intent intent = new Intent("com.dallavan.hospital.my.card.delete");
					sendBroadcast(intent);
					hideSoftInput();
					finish();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast("删除失败");
			}
			dismissProcessDialog();
		}
	}

}
