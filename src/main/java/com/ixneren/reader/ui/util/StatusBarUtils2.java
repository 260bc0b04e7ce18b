/*
 * Makes an activity's status bar transparent or light across Android versions, with the reader
 * screen taking its own path. setTranslucentStatusBar applies platform window flags by API level.
 * It then tries two reflection-based vendor hooks in turn and stops at the first that succeeds.
 * When neither succeeds on API 21–22, it records a static fallback flag that callers read through
 * isStatusBarFallback.
 */
package com.ixneren.reader.ui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.reader.ui.ReadActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    public static void setLightStatusBar(Activity aty) {
        // On API 23+ the layout extends under the status bar, and the light flag asks for dark
        // status icons. Older versions have no light flag, so only the fullscreen-layout and
        // stable-layout flags are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            aty.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            aty.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }

    }

    /**
     * 设置透明状态栏
     *
     * @param aty activity
     */
    public static void setTranslucentStatusBar(Activity aty) {
        if (aty instanceof ReadActivity) {//阅读器单独处理
            // Returns right after this call, so none of the window flags or vendor hooks below
            // apply to that activity.
            setLightStatusBar(aty);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = aty.getWindow();
            // The translucent flag lets content draw under the status bar on API 19–20, which
            // offer no way to set the bar color.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+ the window must draw system bar backgrounds for setStatusBarColor to
                // take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // The vendor hooks run in order, and each returns false when its reflective lookup
            // fails, so on other devices both fall through to the platform handling below.
            if (setMiuiStatusBarDark(window)) {
                return;
            }
            if (setMeizuStatusBarDark(window)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // API 21–22 have no platform way to darken the status icons, so the flag is
                    // raised for callers; nothing in this class sets it back to false.
                    needsStatusBarFallback = true;
                } else {
                    // A translucent status flag would override the transparent bar color and the
                    // light-icon flag, so it is cleared together with the navigation flag and the
                    // visibility flags are applied again.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * Process-wide; written only by setTranslucentStatusBar and read through isStatusBarFallback.
     */
    private static boolean needsStatusBarFallback;

    public static boolean isStatusBarFallback() {

        return needsStatusBarFallback;
    }


    /**
     * 设置MIUI的沉浸式状态栏
     *
     * @param window
     * @return 是否设置成功
     */
    private static boolean setMiuiStatusBarDark(Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            // Loads a vendor layout-params class by name and reads two int constants from it. They
            // are ORed together and passed as both value and mask to setExtraFlags, which switches
            // both bits on.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            //添加Flag把状态栏设为可绘制模式
            darkModeFlag = EXTRA_FLAG_STATUS_BAR_TRANSPARENT
                    | layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    .getInt(layoutParams); //状态字体颜色设置成黑色

            // Looked up on the runtime Window subclass. A missing class, field or method throws,
            // the empty catch absorbs it, and the method returns false.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            //设置状态栏为深色和透明模式
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 设置魅族手机沉浸式状态栏
     *
     * @param window
     * @return 是否设置成功
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean setMeizuStatusBarDark(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads the static dark-icon bit and ORs it into an int field of the window's current
            // layout params, keeping any bits already set there.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value |= bit;
            meizuFlags.setInt(lp, value);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setAttributes hands the modified params back to the window; changing the field alone
            // does not apply them.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
