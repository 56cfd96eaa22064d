/* Stand-in for the umeng analytics service: does nothing. */
package com.umeng.analytics;

import android.content.Context;

/** Page and process events that would be reported for statistics; none is recorded or sent. */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
