/* Stand-in for PullScrollView's reader container (not served by any registry): once the page widget hands it a pull, it moves the page down with the finger and reports a pull released far enough. */
package com.markmao.pullscrollview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ReadPullScrollView extends FrameLayout {
    /**
     * Told when a pull is released at least a fifth of the view's height down.
     */
    public interface OnPullListener {
        void onPullReleased();
    }

    private boolean myPulling;
    private float myStartY = -1;
    private OnPullListener myListener;

    public ReadPullScrollView(Context context) {
        super(context);
    }

    public ReadPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        myListener = listener;
    }

    /**
     * While pulling, this view takes the rest of the gesture from the page.
     */
    public void setPullScrollingState(boolean pulling) {
        myPulling = pulling;
        myStartY = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return myPulling || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!myPulling) {
            return super.onTouchEvent(event);
        }
        final View page = getChildAt(getChildCount() - 1);
        if (myStartY < 0) {
            myStartY = event.getY();
        }
        final float shift = Math.max(0, event.getY() - myStartY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                page.setTranslationY(shift);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP && shift >= getHeight() / 10 && myListener != null) {
                    myListener.onPullReleased();
                }
                page.animate().translationY(0).setDuration(200).start();
                setPullScrollingState(false);
                break;
        }
        return true;
    }
}
