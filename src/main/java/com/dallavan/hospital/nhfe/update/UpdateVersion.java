/*
 * Checks the server for a newer build and drives the update prompt and the start of the download.
 * One shared instance keeps the Context and download directory from its first creation until
 * release() clears it. getServerVersionCode sends the installed version code to the "version"
 * endpoint and caches the reply. version() and isUpdate() both call it first and treat a reply
 * with an empty des or appurl as no update, storing "0" or "1" under the "newUp" preference.
 * doNewVersionUpdate builds its prompt from that cached reply, and its update button starts an
 * UpdateThread.
 */
package com.dallavan.hospital.nhfe.update;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.update.UpdateInfoVo;
import com.dallavan.hospital.nhfe.view.CustomDialog;

/**
 * 版本检查与更新
 *
 */
public class UpdateVersion {

  private Context mContext;

  private UpdateInfoVo mUpdateInfoVo;

  private static UpdateVersion mUpdateVersion;

  private UpdateThread mUpdateThread;

  private String mDownloadDir;

  private UpdateVersion(Context context, String downloadDir) {
    mContext = context;
    mDownloadDir = downloadDir;
  }

  /**
   * The arguments are used only when no instance exists. Later calls return the existing instance
   * with its first context and directory, until release() is called.
   */
  public static UpdateVersion getInstance(Context context, String downloadDir) {
    if (mUpdateVersion == null) {
      mUpdateVersion = new UpdateVersion(context, downloadDir);
    }
    return mUpdateVersion;
  }

  /**
   * Does the fetch and then shows the dialog in one call. If the fetch fails, no preference is
   * written and no dialog appears.
   */
  public void version() {
    if (getServerVersionCode()) {

      // If either field is empty, the result is "no update", even when the server answered with
      // status 1.
      if (StringUtil.isEmpty(mUpdateInfoVo.des) ||
          StringUtil.isEmpty(mUpdateInfoVo.appurl)) {
        TPreferences.getInstance().setStringData("newUp", "0");
        notNewVersionShow();
      } else {
        TPreferences.getInstance().setStringData("newUp", "1");
        doNewVersionUpdate();
      }
    }
  }

  /**
   * Makes the same decision as version() but shows no dialog, so it can run off the UI thread.
   * Unlike version(), a failed fetch here also stores "0".
   */
  public boolean isUpdate() {
    if (getServerVersionCode()) {
      if (StringUtil.isEmpty(mUpdateInfoVo.des) ||
          StringUtil.isEmpty(mUpdateInfoVo.appurl)) {
        TPreferences.getInstance().setStringData("newUp", "0");
        return false;
      } else {
        TPreferences.getInstance().setStringData("newUp", "1");
        return true;
      }
    }
    TPreferences.getInstance().setStringData("newUp", "0");
    return false;
  }

  /**
   * 获取服务器上的版本信息
   *
   * @return 是否获取成功
   */
  private boolean getServerVersionCode() {
    // The installed version code is sent as a decimal string, so code 12 is sent as "12".
    ResultModel<UpdateInfoVo> info = HttpApi.getInstance().parserData(UpdateInfoVo.class,
        "version",
        new BsoftNameValuePair("appcode", "android_pub"),
        new BsoftNameValuePair("appversion", AppInfoUtil.getVersionCode(mContext) + ""));

    // Success needs a non-null result, statue equal to 1 and non-null data. On failure,
    // mUpdateInfoVo keeps any reply from an earlier call.
    if (info != null && info.statue == 1 && info.data != null) {
      mUpdateInfoVo = info.data;
      return true;
    }
    return false;
  }

  /**
   * 无新版本提示
   */
  private void notNewVersionShow() {
    String verName = AppInfoUtil.getVersionName(mContext);

    String str = "当前版本:" + verName + ",\n已是最新版,无需更新!";
    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
    builder.setContent(str);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * 版本更新
   */
  void doNewVersionUpdate() {

    // Needs mUpdateInfoVo filled by an earlier successful fetch. While the previous download
    // thread is alive, it only shows a toast, so a second download cannot be started.
    if (mUpdateThread != null && mUpdateThread.isAlive()) {
      Toast.makeText(mContext.getApplicationContext(), "正在下载最新版", Toast.LENGTH_SHORT).show();
    } else {
      //获取当前软件版本名
      String verName = AppInfoUtil.getVersionName(mContext);
      StringBuilder sb = new StringBuilder();
      sb.append("当前版本:").append(verName).append("\n");
      sb.append("发现新版本:").append("\n");
      if (mUpdateInfoVo.des != null) {
        // Turns each literal backslash-n pair in the server text into a real line break, so "fix
        // A\nfix B" shows on two lines.
        sb.append(StringUtil.replaceAll(mUpdateInfoVo.des, "\\n", "\n")).append("\n");
      }
      sb.append("是否更新?");

      // Type 2 is the forced case: only the update button is offered and the dialog is not
      // cancelable.
      if (mUpdateInfoVo != null && mUpdateInfoVo.type == 2) {
        //无法取消，只能更新
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setContent(sb.toString());
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            //下载安装
            downFile();
            dialog.dismiss();
          }
        });
        //系统默认返回键无效，必须下载文件
        builder.setCancelable(false);
        builder.create().show();

      } else {
        //可通过"暂不更新"取消更新
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setContent(sb.toString());
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            //下载安装
            downFile();
            dialog.dismiss();
          }
        });
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        // Also not cancelable, so this branch differs from the forced one only by the 暂不更新 button.
        builder.setCancelable(false);
        builder.create().show();
      }
    }
  }

  /**
   * 下载文件
   */
  private void downFile() {
    // Builds a fresh thread from the cached reply and keeps the reference so doNewVersionUpdate
    // can check isAlive.
    mUpdateThread = new UpdateThread(mContext, mDownloadDir, mUpdateInfoVo);
    mUpdateThread.start();
  }

  /**
   * Drops the shared instance so the next getInstance builds a new one with new arguments. A
   * running download thread is not stopped here.
   */
  public static void release() {
    mUpdateVersion = null;
  }
}
