/*
 * Lets the user switch push notifications, and their sound and vibration, on or off, storing each
 * choice under its key as "1" or "0" in TPreferences. findView loads the stored values into the
 * check boxes before setClick attaches any listener, so opening the screen writes nothing back;
 * after that each tick is saved at once. The public static isOn lets other code read the same
 * settings without opening this screen.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 消息通知设置：是否接收新消息通知，以及通知时的声音和振动。保存在本地（"1" 开，"0" 关，默认开）。
 */
public class NotificationActivity extends BaseActivity {
    /**
     * These keys are shared with every caller of isOn, so renaming them leaves already saved
     * values unread.
     */
    public static final String KEY_PUSH = "notifyPush";
    public static final String KEY_SOUND = "notifySound";
    public static final String KEY_VIBRATE = "notifyVibrate";

    private TitleActionBar mActionBar;
    private CheckBox mPushCb, mSoundCb, mVibrateCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        // Sound and vibration only save their own flag; the push box also re-evaluates whether
        // those two can be edited.
        bind(mSoundCb, KEY_SOUND);
        bind(mVibrateCb, KEY_VIBRATE);
        mPushCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save(KEY_PUSH, isChecked);
                refreshEnabled();
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPushCb = (CheckBox) findViewById(R.id.cb_push);
        mSoundCb = (CheckBox) findViewById(R.id.cb_sound);
        mVibrateCb = (CheckBox) findViewById(R.id.cb_vibrate);

        mActionBar.setTitle("消息通知");
        // These setChecked calls run while no listener is attached, so they do not trigger save.
        mPushCb.setChecked(isOn(KEY_PUSH));
        mSoundCb.setChecked(isOn(KEY_SOUND));
        mVibrateCb.setChecked(isOn(KEY_VIBRATE));
        refreshEnabled();
    }

    /** 声音和振动只在接收通知时可调 */
    private void refreshEnabled() {
        // Disabling leaves the sound and vibration boxes at their saved state; turning push back
        // on makes the same values editable again.
        mSoundCb.setEnabled(mPushCb.isChecked());
        mVibrateCb.setEnabled(mPushCb.isChecked());
    }

    private void bind(CheckBox checkBox, final String key) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save(key, isChecked);
            }
        });
    }

    private void save(String key, boolean on) {
        TPreferences.getInstance().setStringData(key, on ? "1" : "0");
    }

    /**
     * Only a stored "0" reads as off; any other value, including one never saved, reads as on.
     */
    public static boolean isOn(String key) {
        return !"0".equals(TPreferences.getInstance().getStringData(key));
    }
}
