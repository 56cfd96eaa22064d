/*
 * Shows the signed-in user's name, sex icon and avatar on the "my" tab and routes each menu row to
 * its screen, with most rows sending a signed-out user to the login screen instead. onCreateView
 * inflates the layout, then onActivityCreated finds the views and wires the clicks;
 * setUserVisibleHint registers a broadcast receiver once and repaints the header for the current
 * login state. The receiver updates the avatar, name and sex icon when other screens broadcast
 * changes. Logout posts to the server on a background thread, then clears local state on the UI
 * thread and repaints the header as signed out. onDestroy unregisters the receiver if it was
 * registered.
 */
package com.dallavan.hospital.nhfe.fragment.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;
import com.dallavan.hospital.nhfe.activity.app.consult.ConSearchListActivity;
import com.dallavan.hospital.nhfe.activity.my.NotesActivity;
import com.dallavan.hospital.nhfe.activity.my.record.MyRecordActivity;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.app.appoint.MyAppointActivity;
import com.dallavan.hospital.nhfe.activity.my.FeedbackActivity;
import com.dallavan.hospital.nhfe.activity.my.SettingActivity;
import com.dallavan.hospital.nhfe.activity.my.card.CardActivity;
import com.dallavan.hospital.nhfe.activity.my.family.FamilyActivity;
import com.dallavan.hospital.nhfe.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.IndexBaseFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyFragment extends IndexBaseFragment {


    /**
     * 头像
     */
    private SimpleDraweeView mAvatarIv;
    /**
     * 性别
     */
    private ImageView mSexIv;
    /**
     * 名字
     */
    private TextView mNameTv;
    /**
     * 我的预约
     */
    private LinearLayout mAppointLayout;
    /**
     * 家庭账户
     */
    private LinearLayout mFamilyLayout;
    /**
     * 完善信息
     */
    private LinearLayout mCompleteInfoLayout;
    /**
     * 卡包管理
     */
    private LinearLayout mCardManageLayout;
    /**
     * 意见反馈
     */
    private LinearLayout mFeedbackLayout;
    /**
     * 设置
     */
    private LinearLayout mSettingLayout;
    /**
     * 退出
     */
    private TextView mExitTv;
    /**
     * dialog
     */
    private Dialog mExitDialog;
    /**
     * dialog view
     */
    private View mDialogView;
    /**
     * Taken from the host activity in onActivityCreated and used only to inflate the logout
     * dialog's layout.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Recycled and set to null in onDestroy when it is non-null.
     */
    private Bitmap mBitmap;
    /**
     * 接收头像更新、信息完善的广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions read the current login user, so the broadcast only signals that
            // something changed; the new values are already stored on the user.
            if ("com.dallavan.hospital.action.header".equals(intent.getAction())) {
                mAvatarIv.setImageURI(Uri.parse(application.getLoginUser().header));
            } else if ("com.dallavan.hospital.complete.info".equals(intent.getAction())) {
                mNameTv.setText(application.getLoginUser().realname);
                // 设置性别图标
                if (application.getLoginUser().sexcode == 1) {
                    mSexIv.setImageResource(R.drawable.male);
                } else if (application.getLoginUser().sexcode == 2) {
                    mSexIv.setImageResource(R.drawable.female);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_my, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before any exit tap, because the exit dialog inflates its layout through
        // this inflater.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // findView has to run first, because setClick calls methods on the view fields and would
        // throw on null otherwise.
        findView();
        setClick();
    }

    @SuppressLint("InflateParams")
    protected void setClick() {
        // These three rows share one handler shape, so setLoginEntry looks each one up by id and
        // opens the screen only when signed in.
        setLoginEntry(R.id.ll_my_record, MyRecordActivity.class);
        setLoginEntry(R.id.ll_my_notes, NotesActivity.class);
        setLoginEntry(R.id.ll_my_consult, ConSearchListActivity.class);
        /**
         * 头像
         */
        mAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin already shows a toast and opens the login screen when signed out, so
                // nothing else is needed on the false path; the cast requires the host activity to
                // be MainTabActivity.
                if (isLogin()) {
                    ((MainTabActivity) getActivity()).showCamera();
                }
            }
        });
        /**
         * 我的预约
         */
        mAppointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(baseContext, MyAppointActivity.class);
                    startActivity(intent);
                }
            }
        });
        /**
         * 家庭账户
         */
        mFamilyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(baseContext, FamilyActivity.class);
                    startActivity(intent);
                }

            }
        });
        /**
         * 完善信息
         */
        mCompleteInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(baseContext, CompleteInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        /**
         * 卡包管理
         */
        mCardManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(baseContext, CardActivity.class);
                    startActivity(intent);
                }
            }
        });
        /**
         * 意见反馈
         */
        mFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(baseContext, FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        /**
         * 设置
         */
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is the only row here that opens without a login check.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        mExitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap of the exit text; it is shown before its
                // content view is set.
                mExitDialog = new Dialog(baseContext, R.style.alertDialogTheme);
                mExitDialog.show();
                mDialogView = mLayoutInflater.inflate(R.layout.logout_alert, null);
                // The width is 85% of the screen, multiplied before dividing so that integer
                // division loses as little as possible: a 1080-pixel screen gives 1080 * 85 =
                // 91800, then 91800 / 100 = 918 pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                mExitDialog.setContentView(mDialogView, lp);

                mDialogView.findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mExitDialog.dismiss();
                        // These three cached strings are set to null so that they are not reused
                        // after logout.
                        TPreferences.getInstance().setStringData("index", null);
                        TPreferences.getInstance().setStringData("weather", null);
                        TPreferences.getInstance().setStringData("dynamic", null);
                        // Both values are captured now, on the UI thread, because clearInfo runs
                        // later and the background thread needs the user id.
                        final String id = application.getLoginUser().id;
                        final Activity activity = getActivity();
                        // The logout request runs in the background and its result is ignored.
                        // Local logout goes ahead after it, whether or not the request succeeds
                        // (it must not clear the token that the request sends).
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                HttpApi.getInstance().post("auth/ainfo/logout", new BsoftNameValuePair("id", id));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The order matters: the close broadcast is sent first,
                                        // then local login data is cleared, and only then is the
                                        // header repainted, so setUserVisibleHint(true) takes its
                                        // signed-out branch.
                                        activity.sendBroadcast(new Intent("com.dallavan.hospital.close.action"));
                                        application.clearInfo();
                                        setUserVisibleHint(true);
                                    }
                                });
                            }
                        });
                    }
                });
                // Cancel only dismisses the dialog; nothing is cleared.
                mDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mExitDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The receiver is registered at most once, and only after the base class's isCreated flag
        // is set; on API 33 (TIRAMISU) and later it is registered as not exported, so only this
        // app's broadcasts reach it.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isReceiver && isCreated) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallavan.hospital.action.header");
            filter.addAction("com.dallavan.hospital.complete.info");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                baseContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                baseContext.registerReceiver(broadcastReceiver, filter);
            }
            isReceiver = true;
        }
        // The header is repainted only when the tab becomes visible; hiding it changes nothing.
        if (isVisibleToUser) {
            // 判断是否登录，显示用户信息
            if (application != null && application.isLogin() && application.getLoginUser() != null) {
                mNameTv.setText(application.getLoginUser().realname);
                mNameTv.setTextColor(ContextCompat.getColor(baseContext, R.color.text_black));
                // 设置性别图标
                if (application.getLoginUser().sexcode == 1) {
                    mSexIv.setImageResource(R.drawable.male);
                } else if (application.getLoginUser().sexcode == 2) {
                    mSexIv.setImageResource(R.drawable.female);
                }
                // An empty header keeps whatever avatar is already shown instead of parsing an
                // empty URI.
                if(!StringUtil.isEmpty(application.getLoginUser().header)){
                    mAvatarIv.setImageURI(Uri.parse(application.getLoginUser().header));
                }
                mExitTv.setVisibility(View.VISIBLE);
            } else {
                // The signed-out state shows gray placeholder text, clears both images and hides
                // the exit entry.
                mNameTv.setText("未登录");
                mNameTv.setTextColor(ContextCompat.getColor(baseContext, R.color.text_gray));
                mSexIv.setImageDrawable(null);
                mAvatarIv.setImageURI((Uri) null);
                mExitTv.setVisibility(View.GONE);
            }
        }
    }

    /** 需要登录的入口：我的档案、预约记录、我的咨询 */
    private void setLoginEntry(int id, final Class<?> screen) {
        // mainView must already be inflated, because the row is looked up in it by id.
        mainView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    startActivity(new Intent(baseContext, screen));
                }
            }
        });
    }

    /**
     * 判断是否登录，未登录时跳转到登录页
     *
     * @return 是否已登录
     */
    private boolean isLogin() {
        // Has side effects as well as a result: when signed out it shows a toast and starts the
        // login screen before returning false.
        if (!application.isLogin()) {
            Toast.makeText(application, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    protected void findView() {
        mAvatarIv = (SimpleDraweeView) mainView.findViewById(R.id.iv_avatar);
        mSexIv = (ImageView) mainView.findViewById(R.id.iv_sex);
        mNameTv = (TextView) mainView.findViewById(R.id.tv_name);
        mAppointLayout = (LinearLayout) mainView.findViewById(R.id.ll_my_appoint);
        mFamilyLayout = (LinearLayout) mainView.findViewById(R.id.ll_my_family);
        mCompleteInfoLayout = (LinearLayout) mainView.findViewById(R.id.ll_complete_info);
        mCardManageLayout = (LinearLayout) mainView.findViewById(R.id.ll_card_manage);
        mFeedbackLayout = (LinearLayout) mainView.findViewById(R.id.ll_feedback);
        mSettingLayout = (LinearLayout) mainView.findViewById(R.id.ll_setting);
        mExitTv = (TextView) mainView.findViewById(R.id.tv_exit);
    }

    /**
     * 获取头像的本地SD卡上路径
     *
     * @return 头像文件路径
     */
    private String getSDHeaderImageUrl() {
        // The file name is appended directly to the store directory, with no separator added.
        return application.getStoreDir() + "headerView.jpg";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy releases the bitmap's pixels and drops the reference.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // The receiver is unregistered only if setUserVisibleHint registered it; it is then set to
        // null, and isReceiver stays true, so the receiver is not registered again.
        if (broadcastReceiver != null && isReceiver) {
            baseContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
