/*
 * Base for full-width popups that wraps the given content view inside a FrameLayout container over
 * a transparent background. The constructors set touchability, size and, optionally, the bottom
 * slide animation. setContentView must run before findViewInContent, which searches the container.
 * Every show method catches and prints any exception from the framework instead of propagating it,
 * and calls onShown(true) only after the show call returns normally.
 */
package com.cysanor.voicebook.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.example.voicebook.R;

public abstract class BasePopWindowWithMask extends PopupWindow {

    protected Context context;
    private boolean maskVisible = true;
    private FrameLayout container;
    private View contentView;

    /**
     * This constructor always applies the bottom slide animation; the two-argument form with false
     * skips it.
     */
    public BasePopWindowWithMask(Context context) {
        super(context);
        applyAnimation();
        this.context = context;
        setTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }

    public BasePopWindowWithMask(Context context, boolean anim) {
        super(context);
        if (anim) applyAnimation();
        this.context = context;
        setTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }

    protected void applyAnimation(){
        //设置PopupWindow的弹出和消失效果
        this.setAnimationStyle(R.style.bottom_popwin_ani_style);
    }
    /**
     * 根据Id查找ContentView中的控件,需要先setContentView，才能调用此方法
     */
    protected View findViewInContent(int id) {
        // Throws rather than returning null when setContentView has not yet built the container.
        if (container == null)
            throw new NullPointerException("please set content view use setContentView(View contentView)");
        return container.findViewById(id);
    }

    @Override
    public void setContentView(View contentView) {

        container = new FrameLayout(context);
        // The container and the child both take the popup height current at this point, so any
        // setHeight call must come before setContentView; otherwise both use the constructor's
        // WRAP_CONTENT.
        ViewGroup.LayoutParams empLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
        container.setLayoutParams(empLayoutParams);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
        // A new container is made on each call, so appending at getChildCount() leaves the content
        // as its only child.
        container.addView(contentView, container.getChildCount(), mainLayoutParams);

        super.setContentView(container);

    }

    /**
     * Hook run after a successful show, meant for subclasses to override to react to the popup
     * appearing.
     */
    protected void onShown(Boolean success) {
        if (success && container == null) {
            return;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        try {
            super.showAsDropDown(anchor);
            onShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {

        try {
            super.showAsDropDown(anchor, xoff, yoff);
            onShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {

        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            onShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        try {
            super.showAtLocation(parent, gravity, x, y);
            onShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * setContentView builds its container from context, so call this only after the content has
     * been set.
     */
    public void clearContext(){
        context = null;
    }

}
