/*
 * Collects personal details for either the logged-in user or a family member, validates them, and
 * hands a successful form to a subclass to save. findView binds the layout and preselects the
 * first document type from ModelCache. setClick wires each row to focus and the keyboard, or to a
 * picker built on first use. Each picker listener stores both the chosen DictionaryVo and its list
 * index, which save and later reopenings read back. Sex and document-type options come from
 * ModelCache, while relation options are fetched from the server by GetDataTask on first use.
 */
package com.dallavan.hospital.nhfe.activity.my.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.DictionaryVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Date;

/**
 * Subclasses supply isSelf and executeSaveTask. isSelf is already called during this class's
 * onCreate, so it must answer before a subclass's own onCreate code after super runs.
 */
public abstract class FamilyInfoActivity extends BaseActivity {
	protected TitleActionBar mActionBar;
	protected LinearLayout mNameLayout;
	protected EditText mNameEdt;
	protected LinearLayout mRelationLayout;
	protected TextView mRelationTv;
	/**
	 * Stays null until the user picks a relation; save blocks a non-self entry while it is null.
	 */
	protected DictionaryVo mRelationVo;
	protected View mRelationDividerView;
	protected LinearLayout mSexLayout;
	protected OptionsPickerView<String> mSexPickerView;
	protected TextView mSexTv;
	protected DictionaryVo mSexVo;
	protected LinearLayout mBirthdayLayout;
	protected TimePickerView mBirthdayPickerView;
	protected TextView mBirthdayTv;
	/**
	 * Holds a yyyy-MM-dd string set by the birthday picker or parsed from a valid ID number; while
	 * empty, save refuses to proceed.
	 */
	protected String mBirthday = "";
	protected LinearLayout mTypeLayout;
	protected TextView mTypeTv;
	protected OptionsPickerView<String> mPaperworkPickerView;
	/**
	 * Set in findView to the first cached entry and afterwards only replaced by picker choices, so
	 * the iid checks in save and the focus listener read a non-null value.
	 */
	protected DictionaryVo mPaperworkVo;
	protected LinearLayout mNumLayout;
	protected EditText mNumEdt;
	protected LinearLayout mMobileLayout;
	protected EditText mMobileEdt;
	/**
	 * Read from the "family" intent extra only when not editing self; otherwise it stays null.
	 */
	protected FamilyVo mFamilyVo;
	protected OptionsPickerView<String> mRelationPickerView;
	/**
	 * Filled only by a successful fetch that returned at least one entry; while null or empty,
	 * every relation tap starts a new request.
	 */
	private ArrayList<DictionaryVo> mRelationVos;
	protected GetDataTask mGetDataTask;
	private ArrayList<String> mRelationPickerList;
	private ArrayList<String> mSexPickerList;
	private ArrayList<String> mPaperworkPickerList;
	/**
	 * These indices of the last choice are passed to setSelectOptions, so a reopened picker starts
	 * on the previous selection; before any pick they are 0.
	 */
	private int mCurrentRelationPosition;
	private int mCurrentSexPosition;
	private int mCurrentPaperworkPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		if (!isSelf()) {
			mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
		}
		// findView must run before setClick, because setClick dereferences the views it assigns.
		findView();
		setClick();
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
				// Closes the keyboard before validation, which may move focus or show a message.
				hideSoftInput();
				save();
			}
		});
		mNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNameEdt.requestFocus();
				// Places the cursor after the existing text, e.g. at index 4 for "Anna".
				mNameEdt.setSelection(mNameEdt.length());
				showSoftInput(mNameEdt);
			}
		});
		if (!isSelf()) {
			mRelationLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInput();
					mRelationTv.requestFocus();
					// On the first tap the picker is shown from GetDataTask.onPostExecute once
					// data arrives, not from here.
					if (mRelationVos == null || mRelationVos.size() == 0) {
						mGetDataTask = new GetDataTask();
						mGetDataTask.execute();
					} else {
						// The title list is built once and keeps the same order as mRelationVos,
						// so a picked index maps straight back to its DictionaryVo.
						if (mRelationPickerList == null || mRelationPickerList.size() == 0) {
							mRelationPickerList = formatPickerList(mRelationVos);
						}
						if (mRelationPickerView == null) {
							initRelationPicker();
						}
						mRelationPickerView.setPicker(mRelationPickerList);
						mRelationPickerView.setCyclic(false);
						// Reopens at the last chosen row rather than the top.
						mRelationPickerView.setSelectOptions(mCurrentRelationPosition);
						mRelationPickerView.show();
					}
				}
			});
		}
		mSexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				mSexLayout.requestFocus();
				if (mSexPickerList == null || mSexPickerList.size() == 0) {
					mSexPickerList = formatPickerList(ModelCache.getInstance().getSexTypeList());
				}
				if (mSexPickerView == null) {
					initSexPicker();
				}
				mSexPickerView.setPicker(mSexPickerList);
				mSexPickerView.setCyclic(false);
				mSexPickerView.setSelectOptions(mCurrentSexPosition);
				mSexPickerView.show();
			}
		});
		mTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				mTypeLayout.requestFocus();
				if (mPaperworkPickerList == null || mPaperworkPickerList.size() == 0) {
					mPaperworkPickerList = formatPickerList(ModelCache.getInstance().getPaperworkList());
				}
				if (mPaperworkPickerView == null) {
					initPaperworkPicker();
				}
				mPaperworkPickerView.setPicker(mPaperworkPickerList);
				mPaperworkPickerView.setCyclic(false);
				mPaperworkPickerView.setSelectOptions(mCurrentPaperworkPosition);
				mPaperworkPickerView.show();
			}
		});
		mNumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNumEdt.requestFocus();
				mNumEdt.setSelection(mNumEdt.length());
				showSoftInput(mNumEdt);
			}
		});
		mNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves the number field and the document type's iid is 1, a number
				// that IDCard.IDCardValidate accepts (empty result) fills the birthday. This
				// overwrites any date picked earlier.
				if (!hasFocus && mPaperworkVo.iid == 1) {
					String cardValidate = IDCard.IDCardValidate(mNumEdt.getText().toString());
					if (StringUtil.isEmpty(cardValidate)) {
						mBirthday = IDCard.getBirthDay(mNumEdt.getText().toString());
						mBirthdayTv.setText(mBirthday);
					}
				}
			}
		});
		mBirthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				if (mBirthdayPickerView == null) {
					initBirthdayPicker();
				}
				// Presets the wheel to the currently stored birthday string.
				mBirthdayPickerView.setTime(DateUtil.getDateTime("yyyy-MM-dd", mBirthday));
				mBirthdayPickerView.show();
			}
		});
		if (!isSelf()) {
			mMobileLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMobileEdt.requestFocus();
					mMobileEdt.setSelection(mMobileEdt.length());
					showSoftInput(mMobileEdt);
				}
			});
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast, also focusing
	 * the text field involved; executeSaveTask runs only when every check passes. For example,
	 * with an empty name and no sex chosen, only the name message appears.
	 */
	private void save() {
		if (StringUtil.isEmpty(mNameEdt.getText().toString())) {
			mNameEdt.requestFocus();
			showShortToast("请填写姓名");
		} else if (!isSelf() && mRelationVo == null) {
			showShortToast("请选择关系");
		} else if (mSexVo == null) {
			showShortToast("请选择性别");
		} else if (StringUtil.isEmpty(mBirthday)) {
			showShortToast("请选择出生日期");
		} else if (mPaperworkVo == null) {
			showShortToast("请选择证件类型");
		} else if (StringUtil.isEmpty(mNumEdt.getText().toString())) {
			mNumEdt.requestFocus();
			showShortToast("请填写证件号码");
		} else if (!StringUtil.isNumOrLetter(mNumEdt.getText().toString())) {
			mNumEdt.requestFocus();
			showShortToast("请填写正确的身份证号码");
		} else if (mPaperworkVo.iid == 1) {
			String cardValidate = IDCard.IDCardValidate(mNumEdt.getText().toString());
			if (StringUtil.isEmpty(cardValidate)) {
				// A family entry may not reuse the logged-in user's ID number; the comparison is
				// skipped when the login user has no idcard on record.
				if (!isSelf() && !StringUtil.isEmpty(mApplication.getLoginUser().idcard) && mNumEdt.getText().toString().equals(mApplication.getLoginUser().idcard)) {
					showShortToast("填写的是当前登录者的身份证号，请重填");
				} else if (StringUtil.isEmpty(mMobileEdt.getText().toString())) {
					mMobileEdt.requestFocus();
					showShortToast("请填写手机号码");
				} else if (!StringUtil.isMobilPhoneNumber(mMobileEdt.getText().toString())) {
					mMobileEdt.requestFocus();
					showShortToast("请填写正确的手机号码");
				} else {
					executeSaveTask();
				}
			} else {
				mNumEdt.requestFocus();
				showShortToast("身份证号码错误");
			}
		} else if (StringUtil.isEmpty(mMobileEdt.getText().toString())) {
			mMobileEdt.requestFocus();
			showShortToast("请填写手机号码");
		} else if (!StringUtil.isMobilPhoneNumber(mMobileEdt.getText().toString())) {
			mMobileEdt.requestFocus();
			showShortToast("请填写正确的手机号码");
		} else {
			executeSaveTask();
		}
	}

	protected abstract void executeSaveTask();

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mNameLayout = (LinearLayout) findViewById(R.id.ll_name);
		mNameEdt = (EditText) findViewById(R.id.edt_name);
		mRelationLayout = (LinearLayout) findViewById(R.id.ll_relation);
		mRelationTv = (TextView) findViewById(R.id.tv_relation);
		mRelationDividerView = findViewById(R.id.divider_relation);
		mSexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		mSexTv = (TextView) findViewById(R.id.tv_sex);
		mBirthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		mBirthdayTv = (TextView) findViewById(R.id.tv_birthday);
		mTypeLayout = (LinearLayout) findViewById(R.id.ll_paperwork_type);
		mTypeTv = (TextView) findViewById(R.id.tv_paperwork_type);
		mNumLayout = (LinearLayout) findViewById(R.id.ll_paperwork_num);
		mNumEdt = (EditText) findViewById(R.id.edt_paperwork_num);
		mMobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
		mMobileEdt = (EditText) findViewById(R.id.edt_mobile);
		if (isSelf()) {
			mRelationLayout.setVisibility(View.GONE);
			mRelationDividerView.setVisibility(View.GONE);
			mMobileEdt.setHint("");
			mMobileEdt.setEnabled(false);
		}
		// Requires the cached document-type list to hold at least one entry, otherwise get(0)
		// throws.
		mPaperworkVo = ModelCache.getInstance().getPaperworkList().get(0);
		mTypeTv.setText(mPaperworkVo.title);
	}

	private void initPaperworkPicker() {
		mPaperworkPickerView = new OptionsPickerView<String>(mBaseContext);
		mPaperworkPickerView.setCancelable(true);
		mPaperworkPickerView.setTitle("请选择证件类型");
		mPaperworkPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes the same cached list the titles were built from, so it selects
				// the matching DictionaryVo.
				mCurrentPaperworkPosition = options1;
				mPaperworkVo = ModelCache.getInstance().getPaperworkList().get(options1);
				mTypeTv.setText(mPaperworkVo.title);
			}
		});
	}

	private void initSexPicker() {
		mSexPickerView = new OptionsPickerView<String>(mBaseContext);
		mSexPickerView.setCancelable(true);
		mSexPickerView.setTitle("请选择性别");
		mSexPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				mCurrentSexPosition = options1;
				mSexVo = ModelCache.getInstance().getSexTypeList().get(options1);
				mSexTv.setText(mSexVo.title);
			}
		});
	}

	private void initRelationPicker() {
		mRelationPickerView = new OptionsPickerView<String>(mBaseContext);
		mRelationPickerView.setCancelable(true);
		mRelationPickerView.setTitle("请选择家庭关系");
		mRelationPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				mCurrentRelationPosition = options1;
				// Indexes mRelationVos, whose order matches mRelationPickerList because that list
				// is built from it.
				mRelationVo = mRelationVos.get(options1);
				mRelationTv.setText(mRelationVo.title);
			}
		});
	}

	private void initBirthdayPicker() {
		mBirthdayPickerView = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
		mBirthdayPickerView.setCyclic(false);
		mBirthdayPickerView.setTitle("请选择出生日期");
		mBirthdayPickerView.setCancelable(true);
		mBirthdayPickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String newDate = DateUtil.dateFormate(date, "yyyy-MM-dd");
				// Rejects today or later and leaves mBirthday unchanged, so the previous valid
				// date is kept.
				if (!DateUtil.isBeforeToday(newDate)) {
					showShortToast("无法选择今天及以后的日期");
				} else {
					mBirthday = newDate;
					mBirthdayTv.setText(mBirthday);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending relation fetch so its callbacks do not act on a destroyed activity.
		AsyncTaskUtil.cancelTask(mGetDataTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press closes at most one open picker, checked in the order birthday, relation,
		// sex, document type. In that case super is not called, so the activity stays open; only
		// with no picker showing does back reach the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBirthdayPickerView != null && mBirthdayPickerView.isShowing()) {
				mBirthdayPickerView.dismiss();
				return false;
			}
			if (mRelationPickerView != null && mRelationPickerView.isShowing()) {
				mRelationPickerView.dismiss();
				return false;
			}
			if (mSexPickerView != null && mSexPickerView.isShowing()) {
				mSexPickerView.dismiss();
				return false;
			}
			if (mPaperworkPickerView != null && mPaperworkPickerView.isShowing()) {
				mPaperworkPickerView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps each entry to its title in order, keeping indices aligned with the source list; an
	 * empty input yields an empty list.
	 */
	private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> vos) {
		ArrayList<String> result = new ArrayList<String>();
		for (DictionaryVo vo : vos) {
			result.add(vo.title);
		}
		return result;
	}

	/**
	 * Fetches the relation dictionary from the server, showing a progress dialog before the
	 * request and dismissing it after every outcome.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DictionaryVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<ArrayList<DictionaryVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(DictionaryVo.class, "auth/sys/dictionary/querySysDictionaryByCId/RELATION_TYPE");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DictionaryVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 is treated as success; any other value lets the result show its
				// own message.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						mRelationVos = result.list;
						mRelationPickerList = formatPickerList(mRelationVos);
						// Resets the stored position because a new list replaces the old one, so
						// an old index could point past its end.
						mCurrentRelationPosition = 0;
						if (mRelationPickerView == null) {
							initRelationPicker();
						}
						mRelationPickerView.setPicker(mRelationPickerList);
						mRelationPickerView.setCyclic(false);
						mRelationPickerView.show();
					} else {
						showShortToast(getResources().getString(R.string.request_empty_toast));
					}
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
	 * True when the form edits the logged-in user. In that case the relation row is hidden, the
	 * mobile field is disabled, and no "family" extra is read.
	 */
	protected abstract boolean isSelf();

}
