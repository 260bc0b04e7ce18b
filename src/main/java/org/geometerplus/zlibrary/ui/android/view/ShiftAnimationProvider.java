/*
 * Animates a page turn in which the current and target page bitmaps move together, with the target
 * one screen width or height beside the current page and a thin line marking the seam. A drag
 * calls startManualScrolling first, then scrollTo for each move, and drawInternal renders from the
 * offset mTouch minus mPressed. On release, startAnimatedScrolling(x, y, speed) picks the page
 * with getPageToScrollTo and gives the widget a horizontal scroll that either finishes the turn
 * or, if the last step went back, returns to offset 0. The PageIndex overload starts a turn with
 * no drag.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLView;

class ShiftAnimationProvider extends AnimationProvider {
    /**
     * Signed x change of the last scrollTo call; its sign on release decides whether the turn
     * completes or reverts.
     */
    private float mLastDistance;
	private final Paint myPaint = new Paint();

	ShiftAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		// Reset on every frame because the previous frame may have left the paint black; night
		// mode keeps this grey for the seam.
		myPaint.setColor(Color.rgb(127, 127, 127));

		final Bitmap from = getBitmapFrom();
		final Bitmap to = getBitmapTo();
		if (myDirection.IsHorizontal) {
			final int fromX = (int)(mTouch.x - mPressed.x);
			// The target sits on the side the current page is leaving: with width 1000 and fromX
			// -300, from is drawn at -300 and to at 700.
			final int toX = (fromX > 0) ? (fromX - myWidth) : (fromX + myWidth);
			canvas.drawBitmap(to, toX, 0, myPaint);
			canvas.drawBitmap(from, fromX, 0, myPaint);

            if (!isNightMode()) {
                myPaint.setColor(Color.rgb(0,0,0));
            }

			// The seam is the current page's left edge when it moved right, or its right edge
			// (myWidth + fromX, 700 in the example) when it moved left; no line is drawn at rest
			// or once the page is fully off screen.
			if (fromX > 0 && fromX < myWidth) {
				canvas.drawLine(fromX, 0, fromX, myHeight + 1, myPaint);
			} else if (fromX < 0 && fromX > -myWidth) {
				canvas.drawLine(myWidth + fromX, 0, myWidth + fromX, myHeight + 1, myPaint);
			}
		} else {
			final int fromY = (int)(mTouch.y - mPressed.y);
			final int toY = (fromY > 0) ? (fromY - myHeight) : (fromY + myHeight) ;
			canvas.drawBitmap(to, 0, toY, myPaint);
			canvas.drawBitmap(from, 0, fromY, myPaint);

            if (!isNightMode()) {
                myPaint.setColor(Color.rgb(0,0,0));
            }

			if (fromY > 0 && fromY < myHeight) {
				canvas.drawLine(0, fromY, myWidth + 1, fromY, myPaint);
			} else if (fromY < 0 && fromY > -myHeight) {
				canvas.drawLine(0, myHeight + fromY, myWidth + 1, myHeight + fromY, myPaint);
			}
		}
	}

	@Override
	public void startAnimatedScrolling(int x, int y, int speed) {
		// A tap leaves mTouch equal to mPressed; moving mPressed.x one pixel to the far side of x
		// lets getPageToScrollTo pick a direction.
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
		final int endX;
		final int endY = 0;
		if (pageIndexAuto == ZLView.PageIndex.next) {
			// dX is what is left of the turn: width 1000, pressed 800, touch 500 give dX 700 and
			// 560 ms, and moving by -700 from mTouch.x ends at offset -1000. A rightward last step
			// instead moves by 300, back to offset 0.
			final int dX = myWidth - (int)(mPressed.x - mTouch.x);
			int duration = dX * 800 / myWidth;
			if (mLastDistance > 0) {
				myMode = Mode.AnimatedScrollingBackward;
				endX = myWidth - dX;
			} else {
				endX = -dX;
			}
			widget.startScroll((int)mTouch.x, 0, endX, endY, duration);
		} else if (pageIndexAuto == ZLView.PageIndex.previous) {
			final int dX = myWidth + (int)(mPressed.x - mTouch.x);
			// 200 ms shorter than the next-page case; a negative result, reached when dX is under
			// a quarter of the width, becomes 20 ms.
			int duration = dX * 800 / myWidth - 200;
			if (duration < 0) {
				duration = 20;
			}
			if (mLastDistance < 0) {
				myMode = Mode.AnimatedScrollingBackward;
				endX = -(myWidth - dX);
			} else {
				endX = dX;
			}
			widget.startScroll((int)mTouch.x, 0, endX, endY, duration);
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
		// Press and touch start at the same point, so drawInternal sees a zero offset until
		// scrollTo moves mTouch.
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
			int startX;
			int endX;
			if (pageIndex == ZLView.PageIndex.next) {
				// With mPressed at the right edge, width 1000 and x 999 give a move of -1000 over
				// 1000 ms. x is unboxed, so it must not be null.
				mPressed.x = myWidth - 1;
				mTouch.x = x.intValue();
				endX = -(myWidth - (int)(mPressed.x - mTouch.x));
				int duration = -(endX) * 1000 / myWidth;
				widget.startScroll((int)mTouch.x, 0, -(myWidth - (int)(mPressed.x - mTouch.x)), 0, duration);
			} else {
				mTouch.x = x.intValue();
				startX = (int)mTouch.x;
				// With mPressed.x at 1, endX is myWidth + 1 - x: x 1 and width 1000 give 1000
				// pixels over 800 ms.
				mPressed.x = 1;
				endX = myWidth + (int)(mPressed.x - mTouch.x);
				int duration = endX * 1000 / myWidth - 200;
				if (duration < 0) {
					duration = 20;
				}
				widget.startScroll(startX, 0, endX, 0, duration);
			}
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
}
