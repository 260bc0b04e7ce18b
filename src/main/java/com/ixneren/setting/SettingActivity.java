/*
 * Settings screen whose only active control is a push-notification switch. onCreate sets the
 * layout, calls initSuspension and then setupViews. setupViews makes the back arrow act as the
 * back button, sets the switch from JPushManager's stopped flag, and then attaches the listener
 * that stops or resumes push.
 */
package com.ixneren.setting;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.cysanor.voicebook.common.view.SwitchButton;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

public class SettingActivity extends AnalyticsSupportedActivity {

    private static final String TAG = "SettingActivity";
    private TitleBarView titleBar;
    private SwitchButton pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_layout);
        initSuspension();
        setupViews();
    }

    private void setupViews() {
        // Logs the push registration ID for debugging only.
        LogUtil.d(TAG, JPushInterface.getRegistrationID(this));
        titleBar = findViewById(R.id.title_bar_view);
        pushSwitch = findViewById(R.id.switch_push1);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(getResources().getString(R.string.settings));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onRightClick(int viewId) {
            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        boolean isStopPush = JPushManager.isPushStopped(this);
        LogUtil.d(TAG, isStopPush ? "stopPush" : "resumePush");
        // Checked means push is on, the inverse of the stopped flag. It is set before the listener
        // is attached, so this initial state cannot call stopPush or resumePush.
        pushSwitch.setChecked(!isStopPush);
        pushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                LogUtil.d(TAG, isChecked? "Checked": "UnChecked");
                // Each toggle by the user calls JPushManager directly, with no confirmation.
                if (isChecked) {
                    JPushManager.resumePush(SettingActivity.this);
                } else {
                    JPushManager.stopPush(SettingActivity.this);
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return SettingActivity.class.getSimpleName();
    }
}
