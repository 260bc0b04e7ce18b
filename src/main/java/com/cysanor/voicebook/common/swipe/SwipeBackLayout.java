/*
 * Wraps an activity's content and uses a ViewDragHelper to let the user drag it sideways, starting
 * only from the left edge. attachToActivity must run first: it moves the decor's first child into
 * this layout, and that child is the only view the drag callback will capture. While the view
 * moves, DragCallback keeps scrollPercent current, tells listeners once per edge touch when 30% of
 * the width is passed, and tells them onSwipeFinish at full width. On release the view settles
 * either fully open or back to 0, animated through computeScroll, and setEnableGesture(false) lets
 * all touches pass to the content.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets it be dragged off to the right from the left edge; once it
 * is off, the listeners get onSwipeFinish.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onSwipeFinish();
    }

    /**
     * Fraction of the width; on a 1080 px wide layout the threshold is 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    /**
     * Set only by attachToActivity; until then tryCaptureView never matches, so no drag can start.
     */
    private View contentView;
    private boolean enableGesture = true;
    private float scrollPercent;
    /**
     * True once the threshold listeners have fired; cleared on each new edge touch, so
     * onScrollOverThreshold fires at most once per gesture.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only left-edge touches are tracked, which is what lets tryCaptureView require
        // isEdgeTouched.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Moves the activity's decor content into this layout.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor before addView, because a view that still has a parent
        // cannot be added to another one.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // The decor now holds this layout, which holds the original content, so the whole page can
        // be moved by dragging it.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        // An IllegalArgumentException from the helper is taken as "do not intercept", so the touch
        // goes on to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the final up event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation by one step; posting another invalidation
        // keeps computeScroll called until it reports the animation is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture needs both the moved content view and a pointer that went down at the left
            // edge.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            overThreshold = false;
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range makes the helper treat horizontal movement as a drag.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left in [0, width]: with width 1080, -20 becomes 0 and 1200 becomes 1080, so
            // the content can neither go left nor past the right side.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example: left 540 of width 1080 gives 0.5; a width of 0, before layout, gives 0
            // instead of a division by zero.
            scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // The clamp caps left at the width, so this is reached only when the content is fully
            // off screen.
            if (left >= getWidth()) {
                for (SwipeListener listener : listeners) {
                    listener.onSwipeFinish();
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling or a drag past 30% completes the swipe. Example with width 1080
            // and xvel 0: released at 300 (0.28) it snaps back to 0; at 400 (0.37) it settles at
            // 1080, which then triggers onSwipeFinish.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Listeners get the new drag state together with the last computed scrollPercent.
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
