/*
 * Extends the default app bar behavior so that a fling, which is a non-touch nested scroll, is
 * stopped once the app bar reaches the end it is moving toward. Both scroll callbacks first let
 * the base behavior move the bar, then pass the vertical delta to the edge check, which stops the
 * target's non-touch nested scroll.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    /**
     * A layout can attach this behavior by class name from XML only through this two-argument
     * constructor.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                  int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
            abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, abl, target, type);
    }

    // 惯性滚动到达 AppBarLayout 边缘时停止非触摸嵌套滚动
    private void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Offset 0 means fully expanded and -totalScrollRange means fully collapsed; e.g. with
            // range 300, offset -300 and dy 20 the fling stops, and so does offset 0 with dy -20.
            int pendingOffset = getTopAndBottomOffset();
            if ((dy < 0 && pendingOffset == 0) || (dy > 0 && pendingOffset == -abl.getTotalScrollRange()))
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
