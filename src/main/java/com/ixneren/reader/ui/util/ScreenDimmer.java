/*
 * Dims the screen by adding a full-size, non-touchable, non-focusable translucent TextView as an
 * application window and colouring its background. Each showDimming call adds the overlay if it
 * has none or the current one has lost its parent, and otherwise updates its layout; the
 * three-argument form only chooses whether FLAG_FULLSCREEN is set. colorForBrightness turns a
 * level from 10 to 80 into a colour that grows darker and more opaque as the level rises. The
 * fields are public and carry the window and view between calls.
 */
package com.ixneren.reader.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Creates a dimming effect using a translucent window overlay.
 */
public class ScreenDimmer {

    /**
     * Reassigned from the given context on every showDimming call.
     */
    public WindowManager windowManager;

    public TextView overlayView;

    public boolean attached = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDimming(Context context, int brightness) {
        try {
            WindowManager.LayoutParams layoutParams;
            windowManager = ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE));

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP;
            // A view with no parent is no longer in a window, so a new one is made from the
            // application context and added; otherwise the existing view only gets the new layout.
            if (overlayView == null || overlayView.getParent() == null) {
                overlayView = new TextView(context.getApplicationContext());
                windowManager.addView(overlayView, layoutParams);
            } else {
                windowManager.updateViewLayout(overlayView, layoutParams);
            }
            // -1 gives white at alpha 1 of 255, which keeps the window almost invisible instead of
            // dimming.
            if (brightness == -1)
                overlayView.setBackgroundColor(Color.argb(1, 255, 255, 255));
            else
                overlayView.setBackgroundColor(colorForBrightness(brightness));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 可选择是否使用全屏标志的重载函数
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDimming(Context context, int brightness, boolean isKitKatImmersive) {
        try {
            WindowManager.LayoutParams layoutParams;
            windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

            // The only difference from the two-argument form is that FLAG_FULLSCREEN is added only
            // when isKitKatImmersive is true.
            if (isKitKatImmersive) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.gravity = Gravity.TOP;
            if (overlayView == null || overlayView.getParent() == null) {
                overlayView = new TextView(context.getApplicationContext());
                windowManager.addView(overlayView, layoutParams);
            } else {
                windowManager.updateViewLayout(overlayView, layoutParams);
            }
            if (brightness == -1)
                overlayView.setBackgroundColor(Color.argb(1, 255, 255, 255));
            else
                overlayView.setBackgroundColor(colorForBrightness(brightness));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @ColorInt
    public static int colorForBrightness(int brightness) {

        // sane the brightness
        if (brightness < 10)
            brightness = 10;
        else if (brightness > 80)
            brightness = 80;

        // Worked values, with truncating casts: 40 gives level 0.5 and argb(90, 105, 95, 30); 80
        // gives argb(180, 10, 10, 0); 10 gives level 0.125 and argb(22, 176, 158, 52).
        float level = (float) brightness / 80f;

        int red = (int) (200 - 190 * level);
        int green = (int) (180 - 170 * level);
        int blue = (int) (60 - 60 * level);
        int alpha = (int) (180 * level);

        return Color.argb(alpha, red, green, blue);
    }
}
