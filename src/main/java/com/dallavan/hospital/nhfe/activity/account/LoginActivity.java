/*
 * Login screen: the user enters an account and password, and the login button validates both,
 * stores the account for next time and starts a LoginTask that posts them with device details in
 * the background. On success the task stores the returned user in the application, saves its token
 * and sn to preferences, broadcasts LOGIN_SUCCESS_ACTION and closes the screen; otherwise it shows
 * a toast. A receiver registered in onCreate also closes the screen when registration succeeds,
 * and onDestroy unregisters it. findView must run before setClick, because setClick attaches
 * listeners to the views that findView looks up.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 登录界面
 */
public class LoginActivity extends OldBaseActivity {

	/**
	 * Preference key for the last account entered. It is written on each login attempt and read
	 * back in findView to pre-fill the account field.
	 */
	private static final String USER_MOBILE = "userMobile";
	private EditText user, pwd;
	private ImageView userclear, pwdclear;
	private ImageView ivPwd;
	TextView password;
	LinearLayout pwdLay;
	/**
	 * Holds the latest LoginTask so that onDestroy can cancel it. Each button press replaces it
	 * with a new instance.
	 */
	LoginTask task;
	/**
	 * Created lazily in onPreExecute and set back to null in onPostExecute, so each login attempt
	 * builds a fresh dialog.
	 */
	ProgressDialog progressDialog;
	View mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
		setClick();
		
