package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal row inside a pull-to-refresh list. While it is being dragged the enclosing
 * SwipeRefreshLayout is switched off, so a sideways swipe never starts a refresh; on release it is
 * switched back on, unless the list has locked refreshing off.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private boolean swipeRefreshLocked;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshEnabledLock(boolean locked) {
        swipeRefreshLocked = locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        SwipeRefreshLayout refreshLayout = findRefreshLayout();
        if (refreshLayout != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                refreshLayout.setEnabled(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                refreshLayout.setEnabled(!swipeRefreshLocked);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeRefreshLayout findRefreshLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof SwipeRefreshLayout)) {
            parent = parent.getParent();
        }
        return (SwipeRefreshLayout) parent;
    }
}
