/*
 * Resets a password from the account, the mobile number and a new password typed twice. The
 * confirm button checks the fields in order and stops at the first problem, focusing that field
 * with a toast; only then does ResetTask post username, mobile and password to "password/reset". A
 * statue of 1 closes the screen, any other value shows the server message, and a null result shows
 * a generic failure. The account field is prefilled from the stored account, and touching the
 * background hides the soft keyboard.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;

/**
 * 忘记密码：帐号与其绑定的手机号相符时，在服务器上设置新密码，之后用新密码登录。
 */
public class PasswordActivity extends OldBaseActivity {

	/**
	 * Same preference key that RegisterActivity writes the account name to; here it is only read,
	 * to prefill the account field.
	 */
	private static final String USER_MOBILE = "userMobile";
	private EditText user, mobile, pwd, pwdAgain;
	ResetTask task;
	ProgressDialog progressDialog;
	View mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		findView();
		setClick();
	}

	void setClick() {
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The password is not trimmed, so spaces count toward the 6-character minimum and
				// must match exactly in the second field.
				String pwdStr = pwd.getText().toString();
				if (StringUtil.isEmpty(user.getText().toString().trim())) {
					user.requestFocus();
					showShortToast("帐号为空，请输入");
				} else if (StringUtil.isEmpty(mobile.getText().toString().trim())) {
					mobile.requestFocus();
					showShortToast("手机号为空，请输入");
				} else if (pwdStr.length() < 6) {
					pwd.requestFocus();
					showShortToast("新密码至少6位");
				} else if (!pwdStr.equals(pwdAgain.getText().toString())) {
					pwdAgain.requestFocus();
					showShortToast("两次输入的密码不一致");
				} else {
					task = new ResetTask();
					// The trimmed account and mobile go in as params[0] and params[1], and the
					// untrimmed password as params[2].
					task.execute(user.getText().toString().trim(), mobile.getText().toString().trim(), pwdStr);
				}
			}
		});
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The keyboard is hidden only while a focused view is attached to a window.
				// Returning false lets the touch go on to other handlers.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("忘记密码");
		user = (EditText) findViewById(R.id.user);
		mobile = (EditText) findViewById(R.id.mobile);
		pwd = (EditText) findViewById(R.id.pwd);
		pwdAgain = (EditText) findViewById(R.id.pwd_again);
		mainView = findViewById(R.id.mainView);
		String userMobile = TPreferences.getInstance().getStringData(USER_MOBILE);// 上次登录的帐号
		// Prefilled only with a non-empty value, so an empty stored value leaves the field as it
		// is.
		if (userMobile != null && !userMobile.isEmpty()) {
			user.setText(userMobile);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// task is still null when no reset was ever started.
		AsyncTaskUtil.cancelTask(task);
	}

	/**
	 * 重置密码
	 */
	private class ResetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on the first run and nulled in onPostExecute, so each later run
			// builds a new one, 80% of the screen width wide.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(PasswordActivity.this)
						.build(false, (int) (BaseApplication.getWidthPixels() * 0.8))
						.message("提交中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			return HttpApi.getInstance().parserData(NullModel.class, "password/reset",
					new BsoftNameValuePair("username", params[0]),
					new BsoftNameValuePair("mobile", params[1]),
					new BsoftNameValuePair("password", params[2]));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				// statue 1 is success; for any other value showToast shows the message that came
				// with the result.
				if (result.statue == 1) {
					showShortToast("密码已重置，请用新密码登录");
					finish();
				} else {
					result.showToast(application);
				}
			} else {
				showShortToast("提交失败，请稍后重试");
			}
		}
	}
}
