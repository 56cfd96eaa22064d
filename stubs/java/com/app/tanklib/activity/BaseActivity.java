/* Replacement for the tanklib library (the maker's own, not to be had): base activity of the old screens. */
package com.app.tanklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.view.BsoftActionBar;

/**
 * Keeps the activity as {@link #baseContext}, binds the title bar on request, and listens for two
 * app-wide broadcasts while the screen exists: the close action finishes it, the SSO (forced
 * logout) action is handed to {@link #loginDialog(Intent)}.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context baseContext;
    protected BsoftActionBar actionBar;

    private final BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getCloseAction())) {
                finish();
            } else if (getSSOLoginAction().equals(intent.getAction())) {
                loginDialog(intent);
            }
        }
    };

    /** Broadcast action that makes the screen show the forced-logout dialog. */
    protected abstract String getSSOLoginAction();

    protected abstract void loginDialog(Intent intent);

    /** Colour resource id of the title bar. */
    protected abstract int getActionBarBg();

    /** Colour resource id of the title text. */
    protected abstract int getCenterTitleColor();

    /** Broadcast action that closes every open screen; null for a screen that stays. */
    protected abstract String getCloseAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        IntentFilter filter = new IntentFilter();
        if (getCloseAction() != null) {
            filter.addAction(getCloseAction());
        }
        filter.addAction(getSSOLoginAction());
        // Only broadcasts sent from inside this app (the flag exists from API 33).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(baseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(baseReceiver, filter);
        }
    }

    /**
     * Binds {@link #actionBar} to the title bar of the content view (the layouts give it
     * {@code @id/actionbar}; it is found by its type, so this library needs no app id) and applies
     * the bar and title colours.
     */
    protected void findActionBar() {
        actionBar = find(getWindow().getDecorView());
        actionBar.setBackGround(ContextCompat.getColor(this, getActionBarBg()));
        actionBar.setTitleColor(ContextCompat.getColor(this, getCenterTitleColor()));
    }

    private static BsoftActionBar find(View view) {
        if (view instanceof BsoftActionBar) {
            return (BsoftActionBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BsoftActionBar found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(baseReceiver);
    }
}
