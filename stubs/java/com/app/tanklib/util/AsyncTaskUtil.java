/* Replacement for the tanklib library (the maker's own, not to be had): stops a screen's background task. */
package com.app.tanklib.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

    /** Cancels the task unless it is null or already finished. */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