		//注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		// Only registration success is listened for. mBroadcastReceiver is a field initializer, so
		// it already exists here even though it is declared further down.
		intentFilter.addAction(Constants.REGISTER_SUCCESS_ACTION);
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
		// limits the receiver to broadcasts sent from inside this app. Older versions fall back to
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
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
		// Toggles password visibility. The tag on ivPwd records whether the password is currently
		// shown. findView sets it to false first, and unboxing the tag on the next line would fail
		// if it were missing.
		pwdLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean shown = (Boolean) ivPwd.getTag();
				if (shown) {
					ivPwd.setImageResource(R.drawable.pwd_hide);
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					ivPwd.setImageResource(R.drawable.pwd_show);
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Setting the input type can move the cursor, so it is put back at the end. With
				// five characters entered it lands at position 5, and typing resumes after the
				// last character.
				Editable etable = pwd.getText();
				Selection.setSelection(etable, etable.length());
				// The stored state is flipped last, so the next tap takes the other branch.
				ivPwd.setTag(!shown);
			}
		});
		password.setOnClickListener(new View.OnClickListener() { // 忘记密码
					public void onClick(View arg0) {
						Intent intent = new Intent(LoginActivity.this,
								PasswordActivity.class);
						startActivity(intent);
					}
				});
		// 显示后面的删除
		user.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Shows the clear icon only while the field has text. The password field below keeps
			// the same rule.
			public void afterTextChanged(Editable arg0) {
				if (user.getText().toString().length() == 0) {
					userclear.setVisibility(View.GONE);
				} else {
					userclear.setVisibility(View.VISIBLE);
				}
			}

		});
		userclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				user.setText("");
			}
		});
		pwd.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable arg0) {
				if (pwd.getText().toString().length() == 0) {
					pwdclear.setVisibility(View.GONE);
				} else {
					pwdclear.setVisibility(View.VISIBLE);
				}

			}

		});
		pwdclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwd.setText("");
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The account is checked first, then the password, so when both are empty only the
				// account gets focus and a toast.
				if (StringUtil.isEmpty(user.getText().toString())) {
					user.requestFocus();
					showShortToast("帐号为空，请输入");
				} else if (StringUtil.isEmpty(pwd.getText().toString())) {
					pwd.requestFocus();
					showShortToast("密码为空，请输入");
				} else {
					// The account is saved before the request runs, so it is remembered even when
					// the login fails.
					TPreferences.getInstance().setStringData(USER_MOBILE,// 把用户名存起来
							user.getText().toString());
					// An AsyncTask can run only once, so every press builds a new one. The account
					// and password are passed in the order doInBackground reads them, as params[0]
					// and params[1].
					task = new LoginTask();
					task.execute(user.getText().toString(), pwd.getText().toString());
				}
			}

		});
		// Tapping the background hides the soft keyboard when some view has focus and a window
		// token.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				if (getCurrentFocus() != null)
				{
				    if (getCurrentFocus().getWindowToken() != null) {
				    	 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				    }
				}
				// Returning false leaves the touch unconsumed, so the view's own handling still
				// runs.
				return false;
			}
		});
		
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("登录");
		actionBar.setRefreshTextView("注册", new BsoftActionBar.Action() {
			public void performAction(View view) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		user = (EditText) findViewById(R.id.user);
		pwd = (EditText) findViewById(R.id.pwd);
		userclear = (ImageView) findViewById(R.id.userclear);
		pwdclear = (ImageView) findViewById(R.id.pwdclear);
		password = (TextView) findViewById(R.id.password);
		mainView=findViewById(R.id.mainView);
		ivPwd = (ImageView) findViewById(R.id.iv_pwd);
		// The password starts hidden; the toggle in setClick reads this tag as a Boolean.
		ivPwd.setTag(false);
		pwdLay = (LinearLayout) findViewById(R.id.pwdLay);
		String userMobile = TPreferences.getInstance().getStringData(USER_MOBILE);//读取上次登录的帐号
		// setText here fires no TextWatcher, because setClick adds the watchers afterwards, so the
		// clear icon is shown by hand. Focus moves to the password field since the account is
		// already filled.
		if(userMobile != null && !userMobile.isEmpty()){
			user.setText(userMobile);
			userclear.setVisibility(View.VISIBLE);
			pwd.requestFocus();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭异步线程
		AsyncTaskUtil.cancelTask(task);
		// Dismissing an open dialog here keeps its window from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Clearing the field after unregistering stops a second pass from unregistering again,
		// which Android rejects with an IllegalArgumentException.
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver); //解绑广播接收器
			mBroadcastReceiver = null;
		}
	}

	/**
	 *
	 * 登录
	 */
	private class LoginTask
			extends AsyncTask<String, Object, ResultModel<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing dialog is reused if one is still set. A new one is 80 percent of the
			// screen width, for example 864 pixels on a screen 1080 pixels wide.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(LoginActivity.this)
						.build(false, (int) (BaseApplication.getWidthPixels() * 0.8))
						.message("登录中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<LoginUser> doInBackground(String... params) {
			// Runs off the main thread. Besides the entered credentials, it sends userId,
			// channelId and deviceId read from preferences, plus the device name and system
			// version.
			return HttpApi.getInstance().parserData(LoginUser.class, "login",
					new BsoftNameValuePair("username", params[0]),
					new BsoftNameValuePair("password", params[1]),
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
				// Set to null so that the next attempt's onPreExecute creates a new dialog.
				progressDialog = null;
			}
			// There are four outcomes. No result, or status 1 with no data, both show the same
			// check-your-input toast. Any other status shows the server's own message. Only status
			// 1 with data logs the user in.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						application.setLoginUser(result.data);
						// The token and sn are read back from the user just stored in the
						// application and saved to preferences under the keys token and sn.
						TPreferences
								.getInstance()
								.setStringData("token",
										application.getLoginUser().token);
						TPreferences.getInstance().setStringData("sn",
								application.getLoginUser().sn);
						Intent intent = new Intent(
								Constants.LOGIN_SUCCESS_ACTION);
						sendBroadcast(intent);
						finish();
					} else {
						showShortToast("请检查你输入的值是否正确");
					}
				} else {
					result.showToast(application);
				}
			} else {
				showShortToast("请检查你输入的值是否正确");
			}
		}
	}

	/**
	 * 接收注册成功的广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked even though the filter admits only registration success; a
			// match closes the login screen.
			if(Constants.REGISTER_SUCCESS_ACTION.equals(intent.getAction())) {
				finish();
			}
		}
	};

}
