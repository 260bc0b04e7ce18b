/*
 * Animates a page turn in which one page slides over the other while the page beneath stays still,
 * with a soft shadow along the moving edge. A drag calls startManualScrolling to set mPressed and
 * mTouch, then scrollTo to move mTouch and record the last step in mLastDistance, and drawInternal
 * renders from their difference. On release, startAnimatedScrolling(x, y, speed) chooses the page
 * with getPageToScrollTo and asks the widget for a horizontal scroll that finishes the turn or,
 * when the last step went back, returns to offset 0. The PageIndex overload starts a turn from a
 * given x with no drag.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLView;

class SlideAnimationProvider extends AnimationProvider {
    /**
     * Signed x change from the last scrollTo; on release, a step against the turn direction makes
     * the animation revert.
     */
    private float mLastDistance;

    private final Paint myPaint = new Paint();

    /**
     * Shared by all instances; drawEdge resets their bounds before each draw.
     */
    private static final GradientDrawable mEdgeLRShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x44000000, 0x00000000});
    private static final GradientDrawable mEdgeRLShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x11000000, 0x00000000});

    SlideAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
    }

    /**
     * Reused on every frame for the partial copy of the target page.
     */
    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    @Override
    protected void drawInternal(Canvas canvas) {
        final Bitmap from = getBitmapFrom();
        final Bitmap to = getBitmapTo();

        // Positive dX means the finger moved right and the target slides in from the left over the
        // still current page; negative dX means the current page slides off to the left and
        // uncovers the target.
        final int dX = (int) (mTouch.x - mPressed.x);
        if (dX >= 0 && dX <= myWidth) {
            // Draw complete current page
            canvas.drawBitmap(from, 0, 0, myPaint);

            // Draw partial scrolling to page
            myPaint.setColor(0xFF7f7f7f);

            // Copies the rightmost dX columns of the target into the leftmost dX columns of the
            // canvas, so its right edge sits at dX: width 1000 and dX 300 take source columns 700
            // to 1000 into 0 to 300.
            int srcW = to.getWidth() - dX;
            srcRect.set(srcW, 0, to.getWidth(), to.getHeight());

            int dstW = dX;
            dstRect.set(0, 0, dstW, canvas.getHeight());

            canvas.drawBitmap(to, srcRect, dstRect, myPaint);

            if (!isNightMode()) {
                myPaint.setColor(0xFF000000);
            }

            // Draw edge line shadow
            if (dX != 0) {
                // At dX 0 no part of the target shows, so no shadow is drawn.
                drawEdge(canvas, dX);
            }
        } else if (dX < 0 && dX >= -myWidth) {
            // Draw complete next page
            canvas.drawBitmap(to, 0, 0, myPaint);
            // Draw partial scrolling current page
            myPaint.setColor(0xFF7f7f7f);
            // With dX -300 the current page covers columns 0 to 700, and its right edge at 700
            // gets the shadow.
            canvas.drawBitmap(from, dX, 0, myPaint);

            if (!isNightMode()) {
                myPaint.setColor(0xFF000000);
            }

            // Draw edge line shadow
            drawEdge(canvas, dX + myWidth);
        } else {
            // Draw complete target page
            canvas.drawBitmap(to, 0, 0, myPaint);
        }
    }

    @Override
    void doStep() {
    }

    @Override
    protected void setupAnimatedScrollingStart(Integer x, Integer y) {
    }

    @Override
    protected void startAnimatedScrollingInternal() {
    }

    @Override
    public void startAnimatedScrolling(int x, int y, int speed) {
        // A tap leaves mTouch equal to mPressed; moving mPressed.x one pixel past x lets
        // getPageToScrollTo pick a direction.
        if (mTouch.x == mPressed.x && mTouch.y == mPressed.y) {
            if (x < mPressed.x) {
                mPressed.x = x + 1;
            } else {
                mPressed.x = x - 1;
            }
        }
        myMode = Mode.AnimatedScrollingForward;
        final ZLView.PageIndex pageIndexAuto = getPageToScrollTo(x, y);
        if (pageIndexAuto == ZLView.PageIndex.current) {
            return;
        }
        final ZLAndroidWidget widget = (ZLAndroidWidget) FBReaderApp.Instance().getViewWidget();
        if (widget == null) {
            return;
        }
        if (pageIndexAuto == ZLView.PageIndex.next) {
            // dX is what is left of the turn: width 1000, pressed 800, touch 500 give 700 pixels
            // over 560 ms, and moving by -700 from mTouch.x ends at offset -1000. A rightward last
            // step instead moves by 300, back to offset 0.
            final int dX = myWidth - (int) (mPressed.x - mTouch.x);
            int duration = dX * 800 / myWidth;
            int endX;
            if (mLastDistance > 0) {
                myMode = Mode.AnimatedScrollingBackward;
                endX = myWidth - dX;
            } else {
                endX = -dX;
            }
            widget.startScroll((int) mTouch.x, 0, endX, 0, duration);
        } else if (pageIndexAuto == ZLView.PageIndex.previous) {
            int dX = myWidth + (int) (mPressed.x - mTouch.x);
            // 200 ms shorter than the next-page case; a negative result, reached when dX is under
            // a quarter of the width, becomes 20 ms.
            int duration = dX * 800 / myWidth - 200;
            if (duration < 0) {
                duration = 20;
            }
            if (mLastDistance < 0) {
                myMode = Mode.AnimatedScrollingBackward;
                // Reverting moves left by the distance already dragged, which ends at offset 0.
                dX = -(myWidth - dX);
            }
            widget.startScroll((int) mTouch.x, 0, dX, 0, duration);
        }
    }

    @Override
    void scrollTo(float x, float y) {
        mLastDistance = x - mTouch.x;
        mTouch.x = x;
        mTouch.y = y;
    }

    @Override
    public void startManualScrolling(float x, float y) {
        myMode = Mode.ManualScrolling;
        // Press and touch begin equal, so the first frame draws with a zero offset.
        mTouch.x = mPressed.x = x;
        mTouch.y = mPressed.y = y;
        mTouch = adjust(mTouch);
        mPressed = adjust(mPressed);
    }

    @Override
    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, Integer x, Integer y, int speed) {
        myMode = Mode.AnimatedScrollingForward;
        if (pageIndex != null && pageIndex != ZLView.PageIndex.current) {
            final ZLAndroidWidget widget = (ZLAndroidWidget) FBReaderApp.Instance().getViewWidget();
            if (widget == null) {
                return;
            }
            if (pageIndex == ZLView.PageIndex.next) {
                // mPressed is placed one pixel inside the edge, so the turn runs like a drag from
                // there to x. x is unboxed, so it must not be null.
                mPressed.x = myWidth - 1;
                mTouch.x = x;
            } else {
                mTouch.x = x;
                mPressed.x = 1;
            }
            if (pageIndex == ZLView.PageIndex.next) {
                // Width 1000 and x 999 give dX 1000, moved left over 800 ms.
                int dX = myWidth - (int) (mPressed.x - mTouch.x);
                int duration = dX * 800 / myWidth;
                widget.startScroll((int) mTouch.x, 0, -dX, 0, duration);
            } else if (pageIndex == ZLView.PageIndex.previous) {
                // With mPressed.x at 1, dX is myWidth + 1 - x: x 1 and width 1000 give 1000 pixels
                // over 600 ms.
                int dX = myWidth + (int) (mPressed.x - mTouch.x);
                int duration = dX * 800 / myWidth - 200;
                if (duration < 0) {
                    duration = 20;
                }
                widget.startScroll((int) mTouch.x, 0, dX, 0, duration);
            }
        }
    }

    @Override
    ZLView.PageIndex getPageToScrollTo(int x, int y) {
        // With no direction the caller sees current and starts no animation.
        if (myDirection == null) {
            return ZLView.PageIndex.current;
        }
        // Horizontal directions compare x with the press point, vertical ones y; rightToLeft and
        // up treat a move toward larger coordinates as going back.
        switch (myDirection) {
            case rightToLeft:
                return (mPressed.x < x) ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
            case leftToRight:
                return (mPressed.x < x) ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
            case up:
                return (mPressed.y < y) ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
            case down:
                return (mPressed.y < y) ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
            default:
                return ZLView.PageIndex.current;
        }
    }

    /**
     * Draws two gradients that meet at x = dX, a 45 pixel one to the right and a 15 pixel one to
     * the left; save and restore around each leave the canvas state as it was.
     */
    private void drawEdge(Canvas canvas, int dX) {
        canvas.save();
        mEdgeLRShadowDrawable.setBounds(dX, 0, dX + 45, canvas.getHeight());
        mEdgeLRShadowDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        mEdgeRLShadowDrawable.setBounds(dX - 15, 0, dX, canvas.getHeight());
        mEdgeRLShadowDrawable.draw(canvas);
        canvas.restore();
    }
}
