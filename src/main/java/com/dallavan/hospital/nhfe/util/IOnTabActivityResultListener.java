/*
 * Callback carrying the three arguments of an activity result.
 */
package com.dallavan.hospital.nhfe.util;

import android.content.Intent;

public interface IOnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
