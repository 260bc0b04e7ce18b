/*
 * PopupWindow base that covers the rest of the screen with a separate mask view while it is shown
 * as a drop-down. The constructor asks subclasses for content, height and width through abstract
 * methods, so those overrides run before subclass fields are initialized. showAsDropDown adds the
 * mask to the anchor's window, and dismiss removes it. The mask field is the shared state and is
 * null whenever no mask is attached.
 */
package com.ixneren.player.pop.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWindowWithMask extends PopupWindow {

    /**
     * Read on each showAsDropDown; set it false before showing to skip the mask.
     */
    public boolean maskEnabled = true;

    private WindowManager windowManager;

    private View mask;

    public Context context;

    public BasePopWindowWithMask(Context context) {

        super(context);

        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        setContentView(createContentView());

        setHeight(getPopHeight());

        setWidth(getPopWidth());

        setOutsideTouchable(true);

        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable());

    }

    protected abstract View createContentView();

    protected abstract int getPopWidth();

    protected abstract int getPopHeight();

    @Override
    public void showAsDropDown(View anchor) {

        if (maskEnabled) {

            addMask(anchor.getWindowToken());

        }

        // From API 24 on, the height is recomputed as screen height minus the anchor's visible
        // bottom, so the popup fills only the space below the anchor. For example, a 1920 px
        // screen and an anchor bottom of 300 px give 1620 px. This replaces the getPopHeight value
        // for later shows too.
        if (Build.VERSION.SDK_INT >= 24) {

            Rect visibleFrame = new Rect();

            anchor.getGlobalVisibleRect(visibleFrame);

            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            setHeight(height);

        }

        super.showAsDropDown(anchor);

    }

    /**
     * The anchor's window token attaches the mask to that window. A new mask view is created on
     * every call.
     */
    private void addMask(IBinder token) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.format = -3;
        layoutParams.type = 1000;
        layoutParams.token = token;
        mask = new View(context);
        mask.setBackgroundColor(2130706432);
        mask.setFitsSystemWindows(false);
        // Back pressed while the mask has focus removes only the mask; the popup itself stays
        // open.
        mask.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMask();
                    return true;
                } else {
                    return false;
                }
            }
        });

        windowManager.addView(mask, layoutParams);

    }

    /**
     * The null check turns repeated calls into no-ops, so the back key and dismiss can both reach
     * it.
     */
    private void removeMask() {

        if (null != mask) {
            windowManager.removeViewImmediate(mask);
            mask = null;
        }

    }

    /**
     * The mask goes before the popup window closes.
     */
    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }

}
