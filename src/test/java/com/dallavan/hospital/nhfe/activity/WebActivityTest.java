/*
 * Starts WebActivity with a title and an address in its extras. It checks that the title is the
 * only text shown and that the WebView's last loaded URL is exactly that address.
 */
package com.dallavan.hospital.nhfe.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void showsTheTitleAndLoadsTheAddress() {
        WebActivity web = TestSupport.launch(WebActivity.class,
                new Intent().putExtra("title", "症状自查").putExtra("url", "http://127.0.0.1/view/index"));
        // Screen.texts must return just the title, so no other text view on the screen shows
        // anything.
        assertEquals("症状自查", Screen.texts(web));
        assertEquals("http://127.0.0.1/view/index", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
