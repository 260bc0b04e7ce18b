/*
 * Turns the page with no animation. A manual turn only tracks the touch point. An animated start
 * records the target page and switches to an automatic mode that the first doStep ends. Drawing
 * shows only the current page's bitmap.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.geometerplus.zlibrary.core.view.ZLView;

/**
 * Turns the page at once: the first animation step ends the turn.
 */
class NoneAnimationProvider extends AnimationProvider {
    private final Paint myPaint = new Paint();
    private ZLView.PageIndex myPageToScrollTo = ZLView.PageIndex.current;

    NoneAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
    }

    @Override
    protected void drawInternal(Canvas canvas) {
        canvas.drawBitmap(getBitmapFrom(), 0, 0, myPaint);
    }

    @Override
    public void startManualScrolling(float x, float y) {
        myMode = Mode.ManualScrolling;
        // Press and touch start equal, so the shift stays zero until scrollTo moves the touch
        // point.
        mTouch.x = mPressed.x = x;
        mTouch.y = mPressed.y = y;
    }

    @Override
    void scrollTo(float x, float y) {
        mTouch.x = x;
        mTouch.y = y;
    }

    @Override
    public void startAnimatedScrolling(int x, int y, int speed) {
        startAnimatedScrolling(getPageToScrollTo(x, y), x, y, speed);
    }

    @Override
    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, Integer x, Integer y, int speed) {
        // No target, or the current page, leaves nothing to turn to, so the turn ends at once.
        if (pageIndex == null || pageIndex == ZLView.PageIndex.current) {
            terminate();
            return;
        }
        myPageToScrollTo = pageIndex;
        // The forward mode is used for both previous and next targets; doStep looks only at its
        // Auto flag.
        myMode = Mode.AnimatedScrollingForward;
    }

    @Override
    protected void setupAnimatedScrollingStart(Integer x, Integer y) {
    }

    @Override
    protected void startAnimatedScrollingInternal() {
    }

    @Override
    void doStep() {
        if (myMode.Auto) {
            terminate();
        }
    }

    @Override
    ZLView.PageIndex getPageToScrollTo() {
        // During a manual turn the page follows the finger; otherwise it is the target stored by
        // the last animated start.
        return myMode == Mode.ManualScrolling ? getPageToScrollTo((int) mTouch.x, (int) mTouch.y) : myPageToScrollTo;
    }

    @Override
    ZLView.PageIndex getPageToScrollTo(int x, int y) {
        if (myDirection == null) {
            return ZLView.PageIndex.current;
        }
        switch (myDirection) {
            case rightToLeft:
                // Example, right to left: pressed at x 500, a point at 600 gives previous and a
                // point at 400 gives next. An unmoved point gives next here and for up, and
                // previous for leftToRight and down.
                return mPressed.x < x ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
            case leftToRight:
                return mPressed.x < x ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
            case up:
                return mPressed.y < y ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
            case down:
                return mPressed.y < y ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
            default:
                return ZLView.PageIndex.current;
        }
    }
}
