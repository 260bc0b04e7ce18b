package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.com.chinatelecom.account.api.LogUtils;
import cn.com.chinatelecom.account.api.utils.AppInfo;
import cn.com.chinatelecom.account.api.utils.DeviceUtils;
import cn.com.chinatelecom.account.api.utils.TraceLog;
import cn.com.chinatelecom.account.api.utils.ViewSettings;
import cn.com.chinatelecom.account.sdk.LayoutProvider;

import com.bytedance.bdtracker.e;
import com.bytedance.bdtracker.h;

/**
 * Only one auth screen is tracked: the static instance lets other code reach and close the current
 * one.
 */
public final class AuthActivity extends Activity {
    private static AuthActivity instance = null;
    private AuthPresenter presenter;

    private LayoutProvider layoutProvider;
    private static final String TAG = "AuthActivity";

    /**
     * Returns the most recently created screen, or null once finishActivity has cleared it.
     */
    public static synchronized AuthActivity getInstance() {
        return instance;
    }

    private PreAuthReceiver preAuthReceiver = null;
    private e authManager = null;

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCancel();
        }
    };

    /**
     * Both the back key and the cancel listener end up here, so the two exits behave the same.
     */
    private void onCancel() {
        String url = ViewSettings.getCancelResult();
        e.a().a(url);
    }

    private void registerPreAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.com.chinatelecom.account.sdk.preAuth.Action");
            preAuthReceiver = new PreAuthReceiver();
            AuthActivity.this.registerReceiver(preAuthReceiver, intentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver field is set before registerReceiver runs, so a failed registration still
     * reaches unregisterReceiver, which throws; the catch keeps onDestroy going.
     */
    private void unregisterPreAuthReceiver() {
        try {
            if (preAuthReceiver != null) {
                AuthActivity.this.unregisterReceiver(preAuthReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the preAuth broadcast to the presenter while one exists.
     */
    private class PreAuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.onPreAuthReceived();
            }
        }
    }

    /**
     * Acts on the stored instance rather than on this object, and clears it, so repeated calls do
     * nothing.
     */
    public void finishActivity() {
        LogUtils.log(TAG, "finishActivity");
        synchronized (AuthActivity.class) {
            if (instance != null && !instance.isFinishing()) {
                instance.finish();
                instance = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published under the class lock that getInstance and finishActivity also take.
        synchronized (AuthActivity.class) {
            instance = this;
        }
        layoutProvider = h.a().b();
        int layoutId = layoutProvider.getAuthLayoutId();
        if (layoutId == 0) {
            finishActivity();
            return;
        }
        String appId = AppInfo.getAppId();
        String appKey = AppInfo.getAppKey(this);

        authManager = e.a();
        authManager.a(AuthActivity.this, false, appId);

        setContentView(layoutId);
        presenter = new AuthPresenter(AuthActivity.this, authManager, layoutProvider, cancelClickListener);

        // Registered only after the presenter exists. onDestroy clears the presenter before
        // unregistering, which is why the receiver still checks for null.
        registerPreAuthReceiver();

        TraceLog.forId(appId).setAppKey(appKey).setAction("Login").setDeviceInfo(DeviceUtils.getDeviceInfo(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        layoutProvider = null;
        authManager = null;
        unregisterPreAuthReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
