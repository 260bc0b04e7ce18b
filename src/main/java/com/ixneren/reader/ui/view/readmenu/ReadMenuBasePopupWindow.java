package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfeia.book.R;

/**
 * A panel of the reading menu shown in a popup window, by default across the bottom of the
 * screen.
 */
public class ReadMenuBasePopupWindow extends PopupWindow {
    protected Context context;
    private boolean menuVisible;

    public ReadMenuBasePopupWindow(Context context) {
        this(context, false);
    }

    /**
     * A full-width panel is as wide as the screen.
     */
    public ReadMenuBasePopupWindow(Context context, boolean fullWidth) {
        super(context);
        this.context = context;
        setWidth(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        applyAnimationStyle();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menuVisible = false;
            }
        });
    }

    protected void applyAnimationStyle() {
        setAnimationStyle(R.style.bottom_popwin_ani_style);
    }

    public View findView(int id) {
        return getContentView().findViewById(id);
    }

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    public boolean isMenuVisible() {
        return menuVisible && isShowing();
    }

    /**
     * Gives the panel the background of the day or the night theme.
     */
    public void refreshStyle(boolean themeChanged) {
        if (themeChanged && getContentView() != null) {
            getContentView().setBackgroundResource(ReadSettings.getInstance().isScreenOn()
                    ? R.color.read_menu_bg_color : R.color.menu_item_bg_color_night);
        }
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
