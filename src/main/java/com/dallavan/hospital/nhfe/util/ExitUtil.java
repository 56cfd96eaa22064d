/*
 * Implements press-twice-to-exit: a first press, or one more than 2000 ms after the last prompt,
 * shows a toast and records the time; a quicker second press calls MobclickAgent.onKillProcess and
 * finishes the activity.
 */
package com.dallavan.hospital.nhfe.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class ExitUtil {
    private static long exitTime = 0;

    public static void ExitApp(Activity activity) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(activity.getApplication(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MobclickAgent.onKillProcess(activity);
            activity.finish();
        }
    }
}
