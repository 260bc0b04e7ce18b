/*
 * Wraps an activity's content and lets a ViewDragHelper drag it straight down, from anywhere on
 * the page. attachToActivity must be called first: it stores the activity that will be finished
 * and moves the decor's content into this layout. On release the content settles either at the
 * bottom or back at the top, depending on how far down it was; reaching the bottom finishes the
 * activity with no exit animation.
 */
package com.cysanor.voicebook.common.swipe;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets it be dragged down; dragged far enough, it slides off and
 * the activity finishes.
 */
public class SwipeBottomBacLayout extends FrameLayout {

    /**
     * Fraction of the height; with height 2000 the content must be more than 600 px down to close.
     */
    private static final float CLOSE_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private View contentView;
    /**
     * Null until attachToActivity, in which case reaching the bottom finishes nothing.
     */
    private Activity activity;

    public SwipeBottomBacLayout(Context context) {
        this(context, null);
    }

    public SwipeBottomBacLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // There is no edge requirement: any touch on the content can start the drag.
                return child == contentView;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps top in [0, height], so an upward drag stops at the original position.
                return Math.max(0, Math.min(top, getHeight()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The isFinishing check stops repeated position updates at full height from
                // calling finish more than once.
                if (top >= getHeight() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // Passing 0, 0 turns off the exit animation, since the content has already
                    // slid away.
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Example with height 2000: released at top 700 it settles at 2000 and closes; at
                // top 500 it returns to 0. Fling speed is not taken into account.
                boolean close = releasedChild.getTop() > getHeight() * CLOSE_THRESHOLD;
                dragHelper.settleCapturedViewAt(0, close ? getHeight() : 0);
                invalidate();
            }
        });
    }

    /**
     * Moves the activity's decor content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the helper is taken as "do not intercept", so the
            // touch reaches the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here so the helper can track it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each step of the settle animation requests another frame until the helper reports it is
        // done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
