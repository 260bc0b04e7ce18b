/*
 * Shows no UI of its own; it turns an AdvertData event for its adId into a ShelfBottomDialog. A
 * visible ad of type 1 opens the dialog two seconds later, unless the host FrameActivity reports
 * its version dialog as showing or a boolean preference keyed by the ad id is set. It registers
 * and loads on attach, unregisters on detach, and exposes the dialog's showing state and
 * dismissal.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.dialog.ShelfBottomDialog;
import com.ixneren.reader.ui.util.AppPrefs;

public class AdvtisementShelfPopupView extends AdvtisementBaseView {
    private ShelfBottomDialog shelfDialog;
    /**
     * Static, so every instance shares it; it is read when the class loads.
     */
    private static AppPrefs sPrefs = AppPrefs.getInstance();

    public AdvtisementShelfPopupView(Context context) {
        super(context);
    }

    public AdvtisementShelfPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementShelfPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onRelease() {
        shelfDialog = null;
    }

    @Override
    public void onEventMainThread(final AdvertData data) {
        if (data != null && !TextUtils.isEmpty(data.getAdvId()) && data.getAdvId().equals(adId)) {
            if (data.isVisiable() && data.getAdType() == 1) {
                // The delayed check reads the version dialog and the preference when it runs, not
                // when the event arrives. The context must be a FrameActivity.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A true preference for this ad id suppresses the dialog, e.g. ad id 12
                        // looks up the key "12".
                        boolean prefsValue = (sPrefs != null) ? sPrefs.getBooleanPref("" + data.getId()) : false;
                        if (!((FrameActivity) context).isVersionDialogShow() && !prefsValue) {
                            shelfDialog = ShelfBottomDialog.newInstance(data);
                            shelfDialog.show((Activity) context);
                        }
                    }
                }, 2 * 1000);
            }
        }
    }

    /**
     * False before any dialog was created and after onRelease.
     */
    public boolean isDialogShowing() {
        if (shelfDialog != null) {
            return shelfDialog.isShowing();
        }
        return false;
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            shelfDialog.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerEventBus(this);
        loadAdOnAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
    }
}
