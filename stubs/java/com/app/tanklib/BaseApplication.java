/* Replacement for the tanklib library (the maker's own, not to be had): the base Application, which starts AppContext and keeps the screen width. */
package com.app.tanklib;

import android.app.Application;

public class BaseApplication extends Application {
    private static int widthPixels;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        widthPixels = getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width in px. */
    public static int getWidthPixels() {
        return widthPixels;
    }
}
