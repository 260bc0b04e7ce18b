/*
 * Overlays an activity with a solid-coloured view to dim it for night reading, by one of two paths
 * chosen by whether swipeBackLayout is set. Without it, the view is a separate window added
 * through the activity's WindowManager; with it, the view sits on top of the swipe layout's
 * children inside a new FrameLayout. Each helper adds itself to a static list when created and
 * removes itself in release, so dimPreviousActivity can reach the helper registered just before
 * the newest one. applyNightMode shows the overlay, and updateAlpha and hideNightView act on it
 * only while nightShown is true. setSwipeBackLayout has to come before applyNightMode for the
 * layout path to be taken.
 */
package com.cysanor.voicebook.common.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.swipe.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityNightHelperNew {

  private Activity activity;
  /**
   * True from a show in applyNightMode until hideNightView; updateAlpha and hideNightView return
   * early while it is false.
   */
  private boolean nightShown = false;
  public SwipeBackLayout swipeBackLayout;
  private FrameLayout wrapperLayout;

  /**
   * Last alpha sent to the overlay window by updateAlpha, used to skip identical updates; it
   * starts at 0, so a first call with 0 changes nothing.
   */
  private float lastAlpha;

  private View nightView;

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  /**
   * Helpers in creation order; an entry stays until its release runs, and dimPreviousActivity
   * reads the second-to-last one.
   */
  private static List<ActivityNightHelperNew> instances = new ArrayList<ActivityNightHelperNew>();

  public static ActivityNightHelperNew create(Activity activity, boolean nightModeEnabled) {
    return new ActivityNightHelperNew(activity, nightModeEnabled);
  }

  public static ActivityNightHelperNew create(Activity activity) {
    return new ActivityNightHelperNew(activity, true);
  }

  private boolean nightModeEnabled;

  private ActivityNightHelperNew(Activity activity, boolean nightModeEnabled) {
    this.activity = activity;
    this.nightModeEnabled = nightModeEnabled;
    // Registration happens in the constructor, so every create call adds one entry to instances.
    instances.add(this);
  }

  public void onProgress(int position) {

  }

  public void onAttached() {

  }

  public void applyNightMode() {
    if (!nightModeEnabled) return;
    if (activity.isFinishing()) return;
    // When isScreenStatusOn returns false the overlay is shown or refreshed; when it returns true
    // any shown overlay is hidden without animation.
    final boolean ifscreenoff = CommonApp.getInstance().isScreenStatusOn();

    if (!ifscreenoff) {
      if (!nightShown) {
        // The overlay is built once and reused across show and hide cycles.
        if (nightView == null) {
          nightView = new TextView(this.activity);
          nightView.setBackgroundColor(activity.getResources().getColor(R.color.read_night_mode_color2));
        }

        if (swipeBackLayout == null) {
          initWindowParams();
          // Re-checks finishing and the window fields just set, so addView runs only for an
          // activity that is still alive.
          if (activity != null && !activity.isFinishing() && nightView != null && windowManager != null && null != layoutParams) {
            windowManager.addView(nightView, layoutParams);
          }
        } else {
          attachNightView();
        }

        nightShown = true;
      } else {
        // Already shown: restore full opacity, for instance after dimPreviousActivity lowered it
        // on the window path.
        updateAlpha(1.0f);
      }

    } else {
      hideNightView(false);
    }

  }

  private void initWindowParams() {
    windowManager = activity.getWindowManager();

    // Full-screen overlay window that takes neither focus nor touches, so input reaches the
    // activity below; the translucent pixel format lets the alpha field fade it.
    layoutParams = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
        PixelFormat.TRANSLUCENT);
    layoutParams.gravity = Gravity.TOP;
    layoutParams.y = 10;
    layoutParams.windowAnimations = 0;
    layoutParams.alpha = 1f;
  }

  private void attachNightView() {
    // Builds a wrapper when there is none yet, when the overlay is missing, or when it is not
    // hidden; only a GONE overlay inside an existing wrapper is simply made visible again.
    if (wrapperLayout == null || nightView == null || nightView.getVisibility() != View.GONE) {
      // The first child and, if present, the second child of the swipe layout move into the
      // wrapper in that order, and the overlay is added last so it draws above both.
      View decori = swipeBackLayout.getChildAt(0);
      View preWindow = swipeBackLayout.getChildAt(1);

      if (decori != null) {
        swipeBackLayout.removeView(decori);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        wrapperLayout = new FrameLayout(activity);
        wrapperLayout.removeAllViews();
        wrapperLayout.addView(decori, params);
        if (preWindow != null) {
          swipeBackLayout.removeView(preWindow);
          wrapperLayout.addView(preWindow);
        }
        wrapperLayout.addView(nightView, params);
        swipeBackLayout.addView(wrapperLayout);
      }
    } else {
      nightView.setVisibility(View.VISIBLE);
    }

  }

  public void setSwipeBackLayout(SwipeBackLayout swipeBackLayout) {
    this.swipeBackLayout = swipeBackLayout;
  }

  public void dimPreviousActivity(float progress) {
    if (instances.size() < 2) return;

    // Example: with instances [A, B] and B current, progress goes to A.updateAlpha; on A's window
    // path it becomes the window alpha, on its layout path the value is ignored and the overlay is
    // only made visible.
    ActivityNightHelperNew helper = instances.get(instances.size() - 2);
    helper.updateAlpha(progress);
  }

  /**
   * Runs for 200 ms. The activity is finished whether the animation ends or is cancelled. Alpha
   * only changes when the window path was initialised and the overlay is still shown.
   */
  public void animateAlpha(float from, float to) {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
    valueAnimator.setDuration(200);
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (activity != null && !activity.isFinishing()) {
          activity.finish();
        }

      }

      @Override
      public void onAnimationCancel(Animator animation) {
        if (activity != null && !activity.isFinishing()) {
          activity.finish();
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        if (nightShown && null != layoutParams && windowManager != null) {
          layoutParams.alpha = alpha;
          windowManager.updateViewLayout(nightView, layoutParams);
        }
      }
    });
    valueAnimator.start();
  }

  public void release() {
    // animateAlpha stops changing alpha once this is null; hideNightView and updateAlpha use
    // windowManager on the window path, so they have to run before release.
    windowManager = null;

    // Only the layout path takes the overlay out here; the wrapper itself stays in the swipe
    // layout.
    if (wrapperLayout != null) {
      nightView.setVisibility(View.GONE);
      wrapperLayout.removeView(nightView);
    }

    instances.remove(this);
    activity = null;
  }

  public void hideNightView(boolean resume) {
    if (!nightShown)
      return;

    if (swipeBackLayout == null) {
      // With resume true the window leaves with the open_light_animation_style_2 animation at full
      // alpha; otherwise it is removed with no animation at alpha 0.
      layoutParams.windowAnimations = resume ? R.style.open_light_animation_style_2 : 0;
      layoutParams.alpha = resume ? 1 : 0;
      windowManager.updateViewLayout(nightView, layoutParams);
      windowManager.removeView(nightView);

      nightShown = false;
    } else {
      // The layout path only hides the overlay and keeps it in the wrapper, so attachNightView can
      // show it again.
      if (wrapperLayout != null) {
        nightView.setVisibility(View.GONE);
      }
      nightShown = false;
    }
  }

  public void updateAlpha(float alpha) {
    if (!nightShown)
      return;

    if (swipeBackLayout == null) {
      if (lastAlpha != alpha) {
        layoutParams.alpha = alpha;
        windowManager.updateViewLayout(nightView, layoutParams);
        lastAlpha = alpha;
      }
    } else {
      // The layout path ignores alpha: it re-shows a hidden overlay, or attaches it when no
      // wrapper exists yet.
      if (wrapperLayout != null) {
        if (nightView.getVisibility() == View.GONE)
          nightView.setVisibility(View.VISIBLE);
      } else
        attachNightView();
    }
  }

}
