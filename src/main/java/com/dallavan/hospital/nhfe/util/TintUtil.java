/*
 * On Android 4.4 and later, makes the activity's status bar translucent and paints the app's main
 * colour behind it through SystemBarTintManager. Earlier versions are left unchanged.
 */
package com.dallavan.hospital.nhfe.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.dallavan.hospital.nhfe.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TintUtil {
    public static void tint(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintColor(ContextCompat.getColor(activity, R.color.main));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

}
