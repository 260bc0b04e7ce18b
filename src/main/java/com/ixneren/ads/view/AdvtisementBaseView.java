/*
 * Holds the ad id, page id, listener and a main-looper Handler shared by ad views. Both
 * constructor paths call the subclass's initView; the attribute path first reads adId and
 * autoLoad, while the context-only path leaves adId null and autoLoad false. postDelayed and
 * removeCallbacks go through the Handler, so release can drop all pending tasks, and after release
 * posts are silently ignored. pause and resume flip paused and call the subclass hooks only on a
 * real change. Regaining window focus schedules a delayed resume.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.Playable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.mianfeia.book.R;

public abstract class AdvtisementBaseView extends RelativeLayout {

    public static final String ADX_SDK_SOURCE = "ADX_SDK";
    public static final String ADX_AGGR_SOURCE = "ADX_AGGR";
    public static final String MEI_TU_SOURCE = "MEI_TU";

    public static final String GDT_SOURCE = "GDT";
    public static final String GDT_MD_SOURCE = "GDT_MD";
    public static final String GDT_MDWT_SOURCE = "GDT_MDWT";
    public static final String GDT_MD_VIDEO_SOURCE = "GDT_MD_VIDEO";
    public static final String GDT_FEED_SOURCE = "GDT_FEED";
    public static final String SHELFGIFT_SOURCE = "SHELFGIFT";
    public static final String TT_API_SOURCE = "TT_API";
    public static final String TT_API_02_SOURCE = "TT_API_02";
    public static final String TT_API_03_SOURCE = "TT_API_03";
    public static final String TT_SDK_SOURCE = "TT_SDK";
    public static final String GDT_ZXR_SOURCE = "GDT_ZXR";
    public static final String TT_VIDEO_SDK_SOURCE = "TT_VIDEO_SDK";
    public static final String TT_FEED_SOURCE = "TT_FEED";
    public static final String TT_FEED_DRAW_VIDEO_SOURCE = "TT_FEED_DRAW_VIDEO";
    public static final String TT_EXPRESS_SOURCE = "TT_EXPRESS";

    public static final String BAI_DU_SOURCE = "BAI_DU";
    public static final String BAI_DU_BIG_SOURCE = "BAI_DU_BIG";
    public static final String BAI_DU_URL_SOURCE = "BAI_DU_URL";
    public static final String BAI_DU_FEEDS_SOURCE = "BAI_DU_FEEDS";

    public static final String BD_FEEDS_SOURCE = "BD_FEEDS";
    public static final String BD_FEEDS_VIDEO_SOURCE = "BD_FEEDS_VIDEO";
    public static final String BD_FEEDS_ZNYX_SOURCE = "BD_FEEDS_ZNYX";
    public static final String GDT_MD_BIG_SOURCE = "GDT_MD_BIG";

    public static final String LY_SDK_SOURCE = "LY_SDK";
    public static final String GDT_SDK_SOURCE = "GDT_SDK";


    public static final String SIGMOB_SDK_SOURCE = "SIGMOB_SDK";


    protected String adId;
    protected Playable adViewListener;
    protected String pageId;
    protected Context context;
    protected Handler handler;
    /**
     * Stays false on the context-only constructor, which skips both the delayed request and
     * event-bus registration; getAdvertisementData requests only when this is false.
     */
    protected boolean autoLoad;
    //广告状态的管理类。
    protected AppPrefs adStateManager;

    //  广告的状态标志已经被暂停了
    protected boolean paused = false;
    private int focusDelayMs = 800;
    private boolean flagEnabled = true;
    /**
     * Resumes only if the view still has focus and is paused, and adViewListener.isRunning() returns true
     * or no listener is set.
     */
    private Runnable focusResumeTask = new Runnable() {

        @Override
        public void run() {
            boolean result = false;
            if (adViewListener != null) {
                result = adViewListener.isRunning();
            }else {
                result = true;
            }
            // Rechecked when the task runs because focus, the paused flag or the listener state
            // may have changed during the 200 ms delay.
            if (hasWindowFocus() && paused && result) {
                resume();
                paused = false;
            }
        }
    };

    protected AdvtisementBaseView(Context context) {
        super(context);
        this.context = context;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        initView();
    }

    public AdvtisementBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public AdvtisementBaseView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        loadAttributes(context, attrs, i);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Attributes are read by raw index; adId is null when the attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.adviewstyle);
        adId = a.getString(0);
        if (a.hasValue(1)) {
            autoLoad = a.getBoolean(1, true);
        } else {
            //不设置的，都是自动请求广告的
            autoLoad = true;
        }
        a.recycle();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        initView();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setAdViewListener(Playable adViewListener) {
        this.adViewListener = adViewListener;
    }

    public void loadAdOnAttach() {
        if (autoLoad) {
            long delay = 200;
            // "GG-31" is requested after 100 ms and every other id after 200 ms. The task checks
            // paused, and pause also removes it from the handler.
            if ("GG-31".equals(adId)){
                delay = 100;
            }
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        AdManager.requestAd(adId);
                    }
                }
            }, delay);
        }
        // Assigned even when autoLoad is false.
        adStateManager = AppPrefs.getInstance();
    }

    protected void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Routes removals to the view's own handler rather than the View message queue; it returns
     * true even when the handler is null.
     */
    @Override
    public boolean removeCallbacks(Runnable action) {
        if (handler != null) {
            handler.removeCallbacks(action);
        }
        return true;
    }

    public void getAdvertisementData() {
        if (!autoLoad) {
            AdManager.requestAd(adId);
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(action, delayMillis);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    protected void release() {
        // 一定要配置pause 为 true
        paused = true;
        cancelPendingCallbacks();
        handler = null;
        onRelease();
        context = null;
        adViewListener = null;
    }

    protected abstract void onRelease();

    protected abstract void onPauseAd();

    protected abstract void onResumeAd();

    protected abstract void initView();

    public abstract void onEventMainThread(AdvertData event);


    public final void pause() {
        // Repeat calls do nothing. Removing pending callbacks also drops a queued ad request and a
        // pending focus resume.
        if (!paused) {
            paused = true;
            cancelPendingCallbacks();
            onPauseAd();
        }
    }

    public final void resume() {
        if (paused) {
            paused = false;
            onResumeAd();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Pauses the ad when state is saved; it resumes through the focus path once the window has
        // focus again.
        pause();
        paused = true;
        return super.onSaveInstanceState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        boolean result = false;
        if (adViewListener != null) {
            result = adViewListener.isRunning();
        }else {
            result = true;
        }
        // When focus returns while the view is paused and the listener reports it is running (or
        // no listener is set), resume runs 200 ms later; losing focus cancels that pending resume.
        if (hasWindowFocus && paused && result) {
            postDelayed(focusResumeTask, 200);
        } else if (!hasWindowFocus) {
            removeCallbacks(focusResumeTask);
        }

    }

    protected void registerEventBus(Object object) {
        // Only autoLoad views are registered here, and unregisterEventBus checks the same flag, so
        // the two calls stay paired.
        if (true == autoLoad) {
            if (!EventBusManager.getDefault().isRegistered(object)) {
                EventBusManager.getDefault().register(object);
            }
        }
    }

    protected void unregisterEventBus(Object object) {
        if (true == autoLoad) {
            if (EventBusManager.getDefault().isRegistered(object)) {
                EventBusManager.getDefault().unregister(object);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


}
