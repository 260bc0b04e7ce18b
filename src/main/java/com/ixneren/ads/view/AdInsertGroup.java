/*
 * Wraps an inserted ad page in a RelativeLayout; when anti-misoperation is on, a horizontal swipe
 * skips the ad. Once horizontal movement reaches touchSlop, onInterceptTouchEvent takes the
 * gesture from the children, and onTouchEvent's ACTION_UP then calls skipAdPage on a hosting
 * ReadActivity. When the flag is off, both touch methods defer to RelativeLayout.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.readerapi.utils.DeviceInfo2;

public class AdInsertGroup extends RelativeLayout {
    private float downX = -1;
    private float upX = -1;
    private boolean isIntercept = false;
    private float touchSlop;
    private boolean isAction = false;

    public AdInsertGroup(Context context) {
        super(context);
        init();
    }

    public AdInsertGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdInsertGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Default threshold is one fifth of the first value from DeviceInfo2.getScreenSize(); for
        // example, 1080 gives 216.
        touchSlop = (float) (((int)DeviceInfo2.getScreenSize().first) / 5.0);
    }

    public void bindAdvertData(AdvertData advertData){
        if (null != advertData){
            // The threshold is replaced with that value divided by getUpanddown(); for example,
            // 1080 / 4 = 270. This is float division, so 0 gives Infinity and no swipe ever
            // reaches it.
            touchSlop = (float)((int)DeviceInfo2.getScreenSize().first) / advertData.getUpanddown();
            isAction  = advertData.getAntimisoperation() == 1;
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //广告防误操作版本

        if(!isAction) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // downX is recorded only on DOWN, and both the move check and the release check
                // measure from it.
                downX = ev.getX();
                isIntercept = false;
                break;
                
            case MotionEvent.ACTION_MOVE :
                float moveDiffX = Math.abs(downX - ev.getX());
                // Recomputed on each move, so the result reflects the latest distance; once this
                // returns true, the rest of the gesture goes to onTouchEvent.
                if (moveDiffX >= touchSlop) {
                    isIntercept = true;
                }else {
                    isIntercept = false;
                }
                break;
                
            case MotionEvent.ACTION_UP :
                isIntercept = false;
                break;
                
            case MotionEvent.ACTION_CANCEL :
                break;
        }

        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isAction) return super.onTouchEvent(event);

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN :
                // Claiming DOWN keeps the later events of the gesture coming here when no child
                // handles the touch.
                return true;
            case MotionEvent.ACTION_UP :
                upX = event.getX();
                float upDiffX = Math.abs(downX - upX);
                // A false isIntercept here means this layout received the gesture directly,
                // because no child handled DOWN, so any release skips. After an intercept, the
                // release must still be at least touchSlop from downX.
                if (!isIntercept || upDiffX >= touchSlop) {
                    handleSwipeAction();
                }
                break;
                
            case MotionEvent.ACTION_CANCEL :
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleSwipeAction() {
        if(getContext() == null)return;
        if (getContext() instanceof ReadActivity) {

            ((ReadActivity) getContext()).skipAdPage();
        }
    }
}
