/*
 * Animation that scales its view between full size and a target scale about a pivot given in
 * parent-relative terms. initialize records the view and parent sizes and turns the pivot values
 * into a scale centre. setPivot repeats that conversion with the stored sizes, so it gives
 * meaningful centres only after initialize has run. The direction comes from the reversed flag,
 * which can be flipped between runs.
 */
package com.bytedance.bdtracker;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PivotScaleAnimation extends Animation {

    private float pivotXValue, pivotYValue;
    private int width, height; //动画控件的宽高
    private int parentWidth, parentHeight; //父控件的宽高
    private float targetScaleX, targetScaleY;

    private float pivotX, pivotY;
    private boolean reversed;

    /**
     * 构造动画
     *
     * @param pivotX      scale中心的x值
     * @param pivotY      scale中心的y值
     * @param scaleX      x方向的目标缩放值
     * @param scaleY      y方向的目标缩放值
     * @param reversed    是否逆向动画
     */
    public PivotScaleAnimation(float pivotX, float pivotY, float scaleX, float scaleY, boolean reversed) {
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        this.targetScaleX = scaleX;
        this.targetScaleY = scaleY;
        this.reversed = reversed;
    }

    /**
     * 设置缩放中心
     *
     * @param pivotX
     * @param pivotY
     */
    public void setPivot(float pivotX, float pivotY) {
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        this.pivotX = computePivotX(pivotXValue);
        this.pivotY = computePivotY(pivotYValue);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation outTransformation) {
        Matrix matrix = outTransformation.getMatrix();
        if (reversed) {
            // Reversed runs from the target scale back to 1. For example, with targetScaleX 2 the
            // factor is (2-1)*1+1 = 2 at time 0 and 1 at time 1.
            matrix.postScale((targetScaleX - 1) * (1 - interpolatedTime) + 1, (targetScaleY - 1) * (1 - interpolatedTime) + 1, pivotX - pivotXValue, pivotY - pivotYValue);
        } else {
            // Forward runs from 1 to the target scale. For example, targetScaleX 0.5 at time 0.5
            // gives (0.5-1)*0.5+1 = 0.75. The centre passed to postScale is pivotX - pivotXValue.
            matrix.postScale((targetScaleX - 1) * interpolatedTime + 1, (targetScaleY - 1) * interpolatedTime + 1, pivotX - pivotXValue, pivotY - pivotYValue);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;

        pivotX = computePivotX(pivotXValue);
        pivotY = computePivotY(pivotYValue);

    }

    private float computePivotX(float pivotXValue) {
        // Multiplies the value by parent/(parent - view) width. For example, parentWidth 400,
        // width 100 and value 30 give 30*400/300 = 40. When the widths are equal, the float
        // division yields infinity or NaN.
        return pivotXValue * parentWidth / (parentWidth - width);
    }

    private float computePivotY(float pivotYValue) {
        return pivotYValue * parentHeight / (parentHeight - height);
    }

    public void toggleReversed() {
        reversed = !reversed;
    }

    public boolean isReversed() {
        return reversed;
    }
}
