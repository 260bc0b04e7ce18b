/*
 * Draws a view into a new bitmap of its own size. A view with no size yet is first measured and
 * laid out.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 视图截图：把视图按当前尺寸画进一张新位图（未测量的视图先按自身内容测量布局）
 */
public class ViewSnapshot {

    public static Bitmap toBitmap(View view, Bitmap.Config config) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED with size 0 lets the view take its content size; layout then gives it
            // that size at the origin.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Clamped to 1 because createBitmap throws on a zero size, so an empty view still yields a
        // 1x1 bitmap.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
