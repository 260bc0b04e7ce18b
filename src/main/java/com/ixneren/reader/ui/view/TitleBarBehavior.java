/*
 * Extends the app bar's coordinator behaviour so that the start of a nested scroll can be vetoed.
 * With no listener set the default decision stands unchanged. With a listener, the scroll starts
 * only if the default check also passes.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class TitleBarBehavior extends AppBarLayout.Behavior {

    /**
     * Null until set. While null, onStartNestedScroll takes the unchanged default branch.
     */
    private OnScrollAllowedListener listener;

    public TitleBarBehavior() {
        super();
    }

    public TitleBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollAllowedListener(OnScrollAllowedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        if (listener == null) {
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        } else {
            // If the offset is below zero the scroll may start regardless. Otherwise the listener
            // decides, and without a listener the default behaviour is unchanged.
            boolean hasOffSet = getTopAndBottomOffset() < 0;
            if (!hasOffSet) {
                hasOffSet = listener.allowsScroll();
            }
            // Because of the short-circuit, the default start logic is not invoked at all when the
            // scroll is refused.
            return hasOffSet && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        }
    }

    public interface OnScrollAllowedListener {
        boolean allowsScroll();
    }

}
