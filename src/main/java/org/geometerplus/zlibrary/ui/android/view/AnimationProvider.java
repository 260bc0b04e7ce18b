/*
 * Base of the page-turn animations. A caller sets the direction and page size with setup, starts a
 * manual or animated turn, and calls doStep and draw while inProgress holds. terminate returns the
 * animation to NoScrolling. Subclasses supply the geometry and the drawing. This class keeps the
 * mode, the press point and the current touch point, and fetches page bitmaps from the shared
 * BitmapManager, resizing that cache on every draw.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.ixneren.reader.ui.util.ReadSettings;

import org.geometerplus.zlibrary.core.view.ZLView;

/**
 * A page-turn animation: it draws the turn from the current page bitmap to the target one while a
 * finger or the widget's scroller moves the touch point.
 */
abstract class AnimationProvider {
    enum Mode {
        NoScrolling(false),
        ManualScrolling(false),
        AnimatedScrollingForward(true),
        AnimatedScrollingBackward(true);

        /**
         * True while the turn runs on its own, without a finger.
         */
        final boolean Auto;

        Mode(boolean auto) {
            Auto = auto;
        }
    }

    /**
     * Starts idle. Subclasses set it when a turn begins, and terminate resets it.
     */
    Mode myMode = Mode.NoScrolling;
    protected ZLView.Direction myDirection;
    protected int myWidth;
    protected int myHeight;
    protected PointF mTouch = new PointF();
    protected PointF mPressed = new PointF();

    private final BitmapManager myBitmapManager;

    protected AnimationProvider(BitmapManager bitmapManager) {
        myBitmapManager = bitmapManager;
    }

    Mode getMode() {
        return myMode;
    }

    boolean inProgress() {
        return myMode != Mode.NoScrolling;
    }

    void terminate() {
        myMode = Mode.NoScrolling;
    }

    void setup(ZLView.Direction direction, int width, int height) {
        myDirection = direction;
        myWidth = width;
        myHeight = height;
    }

    /**
     * The point kept inside the page, so a turn never starts on its very edge.
     */
    protected PointF adjust(PointF point) {
        // Clamped to 1..width-1 and 1..height-1: with width 1080, x = -5 becomes 1 and x = 2000
        // becomes 1079.
        final float x = Math.max(1, Math.min(point.x, myWidth - 1));
        final float y = Math.max(1, Math.min(point.y, myHeight - 1));
        return new PointF(x, y);
    }

    protected static boolean isNightMode() {
        return !ReadSettings.getInstance().isScreenOn();
    }

    public abstract void startManualScrolling(float x, float y);

    abstract void scrollTo(float x, float y);

    public abstract void startAnimatedScrolling(int x, int y, int speed);

    public abstract void startAnimatedScrolling(ZLView.PageIndex pageIndex, Integer x, Integer y, int speed);

    protected abstract void setupAnimatedScrollingStart(Integer x, Integer y);

    protected abstract void startAnimatedScrollingInternal();

    abstract void doStep();

    abstract ZLView.PageIndex getPageToScrollTo(int x, int y);

    ZLView.PageIndex getPageToScrollTo() {
        return getPageToScrollTo((int) mTouch.x, (int) mTouch.y);
    }

    /**
     * How far the turn has gone, 0 to 100.
     */
    int getScrolledPercent() {
        // A vertical direction measures against the height; anything else, including a null
        // direction, measures against the width.
        final int full = myDirection != null && !myDirection.IsHorizontal ? myHeight : myWidth;
        if (full <= 0) {
            return 0;
        }
        final float shift = myDirection != null && !myDirection.IsHorizontal ? mTouch.y - mPressed.y : mTouch.x - mPressed.x;
        // Example: width 1080, press at x 100 and touch at x 370 give 270 * 100 / 1080 = 25. The
        // sign of the shift is dropped and the result is capped at 100.
        return Math.min(100, (int) (Math.abs(shift) * 100 / full));
    }

    protected Bitmap getBitmapFrom() {
        return myBitmapManager.getBitmap(ZLView.PageIndex.current, false);
    }

    protected Bitmap getBitmapTo() {
        // Uses the no-argument getPageToScrollTo, which a subclass may override to return a stored
        // target instead of the page under the touch point.
        return myBitmapManager.getBitmap(getPageToScrollTo(), false);
    }

    protected abstract void drawInternal(Canvas canvas);

    void draw(Canvas canvas) {
        // Runs before each draw so the cached bitmaps match the page size; a changed size discards
        // all of them.
        myBitmapManager.setSize(myWidth, myHeight);
        drawInternal(canvas);
    }
}
