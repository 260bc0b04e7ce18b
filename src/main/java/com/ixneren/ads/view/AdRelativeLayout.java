/*
 * Blocks touches to a RelativeLayout and its whole subtree while setTouchBlocked(true) is in
 * effect. dispatchTouchEvent then returns false without dispatching, so neither the children nor
 * this layout see the event, and the parent is told it went unhandled.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AdRelativeLayout extends RelativeLayout{
    private boolean flag = false;

    public AdRelativeLayout(Context context) {
        super(context);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flag) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setTouchBlocked(boolean flag){
        this.flag = flag;
    }
}
