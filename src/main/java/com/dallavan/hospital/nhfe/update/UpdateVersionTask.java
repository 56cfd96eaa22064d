/*
 * Runs the update check off the UI thread: doInBackground calls isUpdate on the shared
 * UpdateVersion, and onPostExecute shows the update dialog on the UI thread only when that check
 * returned true.
 */
package com.dallavan.hospital.nhfe.update;

import android.content.Context;
import android.os.AsyncTask;

public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {

  private UpdateVersion mUpdateVersion;

  public UpdateVersionTask(Context context, String downloadDir) {
    mUpdateVersion = UpdateVersion.getInstance(context, downloadDir);
  }

  @Override
  protected Boolean doInBackground(Void... voids) {

    if (mUpdateVersion != null) {
      return mUpdateVersion.isUpdate();
    } else {
      return false;
    }
  }


  @Override
  protected void onPostExecute(Boolean update) {
    // A false result shows nothing, not even the no-new-version dialog that version() would show.
    if (update) {
      mUpdateVersion.doNewVersionUpdate();
    }
  }
}
