/* Stand-in for the China Telecom account SDK (not served by any registry): drives the auth screen. The operator's login service is not part of this build, so the screen answers "not available" at once: it takes the cancel path, and the caller gets the cancel result. */
package cn.com.chinatelecom.account.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.com.chinatelecom.account.sdk.LayoutProvider;

import com.bytedance.bdtracker.e;

public class AuthPresenter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View.OnClickListener cancelListener;

    public AuthPresenter(AuthActivity activity, e authManager, LayoutProvider layoutProvider, View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AuthPresenter.this.cancelListener != null) {
                    AuthPresenter.this.cancelListener.onClick(null);
                }
            }
        });
    }

    public void onPreAuthReceived() {
    }

    public void release() {
        cancelListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
