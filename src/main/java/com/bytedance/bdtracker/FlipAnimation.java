/*
 * Flips a view around the Y axis while scaling it. In forward mode the angle and scale run from
 * fromDegrees and scale 1 to toDegrees and the given scale; in reverse mode both run the other
 * way. initialize has to run before any frame, because it creates the Camera and turns the pivot
 * into the scale pivot using the view and parent sizes.
 */
package com.bytedance.bdtracker;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates around the Y axis while scaling; can be played in reverse.
 */
public class FlipAnimation extends Animation {
	private float fromDegrees;
	private float toDegrees;
	private float pivotX;
	private float pivotY;
	private Camera camera;
	
	private int width;
	private int height;
	private int parentWidth;
	private int parentHeight;

	private float scaleX;
	private float scaleY;

	private boolean reverse;
	private float absolutePivotX;
	private float absolutePivotY;

	/**
	 * @param fromDegrees
	 *            start angle of the Y rotation
	 * @param toDegrees
	 *            end angle of the Y rotation
	 * @param pivotX
	 *            x used to derive the scale pivot (unit px)
	 * @param pivotY
	 *            y used to derive the scale pivot (unit px)
	 */
	public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY,
			float scaleX, float scaleY, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.reverse = reverse;
	}

	/**
	 * Before initialize has run, both sizes are 0, so the resolved pivots are NaN; initialize
	 * resolves them again from the stored pivot.
	 */
	public void setPivot(float x, float y) {
		this.pivotX = x;
		this.pivotY = y;
		absolutePivotX = resolveX(pivotX);
		absolutePivotY = resolveY(pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;

		camera = new Camera();

		absolutePivotX = resolveX(pivotX);
		absolutePivotY = resolveY(pivotY);
	}

	/**
	 * For example, with parent width 1000, width 200 and value 100, this gives 100 * 1000 / 800 =
	 * 125, so the scale pivot is 125 - 100 = 25. Equal widths divide by zero, which gives
	 * infinity, or NaN when value is 0.
	 */
	private float resolveX(float value) {
		return value * parentWidth / (parentWidth - width);
	}

	private float resolveY(float value) {
		return value * parentHeight / (parentHeight - height);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = reverse ? toDegrees : this.fromDegrees;
		final float toDegrees = reverse ? this.fromDegrees : this.toDegrees;
		final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final Matrix matrix = t.getMatrix();

		// No translate is applied around the rotation, so the view turns about its own top-left
		// corner. save and restore keep the camera unrotated for the next frame.
		Camera camera = this.camera;
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		if (reverse) {
			// With scaleX set to 2 at time 0.25, the reverse branch scales by 1.75 and the forward
			// branch by 1.25.
			matrix.postScale(1 + (scaleX - 1) * (1 - interpolatedTime), 1 + (scaleY - 1)
					* (1 - interpolatedTime), absolutePivotX - pivotX, absolutePivotY - pivotY);
		} else {
			matrix.postScale(1 + (scaleX - 1) * interpolatedTime, 1
					+ (scaleY - 1) * interpolatedTime, absolutePivotX - pivotX, absolutePivotY
					- pivotY);
		}
	}

	/**
	 * Toggling the direction takes effect on the next frame, even while the animation is running.
	 */
	public void toggleReverse() {
		reverse = !reverse;
	}

	public boolean isReverse() {
		return reverse;
	}
}
