/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, titled from the "title" extra,
 * and loads the "url" extra. Every link is loaded back into the same WebView. Both the action bar
 * back button and the back key step back through the page history before leaving the screen.
 */
package com.dallavan.hospital.nhfe.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 网页：标题取自 extra "title"，在 WebView 中打开 extra "url"。链接在本页内打开，返回键先回退网页历史。
 */
public class WebActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private WebView mWebView;

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        findView();
        setClick();
        // Runs after findView, so the WebView already has its settings and clients when the first
        // page loads.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mWebView = (WebView) findViewById(R.id.webView);
        mActionBar.setTitle(mTitle);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    protected void back() {
        // Action bar back: go back one page while there is history, and finish when none is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed only when there is history; otherwise the normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown in super.onDestroy.
        mWebView.destroy();
        super.onDestroy();
    }
}
