/*
 * Abstract base for a screen that edits a medical card: subclasses supply executeSaveTask, and
 * this class gathers and validates the input first. The holder's name comes from the "family"
 * extra or, without one, from the logged-in user, and the hospital defaults to the application's
 * current one. Card types are fetched lazily on the first tap of the type row and then chosen from
 * a picker. The hospital is chosen in CardHospActivity, whose broadcast is picked up by a receiver
 * that is registered in onCreate and unregistered in onDestroy. save checks type, number and
 * hospital in that order before delegating.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.card.CardVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 就诊卡信息编辑
 */
public abstract class CardInfoActivity extends BaseActivity {
	protected TitleActionBar mActionBar;
	//家庭成员
	protected FamilyVo mFamilyVo;
	//当前就诊卡信息
	protected CardVo mCardVo;
	//就诊卡类型信息
	protected DictionaryVo mTypeVo;
	//医院信息
	protected HospVo mHospVo;

	protected TextView mNameTv;
	protected LinearLayout mTypeLayout;
	protected TextView mTypeTv;
	protected LinearLayout mNumLayout;
	protected EditText mNumEdt;
	protected LinearLayout mHospLayout;
	protected TextView mHospTv;
	protected ImageView mHospArrowIv;
	protected TextView mDeleteTv;

	//就诊卡类型选择列表
	protected OptionsPickerView<String> mTypePickerView;
	//选择类型数据
	private ArrayList<DictionaryVo> mTypeVos;
	private ArrayList<String> mTypePickerList;
	/**
	 * Index shared by mTypeVos and mTypePickerList, which formatPickerList builds in the same
	 * order; it lets the picker reopen on the last choice.
	 */
	private int mCurrentTypePosition;

	protected GetCardTypeTask mTypeTask;

	/**
	 * Replaces the chosen hospital and its label whenever CardHospActivity broadcasts a selection,
	 * overriding the default set in findView.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dallavan.hospital.my.card.hosp".equals(action)) {
				mHospVo = (HospVo) intent.getSerializableExtra("hosp");
				mHospTv.setText(mHospVo.title);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_info);
		// Either extra may be absent and come back null; a null mFamilyVo makes findView show the
		// logged-in user's name.
		mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
		mCardVo = (CardVo) getIntent().getSerializableExtra("card");

		// findView must precede setClick, which attaches listeners to the views it looks up.
		findView();
		setClick();

		//注册广播接收器
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dallavan.hospital.my.card.hosp");
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
		// limits the receiver to broadcasts sent from inside this app. Older versions fall back to
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
	}

	@Override
	protected void setClick() {
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		mActionBar.setTextAction("保存", new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				save();
			}
		});

		mTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard and moves focus off the number field before the picker
				// appears over it.
				hideSoftInput();
				mTypeLayout.requestFocus();
				// With no types loaded yet the tap only starts the fetch; GetCardTypeTask opens
				// the picker itself on success, so this handler returns here.
				if (mTypeVos == null || mTypeVos.size() == 0) {//联网获取数据
					mTypeTask = new GetCardTypeTask();
					mTypeTask.execute();
					return;
				}
				if (mTypePickerList == null || mTypePickerList.size() == 0) {
					mTypePickerList = formatPickerList(mTypeVos);
				}
				if (mTypePickerView == null) {
					initTypePicker();
				}
				mTypePickerView.setPicker(mTypePickerList);
				// Reopens the picker on the previously chosen row instead of the first one.
				mTypePickerView.setSelectOptions(mCurrentTypePosition);
				mTypePickerView.setCyclic(false);
				mTypePickerView.show();
			}
		});
		mNumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNumEdt.requestFocus();
				// Puts the cursor after the existing text so typing appends to the card number.
				mNumEdt.setSelection(mNumEdt.length());
				showSoftInput(mNumEdt);
			}
		});
		//选择医院，结果由 com.dallavan.hospital.my.card.hosp 广播带回
		mHospLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				startActivity(new Intent(mBaseContext, CardHospActivity.class));
			}
		});
	}

	/**
	 * 校验输入后交给子类保存
	 */
	protected void save(){
		// Checks run in order and stop at the first failure with a toast; the number must be
		// non-empty and then pass StringUtil.isNumOrLetter before the hospital is checked.
		if (mTypeVo == null) {
			showShortToast("请选择卡类型");
			return;
		}
		if (StringUtil.isEmpty(mNumEdt.getText().toString())) {
			mNumEdt.requestFocus();
			showShortToast("请填写卡号");
			return;
		}
		if (!StringUtil.isNumOrLetter(mNumEdt.getText().toString())) {
			mNumEdt.requestFocus();
			showShortToast("请填写正确的卡号");
			return;
		}
		if (mHospVo==null) {
			showShortToast("请选择医院");
			return;
		}

		// Reached only when a type, a number and a hospital are all present.
		executeSaveTask();
	}

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mNameTv= (TextView) findViewById(R.id.tv_name);
		mTypeLayout= (LinearLayout) findViewById(R.id.ll_type);
		mTypeTv= (TextView) findViewById(R.id.tv_type);
		mNumLayout= (LinearLayout) findViewById(R.id.ll_num);
		mNumEdt= (EditText) findViewById(R.id.edt_num);
		mHospLayout= (LinearLayout) findViewById(R.id.ll_hosp);
		mHospTv= (TextView) findViewById(R.id.tv_hosp);
		mHospArrowIv= (ImageView) findViewById(R.id.iv_hosp_arrow);
		mDeleteTv= (TextView) findViewById(R.id.tv_delete);

