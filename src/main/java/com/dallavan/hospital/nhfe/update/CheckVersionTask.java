/*
 * Runs a manual update check. A toast announces the check, the shared UpdateVersion queries the
 * server on a background thread, and the answer is handled back on the main thread. If there is a
 * newer version, the update prompt is shown; otherwise a dialog says the installed version is
 * current.
 */
package com.dallavan.hospital.nhfe.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.app.tanklib.util.AppInfoUtil;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.view.CustomDialog;

/**
 * 手动检查更新：与 UpdateVersionTask 相同，在后台向服务器查询版本，但结果总会告知用户——
 * 有新版本时弹出更新提示，否则提示已是最新版。
 */
public class CheckVersionTask extends AsyncTask<Void, Object, Boolean> {

    private AppApplication mApplication;
    private Context mContext;
    private UpdateVersion mUpdateVersion;

    public CheckVersionTask(AppApplication application, Context context, String downloadDir) {
        mApplication = application;
        mContext = context;
        // 单例只记住第一次的 Context，重新绑定到当前页面，提示框才显示在这里
        UpdateVersion.release();
        mUpdateVersion = UpdateVersion.getInstance(context, downloadDir);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mApplication.showShortToast("正在检查新版本...");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a background thread. Whatever isUpdate returns decides which branch
        // onPostExecute takes.
        return mUpdateVersion.isUpdate();
    }

    @Override
    protected void onPostExecute(Boolean update) {
        super.onPostExecute(update);
        if (update) {
            mUpdateVersion.doNewVersionUpdate();
        } else {
            // The dialog is built on the page Context passed to the constructor, not on the
            // application, so it belongs to that page's window.
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            // The version name is read from the installed package at the moment the result
            // arrives.
            builder.setContent("当前版本:" + AppInfoUtil.getVersionName(mContext) + ",\n已是最新版,无需更新!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
