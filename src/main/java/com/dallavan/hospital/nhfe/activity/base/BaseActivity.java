/*
 * Shared base for the app's screens. In onCreate each screen registers a receiver for two app-wide
 * actions. A close broadcast finishes every live screen. A logout broadcast carrying push info
 * opens a non-cancelable dialog whose exit button clears login state, broadcasts close and opens
 * the login screen. The class also holds the application object, a lazily built progress dialog
 * and an optional loading-view helper that subclasses assign. The show*View methods do nothing
 * until that helper exists, and onDestroy unregisters the receiver and dismisses the logout
 * dialog.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.nhfe.model.push.PushInfoVo;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.dallavan.hospital.nhfe.util.TintUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动基类
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mBaseContext;
    protected AppApplication mApplication;
    protected LoadViewHelper mViewHelper;

    private Dialog mLoginBuilder;
    private LayoutInflater mLayoutInflater;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a Context so anonymous listeners below can build dialogs and intents without
        // qualifying the outer class.
        this.mBaseContext = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.close.action");
        filter.addAction("com.dallavan.hospital.logout.action");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
        // limits the receiver to broadcasts sent from inside this app. Older versions fall back to
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mEndBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mEndBroadcastReceiver, filter);
        }

        // Must be set before any toast or checkInfo call, since those go through mApplication.
        mApplication = (AppApplication) getApplication();

        TintUtil.tint(this);
    }

    /**
     * Created at field initialisation, so it already exists when onCreate registers it. Every live
     * BaseActivity holds its own instance, so one broadcast reaches all open screens.
     */
    private BroadcastReceiver mEndBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.close.action".equals(intent.getAction())) {
                finish();
            } else if ("com.dallavan.hospital.logout.action".equals(intent.getAction())) {
                // The intent is passed on so the dialog can read the push payload it carries.
                loginDialog(intent);
            }
        }
    };

    private void loginDialog(Intent intent) {
        // Logout broadcasts without a "pushInfo" extra are ignored and show no dialog.
        PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
        if (pushInfoVo != null) {
            if (mLoginBuilder != null) {
                // Dismissing the earlier dialog first keeps repeated logout broadcasts from
                // stacking dialogs; only the newest is kept in mLoginBuilder.
                mLoginBuilder.dismiss();
            }
            logout(pushInfoVo.description);
        }
    }

    private void logout(String description) {
        // The inflater is fetched once and reused across later logout dialogs.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        mLoginBuilder = new Dialog(mBaseContext, R.style.alertDialogTheme);
        // Back key and outside taps cannot close it, so the exit button is the only way out.
        mLoginBuilder.setCancelable(false);
        mLoginBuilder.show();

        View loginDialog = mLayoutInflater.inflate(R.layout.dialog_push_logout, null);
        // The dialog is 80% of the screen width and as tall as its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        mLoginBuilder.setContentView(loginDialog, layoutParams);

        TextView descriptionText = (TextView) loginDialog.findViewById(R.id.tv_description);
        descriptionText.setText(description);

        loginDialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mLoginBuilder.dismiss();
                mApplication.clearInfo();
                // Clearing these cached preference strings keeps the next user from seeing the
                // previous session's data.
                TPreferences.getInstance().setStringData("index", null);
                TPreferences.getInstance().setStringData("weather", null);
                TPreferences.getInstance().setStringData("dynamic", null);
                // The broadcast reaches this screen too, so it finishes along with every other
                // registered screen. The login screen is started afterwards from this context.
                sendBroadcast(new Intent("com.dallavan.hospital.close.action"));
                Intent intent = new Intent(mBaseContext, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    protected abstract void findView();
    protected abstract void setClick();

    protected void back() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is nulled after unregistering, so the guard prevents a second unregister on
        // the same instance.
        if (mEndBroadcastReceiver != null) {
            unregisterReceiver(mEndBroadcastReceiver);
            mEndBroadcastReceiver = null;
        }
        if (mLoginBuilder != null) {
            // Dismissing here keeps the logout dialog's window from outliving the activity.
            mLoginBuilder.dismiss();
        }
    }

    /**
     * 获取对话框宽度
     */
    protected int getDialogWidth() {
        // The multiplication is done first so integer division keeps precision; 80 / 100 alone
        // would be 0. For example, a 1080 px screen gives 1080 * 80 / 100 = 864.
        return ScreenSizeUtil.getScreenWidth(mBaseContext) * 80 / 100;
    }

    /** 显示网络请求出错布局 */
    protected void showErrorView() {
        // This stays a no-op until a subclass assigns mViewHelper, as BaseListActivity does in
        // initListView.
        if (mViewHelper != null) {
            mViewHelper.showError(getResources().getString(R.string.request_error_text));
        }
    }

    /** 显示网络请求出错布局，提供自定义提示 */
    protected void showErrorView(String error) {
        if (mViewHelper != null) {
            mViewHelper.showError(error);
        }
    }

    /** 显示布局为空布局 */
    protected void showEmptyView() {
        if (mViewHelper != null) {
            mViewHelper.showEmpty();
        }
    }

    /** 显示正在加载布局 */
    protected void showLoadingView() {
        if (mViewHelper != null) {
            mViewHelper.showLoading();
        }
    }

    /**
     * 短时吐丝提醒
     */
    protected void showShortToast(String content) {
        mApplication.showShortToast(content);
    }

    protected void showLongToast(String content) {
        mApplication.showLongToast(content);
    }

    /**
     * 显示加载数据Dialog
     */
    protected void showProcessDialog() {
        // The dialog is reused while it exists. It is built only on first show or after
        // dismissProcessDialog has cleared it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this).build(false, getDialogWidth()).message(getResources().getString(R.string.process_text));
        }
        mProgressDialog.show();
    }

    /**
     * 隐藏对话框
     */
    protected void dismissProcessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference makes the next showProcessDialog build a fresh dialog.
            mProgressDialog = null;
        }
    }

    /**
     * 隐藏键盘
     */
    protected boolean hideSoftInput() {
        boolean result = false;
        View focusView = getCurrentFocus();
        // Returns false without touching the keyboard when nothing has focus or the focused view
        // is not attached to a window.
        if (focusView != null && focusView.getWindowToken() != null) {
            focusView.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            result = inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        return result;
    }

    protected boolean showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 验证个人信息是否完整 */
    protected void checkInfo() {
        // Relies on getLoginUser() returning a user, since its idcard is read directly. With an
        // empty id card the screen is replaced by CompleteInfoActivity.
        if (StringUtil.isEmpty(mApplication.getLoginUser().idcard)) {
            showShortToast(getResources().getString(R.string.check_info_text));
            Intent intent = new Intent(mBaseContext, CompleteInfoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can record when this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
