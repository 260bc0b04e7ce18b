/*
 * Lays a full-screen night-color view over an Activity's window through WindowManager, not
 * touchable or focusable, so input still reaches the page beneath. show adds the view at full
 * opacity only in night mode while ReadSettings.isScreenOn is false and hides it otherwise;
 * setOverlayAlpha, updateLayout and hideOverlay touch the window only while shown is true. dismiss
 * schedules a pooled AlphaTask that sets alpha 0 after 500 ms, and release removes the view,
 * cancels pending tasks and drops its Activity and WindowManager references.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 遮罩层
 *
 * @description: 处理阅读页的遮罩
 */
public class ScreenMask {

    private Activity activity;
    private WindowManager windowManager;
    private View overlayView;
    private ReadSettings settings = null;
    /**
     * Filled by the constructor with this instance; dimPrevious and dismiss act on the entry
     * before the last one only when the list has two or more.
     */
    private List<ScreenMask> stack = new ArrayList<>();
    private boolean shown = false;
    private boolean nightMode;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Reusable AlphaTask objects; each task puts itself back here after it runs.
     */
    private List<AlphaTask> taskPool = new ArrayList<>(4);
    private LayoutParams layoutParams;

    public static ScreenMask create(Activity activity, boolean isNight) {
        return new ScreenMask(activity, isNight);
    }

    public static ScreenMask create(Activity activity) {
        return new ScreenMask(activity, true);
    }

    private ScreenMask(Activity activity, boolean isNight) {
        this.activity = activity;
        this.nightMode = isNight;
        windowManager = activity.getWindowManager();
        settings = ReadSettings.getInstance();
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
            LayoutParams.TYPE_APPLICATION,
            LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        this.stack.add(this);
    }

    public void show() {
        try {
            if (nightMode) {
                // The mask is added only while isScreenOn is false; when it is true any shown mask
                // is hidden at once, without animation.
                if (!settings.isScreenOn()) {
                    if(shown){
                        // An already shown mask is only restored to full opacity, so repeated show
                        // calls never add the view twice.
                        setOverlayAlpha(1f);
                    }else{
                        try {
                            if (overlayView == null) {
                                overlayView = new TextView(activity);
                                overlayView.setBackgroundColor(activity
                                                .getResources().getColor(R.color.read_night_mode_color));
                            } else if (overlayView.getParent() != null) {
                                ((ViewGroup) overlayView.getParent())
                                        .removeView(overlayView);
                            }
                            layoutParams.windowAnimations = 0;
                            layoutParams.alpha = 1f;
                            windowManager.addView(overlayView, layoutParams);
                            shown = true;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    hideOverlay(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dimPrevious(float alpha) {
        if (stack.size() >= 2) {
            // Sets the alpha of the entry just before the last in stack; with fewer than two
            // entries nothing changes.
            ScreenMask otherMask = stack.get(stack.size() - 2);
            otherMask.setOverlayAlpha(alpha);
        }
    }

    public void dismiss() {
        if (!stack.isEmpty()) {
            int last = stack.size() - 1;
            ScreenMask myMask = stack.get(last);
            // Only when this mask is the last entry is the one below it restored to full opacity.
            if (myMask == this && last >= 1) {
                ScreenMask other = stack.get(last - 1);
                other.setOverlayAlpha(1f);
            }
        }
        // After 500 ms a pooled task sets this mask's alpha to 0; the view stays in the window
        // until hideOverlay or release removes it.
        uiHandler.postDelayed(obtainTask(this, 0), 500);
        stack.remove(this);
    }

    public void release() {
        // hideOverlay already removes a shown view, so the direct removeView below runs only for a
        // view it didn't remove.
        boolean shown = hideOverlay(true);
        if (stack!=null) {
            stack.clear();
        }
        // Cancels pending AlphaTasks before the references below are cleared.
        uiHandler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            if (windowManager != null && !shown) {
                try {
                    windowManager.removeView(overlayView);
                }  catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            overlayView = null;
        }
        windowManager = null;
        activity = null;
        if (taskPool != null) {
            for (AlphaTask task : taskPool) {
                task.reset(null, 0);
            }
            taskPool.clear();
        }
    }

    public void onAttached(){
    }

    public boolean hideOverlay(boolean animate) {
        if (shown) {
            // With animate the view keeps alpha 1 and leaves through the
            // open_light_animation_style window animation; without it the alpha drops to 0 and the
            // view goes at once.
            layoutParams.windowAnimations = animate ? R.style.open_light_animation_style: 0;
            layoutParams.alpha = animate ? 1f : 0;
            try {
                windowManager.updateViewLayout(overlayView, layoutParams);
                windowManager.removeView(overlayView);
            }  catch (RuntimeException e) {
                e.printStackTrace();
            }
            // shown is cleared even if the window calls threw, so later calls treat the mask as
            // removed; the return value says whether a shown mask was taken down.
            shown = false;
            return true;
        }
        return false;
    }


    public void setOverlayAlpha(float alpha) {
        if (shown) {
            layoutParams.alpha = alpha;
            try {
                windowManager.updateViewLayout(overlayView, layoutParams);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param gravity see also {@link android.view.Gravity}
     */
    public void updateLayout(int width, int height, int gravity) {
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = gravity;
        // The values are stored either way; a hidden mask picks them up at its next addView in
        // show.
        if (shown) {
            windowManager.updateViewLayout(overlayView, layoutParams);
        }
    }


    private AlphaTask obtainTask(ScreenMask mask, float alpha) {
        // Reuses the first pooled task or makes a new one; either way reset sets its owner and
        // alpha.
        AlphaTask task = taskPool.isEmpty() ? new AlphaTask(mask, alpha) : taskPool.remove(0);
        task.reset(mask, alpha);
        return task;
    }

    class AlphaTask implements Runnable {

        private float alpha;
        private ScreenMask owner;

        public AlphaTask(ScreenMask mask, float alpha) {
            this.owner = mask;
            this.alpha = alpha;
        }

        public void reset(ScreenMask owner, float alpha) {
            this.owner = owner;
            this.alpha = alpha;
        }

        @Override
        public void run() {
            // Puts itself back in the pool after applying the alpha, so obtainTask can reuse it.
            owner.setOverlayAlpha(alpha);
            taskPool.add(this);
        }
    }

    /**
     * True exactly when isScreenOn is false, the ReadSettings condition that show checks before
     * adding the mask.
     */
    public static boolean isNightModeDisabled() {
        return !ReadSettings.getInstance().isScreenOn();
    }
}
