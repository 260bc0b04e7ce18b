/*
 * Makes a view's layout height follow the bottom edge of the window's visible display frame, so
 * the view shrinks above a soft keyboard that covers the window. attach creates an instance kept
 * alive only by the global layout listener it registers. Each layout pass recomputes the value and
 * requests layout only when it changes. A static helper separately reports whether a navigation
 * bar is shown.
 */
package com.ixneren.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

/**
 * 用于调整 键盘弹出，底部的 inputbar和键盘 的距离
 */
public class ViewHeightAdjuster {
    private ViewGroup.LayoutParams layoutParams;
    private View view;
    private int previousHeight;
    public static void attach(View view) {
        new ViewHeightAdjuster(view);
    }

    private ViewHeightAdjuster(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewHeightAdjuster.this.adjustHeight();
                    }
                });
        // Read once here, so the view must already have layout parameters when attach is called.
        layoutParams = view.getLayoutParams();
    }

    private void adjustHeight() {
        int newHeight = getVisibleBottom();
        // Without this check, each requestLayout would trigger another layout pass and another
        // request. previousHeight starts at 0, so the first pass always applies.
        if (newHeight != previousHeight) {
            layoutParams.height = newHeight;
            view.requestLayout();
            previousHeight = newHeight;
        }
    }

    private int getVisibleBottom() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * 检测导航栏是否显示 或者 判断是否有实体键盘
     */
    public static boolean hasNavigationBar(Context context){

        Resources rs = context.getResources();
        // A missing resource gives id 0 and leaves the result false. The qemu.hw.mainkeys property
        // then overrides it: "1" means no bar, "0" means a bar, and any reflection failure keeps
        // the resource value.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavBar;
    }

}
