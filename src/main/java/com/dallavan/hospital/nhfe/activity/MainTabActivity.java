/*
 * Hosts the home, message and my tabs as three fragments that are added once and switched by show
 * and hide, with the selected tab's text in green. Tabs refresh through setUserVisibleHint:
 * onPostCreate hides tabs 1 and 2 and shows tab 0, and showTab tells the old tab it is hidden
 * before telling the new one it is visible. A receiver for the login success, close and home
 * message count broadcasts refreshes the current tab, dismisses the login dialog on close, and
 * updates the unread badge. The activity also starts a version update task, copies a picked avatar
 * image into the store directory, and leaves the back key to ExitUtil.
 */
package com.dallavan.hospital.nhfe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.fragment.index.HomeFragment;
import com.dallavan.hospital.nhfe.fragment.index.MessageFragment;
import com.dallavan.hospital.nhfe.fragment.index.MyFragment;
import com.dallavan.hospital.nhfe.model.account.LoginUser;
import com.dallavan.hospital.nhfe.update.UpdateVersionTask;
import com.dallavan.hospital.nhfe.util.ExitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 主页：首页、消息、我的三个页签。页签只在显示时通过 setUserVisibleHint 刷新；
 * 退出登录发出的关闭广播不关闭本页，只刷新当前页签。
 */
public class MainTabActivity extends OldBaseActivity {
    /**
     * Request code for the avatar picker, checked in onActivityResult.
     */
    private static final int REQUEST_HEADER = 1;
    /**
     * fragments[i] belongs to tabs[i]. The three fragments are created with the activity and
     * reused for its whole life.
     */
    private final Fragment[] fragments = {new HomeFragment(), new MessageFragment(), new MyFragment()};
    private TextView[] tabs;
    private TextView msgCountTv;
    /**
     * -1 until the first showTab, so that call never matches the current tab and has no previous
     * tab to hide.
     */
    private int current = -1;
    private UpdateVersionTask updateVersionTask;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login success and close broadcasts refresh the shown tab, while the message count
            // broadcast only updates the badge. This reads fragments[current], so it relies on
            // showTab(0) having run in onPostCreate.
            if (!"com.dallavan.hospital.message.homecount".equals(intent.getAction())) {
                fragments[current].setUserVisibleHint(true);
            }
            // the forced-logout dialog was answered on another screen
            if ("com.dallavan.hospital.close.action".equals(intent.getAction()) && loginBuilder != null) {
                loginBuilder.dismiss();
            }
            // Every broadcast re-reads the static AppApplication.messageCount for the badge.
            showMessageCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        findView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three fragments go into the same container in one transaction; showTab then decides
        // which one is visible.
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_content, fragments[i]);
            // Copied into a final local so each listener captures its own tab number rather than
            // the loop variable.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        transaction.commit();
        // Three actions: login success, the close action and the home message count.
        IntentFilter filter = new IntentFilter(Constants.LOGIN_SUCCESS_ACTION);
        filter.addAction("com.dallavan.hospital.close.action");
        filter.addAction("com.dallavan.hospital.message.homecount");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
        // limits the receiver to broadcasts sent from inside this app. Older versions fall back to
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Gets the store directory path from the application; the task is cancelled again in
        // onDestroy.
        updateVersionTask = new UpdateVersionTask(this, ((AppApplication) getApplication()).getStoreDir());
        updateVersionTask.execute();
    }

    @Override
    protected void findView() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_my)};
        msgCountTv = (TextView) findViewById(R.id.tv_msg_count);
    }

    /** 退出登录时其它页面关闭，主页留下 */
    @Override
    protected String getCloseAction() {
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the tabs have their views now: hide all but the first and tell each whether it shows
        for (int i = 1; i < fragments.length; i++) {
            fragments[i].setUserVisibleHint(false);
        }
        showTab(0);
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing, so its fragment gets no extra
        // refresh.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // The selected tab is green and the others gray, set in the same pass as show and
            // hide.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.text_green : R.color.text_gray));
        }
        // commitNow applies the show and hide at once, before the visibility hints below are sent.
        transaction.commitNow();
        // The old tab hears that it is hidden before the new one hears that it is visible.
        if (current >= 0) {
            fragments[current].setUserVisibleHint(false);
        }
        current = index;
        fragments[index].setUserVisibleHint(true);
    }

    private void showMessageCount() {
        // The badge shows the count and is gone when the count is 0 or less.
        msgCountTv.setText(String.valueOf(AppApplication.messageCount));
        msgCountTv.setVisibility(AppApplication.messageCount > 0 ? View.VISIBLE : View.GONE);
    }

    /** 更换头像：相册或相机由设备提供 */
    public void showCamera() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_HEADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or a result without a URI are ignored.
        if (requestCode != REQUEST_HEADER || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A fixed file name in the store directory, so each new avatar overwrites the last one.
        File header = new File(application.getStoreDir() + "headerView.jpg");
        // try-with-resources closes both streams even on failure. Any error shows a toast and
        // returns before the user is changed.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(header)) {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            application.showShortToast("头像保存失败");
            return;
        }
        // The file URI is stored on the user and saved through setLoginUser, then a broadcast
        // tells other screens to reload the avatar.
        LoginUser user = application.getLoginUser();
        user.header = Uri.fromFile(header).toString();
        application.setLoginUser(user);
        sendBroadcast(new Intent("com.dallavan.hospital.action.header"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and handed to ExitUtil instead of simply finishing this
            // activity.
            ExitUtil.ExitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: removes the receiver and cancels the update task created there.
        unregisterReceiver(receiver);
        updateVersionTask.cancel(true);
    }
}
