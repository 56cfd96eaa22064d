/*
 * Supplies shared behaviour for the app's screens on top of the library base activity. It keeps
 * the application object, tints the window, and sends error, empty, loading and restore states to
 * whichever placeholder a subclass has set, trying mEmptyLayout before viewHelper. When an intent
 * carrying a push payload reaches loginDialog, any open logout dialog is dismissed and logout
 * shows a fresh one. That dialog's button clears the stored user data, broadcasts the close action
 * and opens the login screen. onDestroy dismisses the dialog and empties urlMap when either is
 * set.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.nhfe.model.push.PushInfoVo;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.dallavan.hospital.nhfe.util.TintUtil;

public abstract class OldBaseActivity extends com.app.tanklib.activity.BaseActivity {
    protected AppApplication application;
    /**
     * Holds the most recent logout dialog; each logout call replaces it, and it is dismissed when
     * a new push arrives or on destroy.
     */
    protected Dialog loginBuilder;
    protected View loginDialog;
    /**
     * Created on the first logout call and reused on later calls.
     */
    private LayoutInflater baseLayoutInflater;
    /**
     * Subclasses may set this, mEmptyLayout, or both; the state methods below prefer mEmptyLayout
     * and do nothing when neither is set.
     */
    protected LoadViewHelper viewHelper;
    protected ProgressDialog progressDialog;
    protected EmptyLayout mEmptyLayout;
    /**
     * Optional cache that subclasses fill; onDestroy calls cleanAll on it only when it is
     * non-null.
     */
    protected IndexUrlCache urlMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later code uses this field for toasts, the logged-in user and logout cleanup, so
        // subclasses must call super.onCreate before any of that.
        application = (AppApplication) getApplication();
        TintUtil.tint(this);
    }

    /**
     * OldBaseActivity does not call this itself; the subclasses shown here call it from their own
     * onCreate after setContentView.
     */
    protected abstract void findView();

    @Override
    protected String getSSOLoginAction() {
        return "com.dallavan.hospital.logout.action";
    }

    @Override
    protected void loginDialog(Intent intent) {
        // An intent without a pushInfo extra is ignored, so the dialog appears only for a push
        // payload, and its description becomes the dialog message.
        PushInfoVo pushInfoVo = (PushInfoVo) intent
                .getSerializableExtra("pushInfo");
        if (pushInfoVo != null) {
            // Dismisses the earlier dialog before logout builds a new one, so two dialogs never
            // stack.
            if (loginBuilder != null) {
                loginBuilder.dismiss();
            }
            logout(pushInfoVo.description);
        }
    }

    @Override
    protected int getActionBarBg() {
        return R.color.bg_actionbar;
    }

    @Override
    protected int getCenterTitleColor() {
        return R.color.text_green;
    }

    @Override
    protected String getCloseAction() {
        // logout broadcasts this same action string when the user confirms.
        return "com.dallavan.hospital.close.action";
    }

    protected void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginBuilder != null) {
            loginBuilder.dismiss();
        }
        if(urlMap!=null){
            urlMap.cleanAll();
        }
    }

    /**
     * Takes 80 percent of the screen width, multiplying before dividing so integer division keeps
     * precision; a 1080-pixel-wide screen gives 1080 * 80 / 100 = 864.
     */
    protected int getDialogWidth() {

        return ScreenSizeUtil
                .getScreenWidth(baseContext) * 80 / 100;
    }


    /**
     * Shows a fixed load-failure message that asks the user to tap to retry.
     */
    protected void showErrorView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        } else if (viewHelper != null) {
            viewHelper.showError("加载失败，点击重试");
        }
    }

    protected void showErrorView(String content) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(content);
        } else if (viewHelper != null) {
            viewHelper.showError(content);
        }
    }

    protected void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        } else if (viewHelper != null) {
            viewHelper.showEmpty();
        }
    }

    protected void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        } else if (viewHelper != null) {
            viewHelper.showLoading();
        }
    }

    /**
     * Clears any error, empty or loading state; it undoes the three show methods above.
     */
    protected void hideView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoror();
        } else if (viewHelper != null) {
            viewHelper.restore();
        }
    }


    protected void logout(String description) {
        if (baseLayoutInflater == null) {
            baseLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Each call builds a new dialog and overwrites loginBuilder, so only the latest one is
        // dismissed on destroy.
        loginBuilder = new Dialog(baseContext,
                R.style.alertDialogTheme);
        // The dialog cannot be cancelled, so the back key does not close it; it closes only
        // through the delect button below.
        loginBuilder.setCancelable(false);
        loginBuilder.show();
        // The content is inflated and attached after show(), with its width set to getDialogWidth
        // and its height set to wrap the content.
        loginDialog = baseLayoutInflater.inflate(R.layout.logout_push_alert1,
                null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);

        loginBuilder.setContentView(loginDialog, layoutParams);
        ((TextView) loginDialog.findViewById(R.id.message))
                .setText(description);
        loginDialog.findViewById(R.id.delect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // On confirm, the user and the cached index, weather and dynamic
                        // preference entries are cleared before the close broadcast and the login
                        // screen start; this activity is not finished here.
                        loginBuilder.dismiss();
                        // 清除用户信息
                        application.clearInfo();
                        TPreferences.getInstance().setStringData(
                                "index", null);
                        TPreferences.getInstance().setStringData(
                                "weather", null);
                        TPreferences.getInstance().setStringData(
                                "dynamic", null);

                        Intent i = new Intent(
                                "com.dallavan.hospital.close.action");
                        sendBroadcast(i);

                        // 跳转到登陆页面
                        Intent intent = new Intent(baseContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                });
    }

    protected void showShortToast(String text) {
        application.showShortToast(text);
    }

    protected void showLongToast(String text) {
        application.showLongToast(text);
    }

    /**
     * Reuses a dialog that is already held; the message comes from the process_text string
     * resource.
     */
    protected void showProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).build(false,
                    getDialogWidth()).message(getResources().getString(R.string.process_text));
        }
        progressDialog.show();
    }

    protected void dismissProcessDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProcessDialog build a new dialog and makes
            // a second dismiss call do nothing.
            progressDialog = null;
        }
    }

    protected void hideSoftInput() {
        // Hides the keyboard only when some view has focus and that view has a window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void checkInfo() {
        // An empty idcard on the logged-in user sends the user to the info completion screen and
        // closes this one; a filled idcard leaves everything as it is.
        if (StringUtil.isEmpty(application.getLoginUser().idcard)) {
            showShortToast("证件号码还未填写，请先完善信息！");
            Intent intent = new Intent(baseContext, CompleteInfoActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