		if (mFamilyVo==null){
			mNameTv.setText(mApplication.getLoginUser().realname);
		}else{
			mNameTv.setText(mFamilyVo.name);
		}
		//默认为当前登录医院
		mHospVo=mApplication.getHospVo();
		mHospTv.setText(mHospVo.title);
	}

	//初始化选择类型控件
	private void initTypePicker() {
		mTypePickerView = new OptionsPickerView<String>(mBaseContext);
		mTypePickerView.setTitle("请选择卡类型");
		mTypePickerView.setCancelable(true);
		mTypePickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes both lists; picking the third entry sets position 2 and mTypeVo
				// to mTypeVos.get(2).
				mCurrentTypePosition = options1;
				mTypeVo = mTypeVos.get(options1);
				mTypeTv.setText(mTypeVo.title);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mTypeTask);
		// The receiver is nulled after unregistering so this block unregisters it once.
		if (mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses a showing picker and consumes the key instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mTypePickerView != null && mTypePickerView.isShowing()) {
			mTypePickerView.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 格式化选择列表
	 *
	 * @param vos
	 * @return
	 */
	private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> vos) {
		ArrayList<String> result = new ArrayList<String>();
		for (DictionaryVo vo : vos) {
			result.add(vo.title);
		}
		return result;
	}

	/**
	 * 获取就诊卡类型信息异步任务
	 */
	private class GetCardTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DictionaryVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<ArrayList<DictionaryVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(DictionaryVo.class,
					"auth/sys/dictionary/querySysDictionaryByCId/MEDICALCARDTYPE_TYPE");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DictionaryVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						mTypeVos = result.list;
						mTypePickerList = formatPickerList(mTypeVos);
						// A fresh load resets the selection to the first type.
						mCurrentTypePosition = 0;
						if (mTypePickerView == null) {
							initTypePicker();
						}
						mTypePickerView.setPicker(mTypePickerList);
						mTypePickerView.setCyclic(false);
						mTypePickerView.show();
					} else {
						showShortToast(getResources().getString(R.string.request_empty_toast));
					}
				} else {
					// A status other than 1 lets the result show its own message.
					result.showToast(mApplication);
				}
			} else {
				showShortToast(getResources().getString(R.string.request_error_toast));
			}
			// The progress dialog opened in onPreExecute is dismissed on every outcome.
			dismissProcessDialog();
		}
	}

	/**
	 * Called by save only after all checks pass; subclasses perform the actual save here.
	 */
	protected abstract void executeSaveTask();
}
