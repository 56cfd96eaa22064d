/*
 * Registers a new account whose user name is the mobile number. The register button checks, in
 * order, a non-empty mobile matching 1 plus 10 digits, a non-empty name, a password of at least 6
 * characters and a matching repeat, and the first failure focuses its field with a toast.
 * RegisterTask then posts these fields with the stored push and device identifiers and type "2" to
 * "register". On success it saves the returned user, account, token and sn, sends the register and
 * login success broadcasts and closes; touching the background hides the keyboard.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.content.Intent;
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
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.SystemUtils;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.account.LoginUser;

/**
 * 注册界面。注册成功即以新帐号登录，并广播注册成功（登录界面随之关闭）与登录成功。
 */
public class RegisterActivity extends OldBaseActivity {

	/**
	 * Same key PasswordActivity reads to prefill its account field; set here after a successful
	 * registration.
	 */
	private static final String USER_MOBILE = "userMobile";
	private EditText mobile, realname, pwd, pwdAgain;
	RegisterTask task;
	ProgressDialog progressDialog;
	View mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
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
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String mobileStr = mobile.getText().toString().trim();
				String pwdStr = pwd.getText().toString();
				if (StringUtil.isEmpty(mobileStr)) {
					mobile.requestFocus();
					showShortToast("手机号为空，请输入");
				} else if (!mobileStr.matches("1\\d{10}")) {
					mobile.requestFocus();
					showShortToast("请输入正确的手机号");
				} else if (StringUtil.isEmpty(realname.getText().toString().trim())) {
					realname.requestFocus();
					showShortToast("姓名为空，请输入");
				} else if (pwdStr.length() < 6) {
					pwd.requestFocus();
					showShortToast("密码至少6位");
				} else if (!pwdStr.equals(pwdAgain.getText().toString())) {
					pwdAgain.requestFocus();
					showShortToast("两次输入的密码不一致");
				} else {
					task = new RegisterTask();
					// params[0] is the trimmed mobile, params[1] the trimmed name and params[2]
					// the untrimmed password.
					task.execute(mobileStr, realname.getText().toString().trim(), pwdStr);
				}
			}
		});
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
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
		actionBar.setTitle("注册");
		mobile = (EditText) findViewById(R.id.mobile);
		realname = (EditText) findViewById(R.id.realname);
		pwd = (EditText) findViewById(R.id.pwd);
		pwdAgain = (EditText) findViewById(R.id.pwd_again);
		mainView = findViewById(R.id.mainView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	/**
	 * 注册
	 */
	private class RegisterTask extends AsyncTask<String, Object, ResultModel<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(RegisterActivity.this)
						.build(false, (int) (BaseApplication.getWidthPixels() * 0.8))
						.message("注册中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<LoginUser> doInBackground(String... params) {
			// params[0] is sent both as username and as mobile, so the account name is the phone
			// number.
			return HttpApi.getInstance().parserData(LoginUser.class, "register",
					new BsoftNameValuePair("username", params[0]),
					new BsoftNameValuePair("mobile", params[0]),
					new BsoftNameValuePair("realname", params[1]),
					new BsoftNameValuePair("password", params[2]),
					new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("userId")),
					new BsoftNameValuePair("channelId", TPreferences.getInstance().getStringData("channelId")),
					new BsoftNameValuePair("deviceId", TPreferences.getInstance().getStringData("deviceId")),
					new BsoftNameValuePair("devicename", SystemUtils.getDeviceName()),
					new BsoftNameValuePair("devicesysversion", SystemUtils.getSystemVersion() + ""),
					new BsoftNameValuePair("type", "2"));
		}

		@Override
		protected void onPostExecute(ResultModel<LoginUser> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				// Needs both statue 1 and data; statue 1 without data goes to showToast.
				if (result.statue == 1 && result.data != null) {
					// setLoginUser saves the user and rebuilds the self patient; isLogin only
					// becomes true once the token is stored on the next lines.
					application.setLoginUser(result.data);
					TPreferences.getInstance().setStringData(USER_MOBILE, result.data.username);
					TPreferences.getInstance().setStringData("token", result.data.token);
					TPreferences.getInstance().setStringData("sn", result.data.sn);
					showShortToast("注册成功");
					// The login success broadcast makes MainTabActivity refresh its current tab
					// and badge.
					sendBroadcast(new Intent(Constants.REGISTER_SUCCESS_ACTION));
					sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
					finish();
				} else {
					result.showToast(application);
				}
			} else {
				showShortToast("注册失败，请稍后重试");
			}
		}
	}
}
