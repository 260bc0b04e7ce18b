/*
 * Activity base that adds swipe-to-close through SwipeBackActivityHelper when isCanSwipeBack
 * returns true. The theme and window feature are set before super.onCreate, the swipe layout is
 * inflated after it, and attachToActivity waits until onPostCreate. With swiping off, the helper
 * is never created and getSwipeBackLayout returns null.
 */
package com.cysanor.voicebook.common.swipe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.example.voicebook.R;

/**
 *<p/>activity 侧滑返回 activity基类
 */
public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityHelper.SwipeBackActivityListener {
    private SwipeBackActivityHelper mHelper;

    protected boolean isCanSwipeBack() {
        return true;
    }

    protected boolean isSwipeBootom(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme and requestWindowFeature must run before super.onCreate, which sets the window
        // up.
        if (isCanSwipeBack()){
            setTheme(R.style.AppBackTheme2);
            requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        }
        super.onCreate(savedInstanceState);
        if (isCanSwipeBack()){
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.setupSwipeLayout();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHelper != null)
            this.mHelper.attachToActivity();
    }
    
    public SwipeBackLayout getSwipeBackLayout(){
        if (mHelper != null){
            return mHelper.getSwipeBackLayout();
        }
        return null;
    }

    public void setSwipeBackEnable(boolean enable){
        if(isCanSwipeBack())getSwipeBackLayout().setEnableGesture(enable);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null)
            mHelper.release();
    }

    @Override
    public void toFinish() {
        // The helper calls this when a swipe completes; it calls super.finish directly, so a
        // subclass override of finish is bypassed.
        super.finish();
    }
	@Override
	public Activity getMyActivity() {
		return this;
	}

}
