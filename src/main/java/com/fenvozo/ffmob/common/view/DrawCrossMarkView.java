/*
 * Draws a white anti-aliased ring with an X across its middle, all sized from one edge length in
 * pixels. Each size-setting constructor sets size, then armLength as two fifths of it, then calls
 * initDrawing, which derives the center, radius, arm ends and arc bounds from size. onDraw only
 * reads those values, so size must be set before initDrawing runs.
 */
package com.fenvozo.ffmob.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawCrossMarkView extends View {
    public DrawCrossMarkView(Context context) {
        super(context);
        // Without attributes the mark is 30dp; at density 2 that is 60px, giving armLength 24.
        size = dpToPx(context, 30.0f);
        armLength = (int) (2 * size / 5);
        initDrawing();

    }

    public static float dpToPx(Context context, float valueInDp) {
        return valueInDp * context.getResources().getDisplayMetrics().density;
    }

    public DrawCrossMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
        // 从 layout_width 中取出数值部分（如 "30dp" 中的 30）
        Pattern pattern = Pattern.compile("\\d+");
        // A layout_width with no digits, such as match_parent, leaves size at 0 before the dp
        // conversion.
        Matcher matcher = pattern.matcher(width);
        if (matcher.find()) {
            size = Float.valueOf(matcher.group());
        }
        size = dpToPx(context, size);
        armLength = (int) (2 * size / 5);
        initDrawing();
    }

    public DrawCrossMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawing();
    }

    Paint paint;
    Paint secondPaint;
    private int spare = 0;
    private int leftArmDx = 0;
    private int leftArmDy = 0;
    private int rightArmDx = 0;
    private int rightArmDy = 0;

    float size;
    int radius;
    int centerX;
    int armLeftX;
    int armRightX;
    int armY;
    int armLength;
    int armCount = 2;
    private int circleWidth = 6;
    RectF arcBounds;

    void initDrawing() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // For size 60: centerX 30, radius 24 (inset by the stroke width so the ring fits), arms
        // start at x 18 and 42 at y 18. The view is square, so centerX also serves as the center
        // y.
        centerX = (int) (size / 2);
        radius = (int) (size / 2) - circleWidth;
        armRightX = (int) (centerX + size / 5);
        armY = (int) (centerX - size / 5);
        armLeftX = (int) (centerX - size / 5);
        arcBounds = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A -360 sweep draws the whole ring, and useCenter false keeps it an outline.
        canvas.drawArc(arcBounds, 235, -360, false, paint);

        leftArmDx = armLength;
        leftArmDy = armLength;
        // With the numbers above this runs from (42,18) to (18,42), and the next line runs from
        // (18,18) to (42,42), crossing at the center.
        canvas.drawLine(armRightX, armY,
                armRightX - leftArmDx, armY + leftArmDy, paint);
        rightArmDx = armLength;
        rightArmDy = armLength;
        canvas.drawLine(armLeftX, armY,
                armLeftX + rightArmDx, armY + rightArmDy, paint);
    }

}
