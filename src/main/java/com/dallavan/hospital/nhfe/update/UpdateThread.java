/*
 * Downloads the new package on its own thread, then opens the system installer. Every toast and
 * the install call are posted to a main-looper Handler, because this thread cannot touch the UI.
 * The file name carries appversion, so a new download of the same version overwrites the old file.
 * A failed download deletes the partial file.
 */
package com.dallavan.hospital.nhfe.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dallavan.hospital.nhfe.model.update.UpdateInfoVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包：把 appurl 下载到下载目录，完成后打开系统安装界面。
 */
public class UpdateThread extends Thread {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private Context mContext;
    private String mDownloadDir;
    private UpdateInfoVo mUpdateInfoVo;
    /**
     * Tied to the main looper, so anything posted from run() runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateThread(Context context, String downloadDir, UpdateInfoVo updateInfoVo) {
        // Holds the application context, so no page stays referenced while the download runs.
        mContext = context.getApplicationContext();
        mDownloadDir = downloadDir;
        mUpdateInfoVo = updateInfoVo;
    }

    @Override
    public void run() {
        toast("正在下载最新版");
        // Each version gets its own file. Downloading the same version again writes over the
        // earlier file.
        final File apk = new File(mDownloadDir, "update_" + mUpdateInfoVo.appversion + ".apk");
        HttpURLConnection connection = null;
        try {
            // mkdirs returns false if the directory already exists, and the result is ignored. A
            // real failure shows up when the file is opened and is handled in the catch.
            new File(mDownloadDir).mkdirs();
            connection = (HttpURLConnection) new URL(mUpdateInfoVo.appurl).openConnection();
            // 15 s to connect and 30 s between reads. A timeout throws and ends in the catch
            // branch, which deletes the file.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A non-200 answer returns before the file is created, so there is nothing to delete.
            // The finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                toast("下载失败，请稍后重试");
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file, so an incomplete package is never handed to the
            // installer.
            apk.delete();
            toast("下载失败，请稍后重试");
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when the loop has finished without an exception. The installer is then
        // started on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                install(apk);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called on the application context, not on an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.setDataAndType(uri, APK_MIME);
            // Lets the installer read the content Uri it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        }
        mContext.startActivity(intent);
    }

    /**
     * Can be called from any thread; the toast is always shown on the main thread.
     */
    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
