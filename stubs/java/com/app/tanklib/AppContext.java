/* Replacement for the tanklib library (the maker's own, not to be had): the application context for code that has none at hand. */
package com.app.tanklib;

import android.content.Context;

public class AppContext {
    private static Context context;

    /** Called by the application in onCreate (BaseApplication does it). */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
