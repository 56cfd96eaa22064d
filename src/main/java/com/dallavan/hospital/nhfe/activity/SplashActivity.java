/*
 * Routes the launch: if the "first" preference equals "1" it opens MainTabActivity, otherwise
 * GuideActivity, and it finishes itself so back never returns here.
 */
package com.dallavan.hospital.nhfe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.activity.guide.GuideActivity;

/**
 * 启动页：第一次打开时进入引导页，之后直接进入主页。
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean guided = "1".equals(TPreferences.getInstance().getStringData("first"));
        startActivity(new Intent(this, guided ? MainTabActivity.class : GuideActivity.class));
        finish();
    }
}
