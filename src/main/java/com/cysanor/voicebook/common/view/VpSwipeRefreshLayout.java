/*
 * Pull-to-refresh container that lets sideways swipes reach its children: onInterceptTouchEvent
 * remembers where a gesture started and, once sideways travel passes the touch slop and exceeds
 * vertical travel, stops intercepting for the rest of that gesture. forceRefresh starts the
 * refresh spinner through reflection on private SwipeRefreshLayout members. setScrollUpChild names
 * the view that canChildScrollUp checks, so the pull only starts when that view is at its top.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled distance in pixels a finger must move before a move counts as a drag.
     */
    private final int touchSlop;
    private float initialTouchY;
    private float initialTouchX;
    /**
     * Cleared on every DOWN, UP and CANCEL, so each gesture decides afresh.
     */
    private boolean isHorizontalDrag;
    private View scrollUpChild;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                initialTouchY = ev.getY();
                initialTouchX = ev.getX();
                isHorizontalDrag = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isHorizontalDrag) {
                    return false;
                }
                final float yDiff = Math.abs(ev.getY() - initialTouchY);
                final float xDiff = Math.abs(ev.getX() - initialTouchX);
                // Example: with a slop of 16, a move of 20 px sideways and 5 px down latches
                // horizontal; 20 sideways and 25 down falls through to the parent's vertical
                // check.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isHorizontalDrag = false;
                break;
            }

        }

        // Every other case, including vertical drags, uses SwipeRefreshLayout's own interception.
        return super.onInterceptTouchEvent(ev);
    }

    public void forceRefresh() {
        try {
            // Both members are private and looked up by name, so if the library has no such field
            // or method the call ends in the catch block, which only prints the stack trace.
            Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            View progress = (View) mCircleView.get(this);
            progress.setVisibility(View.VISIBLE);
            Method setRefreshing = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
            setRefreshing.setAccessible(true);
            setRefreshing.invoke(this, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scrollUpChild 为 显示时 ，需要检测的view
     *
     * @param scrollUpChild
     */
    public void setScrollUpChild(View scrollUpChild) {
        this.scrollUpChild = scrollUpChild;
    }

    @Override
    public boolean canChildScrollUp() {
        if (this.scrollUpChild != null) {
            // Below API 14 an AbsListView counts as scrolled when its first visible item is past
            // position 0 or its first child's top lies above the top padding; any other view also
            // counts a positive scrollY.
            if (Build.VERSION.SDK_INT < 14) {
                if (this.scrollUpChild instanceof AbsListView) {// Implementation for Android < 14
                    final AbsListView absListView = (AbsListView) this.scrollUpChild;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0).getTop() < absListView.getPaddingTop());
                } else {// Implementation for Android < 14
                    return ViewCompat.canScrollVertically(scrollUpChild, -1) || this.scrollUpChild.getScrollY() > 0;
                }
            } else {
                // A direction of -1 asks whether the view can still scroll toward its top.
                return ViewCompat.canScrollVertically(scrollUpChild, -1);
            }
        }

        return super.canChildScrollUp(); // use the default check when no child view is supplied
    }
}
