/*
 * Base activity that adds shared lifecycle extras to its subclasses: an optional player entrance
 * and a suspended controller view attached to the content root, a ScreenMask night overlay created
 * in onCreate, and MobclickAgent page and session tracking around resume and pause. Subclasses
 * tune this through the overridable hooks for status bar translucency, night mode, suspension and
 * the ptf string. onCreate does not call initSuspension, so a subclass has to call it itself, or
 * the player objects stay null.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixneren.player.widget.PlayerSuspendControllerView;
import com.ixneren.reader.ui.util.StatusBarUtils2;
import com.ixneren.reader.util.PlayEntranceUtil;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.swipe.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class AnalyticsSupportedActivity extends SwipeBackActivity {

    private PlayEntranceUtil playEntranceUtil;
    private PlayerSuspendControllerView mSusView;
    protected ScreenMask mNightHelper;

    /**
     * Returns without creating anything when getIsSuspension is false, which leaves
     * playEntranceUtil and mSusView null; that is why the lifecycle callbacks null-check both.
     */
    protected void initSuspension() {
        if (!getIsSuspension())
            return;
        playEntranceUtil = new PlayEntranceUtil(getPtf());
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        playEntranceUtil.attach(rootView, this);
        initPlayerSuspendView(rootView);
    }

    /**
     * Adds the controller view to the content root, pinned to the bottom with a 50dp bottom margin
     * that DeviceInfo2 converts to pixels.
     */
    private void initPlayerSuspendView(ViewGroup rootView) {
        /**
         * 播放入口的位置移动
         */
        int marginBottom = DeviceInfo2.dpToPx(50);
        mSusView = new PlayerSuspendControllerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = marginBottom;
        rootView.addView(mSusView, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldStatusBarTranslucent()) {
            StatusBarUtils2.setTranslucentStatusBar(this);
        }
        // Created on every onCreate. onResume, onPause and onDestroy use mNightHelper without a
        // null check, so it must exist before they run.
        mNightHelper = ScreenMask.create(this, allowNightMode());
    }

    protected boolean allowNightMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playEntranceUtil != null)
            playEntranceUtil.onResume();
        if (mSusView != null)
            mSusView.refresh();
        mNightHelper.show();
        // The analytics calls are wrapped so that a failure in the agent cannot break onResume.
        // The page name is this.toString(), the same string onPause passes to onPageEnd.
        try {
            MobclickAgent.onPageStart(this.toString());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        if (playEntranceUtil != null)
            playEntranceUtil.onPause();
        mNightHelper.onAttached();
        try {
            MobclickAgent.onPageEnd(this.toString());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playEntranceUtil != null)
            playEntranceUtil.onDestroy();
        if (mSusView != null)
            mSusView.release();
        mNightHelper.release();
        mNightHelper = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dismisses the night overlay if it still exists, then applies the exit animation from
     * overridePendingTransition, which subclasses can replace.
     */
    @Override
    public void finish() {
        super.finish();
        if (mNightHelper != null) {
            mNightHelper.dismiss();
        }
        overridePendingTransition();
    }

    protected void overridePendingTransition() {
        overridePendingTransition(R.anim.anim_myself, R.anim.back_exit);
    }

    protected boolean getIsSuspension() {
        return true;
    }

    protected String getPtf() {
        return "";
    }

    /**
     * Calls super.finish directly, which skips this class's finish override, so neither the
     * dismiss nor the custom transition runs; the overlay is only hidden.
     */
    @Override
    public void toFinish() {
        super.finish();
        if (mNightHelper != null) {
            mNightHelper.hideOverlay(false);
        }
    }

    protected boolean shouldStatusBarTranslucent() {
        return true;
    }
}
