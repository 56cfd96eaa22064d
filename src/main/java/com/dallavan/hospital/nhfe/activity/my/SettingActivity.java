/*
 * Settings screen that links to account, notification, about and version-check actions. onCreate
 * inflates the layout, then findView binds the views and fills in the title, version label and
 * new-version marker, and finally setClick attaches listeners that rely on the views findView
 * bound. The account and notification entries go through isLogin first, which redirects to login
 * when no user is logged in. The about and version entries run without that check.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.update.CheckVersionTask;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

public class SettingActivity extends BaseActivity {

    private TitleActionBar mActionBar;
    private LinearLayout mAccountLayout,mNotificationLayout,mAboutLayout,mVersionLayout;
    private TextView mNewTv,mVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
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

        mAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account screen opens only when isLogin returns true; otherwise the user has
                // already been sent to login.
                if(isLogin()){
                    Intent intent=new Intent(mBaseContext,AccountActivity.class);
                    startActivity(intent);
                }

            }
        });

        mNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Intent intent=new Intent(mBaseContext,NotificationActivity.class);
                    startActivity(intent);
                }

            }
        });

        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mBaseContext,AboutActivity.class);
                startActivity(intent);

            }
        });


        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs a version check, passing the application, this context and the external
                // storage root path with a trailing slash appended.
                CheckVersionTask versionTask = new CheckVersionTask(mApplication,mBaseContext,Environment.getExternalStorageDirectory().getPath()+"/");
                versionTask.execute();

            }
        });

    }

    @Override
    public void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);

        mAccountLayout = (LinearLayout) findViewById(R.id.ll_account);
        mNotificationLayout = (LinearLayout) findViewById(R.id.ll_notification);
        mAboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        mVersionLayout = (LinearLayout) findViewById(R.id.ll_version);

        mNewTv = (TextView) findViewById(R.id.tv_new);
        mVersionTv = (TextView) findViewById(R.id.tv_version);

        mActionBar.setTitle("系统设置");

        // Prefixes the installed version name with "V", so a version name of 2.3 displays as V2.3.
        mVersionTv.setText("V"+AppInfoUtil.getVersionName(this));

        // The new-version marker becomes visible only when the stored "newUp" preference is
        // exactly "1". An absent, empty or other value leaves the visibility set by the layout
        // unchanged.
        String newUp=TPreferences.getInstance().getStringData("newUp");
        if (!StringUtil.isEmpty(newUp)&&"1".equals(newUp)){
            mNewTv.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns true when mApplication reports a logged-in user. Otherwise it shows a toast, opens
     * LoginActivity and returns false, so callers skip their own navigation and the user lands on
     * the login screen instead.
     */
    private boolean isLogin() {
        boolean flag = true;
        if (!mApplication.isLogin()) {
            showShortToast("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            flag = false;
        }

        return flag;
    }
}
