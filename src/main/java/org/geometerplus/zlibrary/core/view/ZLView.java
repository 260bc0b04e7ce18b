package org.geometerplus.zlibrary.core.view;

import android.view.MotionEvent;

import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * What the page widget shows: it paints pages, says which pages exist and takes the input.
 */
public abstract class ZLView {
    public final ZLApplication Application;

    public enum PageIndex {
        previous, current, next
    }

    public enum Direction {
        leftToRight(true), rightToLeft(true), up(false), down(false);

        public final boolean IsHorizontal;

        Direction(boolean isHorizontal) {
            IsHorizontal = isHorizontal;
        }
    }

    public enum Animation {
        none, curl, slide, shift
    }

    protected ZLView(ZLApplication application) {
        Application = application;
    }

    public abstract void paint(ZLPaintContext context, PageIndex pageIndex, boolean commit);

    public abstract boolean canScroll(PageIndex index);

    public abstract void onScrollingFinished(PageIndex pageIndex);

    public abstract Animation getAnimationType();

    /**
     * The page views of this app show no scrollbar.
     */
    public boolean isScrollbarShown() {
        return false;
    }

    public int getScrollbarFullSize() {
        return 0;
    }

    public int getScrollbarThumbPosition(PageIndex pageIndex) {
        return 0;
    }

    public int getScrollbarThumbLength(PageIndex pageIndex) {
        return 0;
    }

    public abstract boolean preDoTouchEvent(MotionEvent event);

    public abstract void onFingerPress(float x, float y);

    public abstract void onFingerRelease(float x, float y);

    public abstract boolean onFingerMove(float x, float y);

    public abstract boolean onFingerLongPress(float x, float y);

    public abstract void onFingerMoveAfterLongPress(float x, float y);

    public abstract void onFingerReleaseAfterLongPress(float x, float y);

    public abstract void onFingerSingleTap(float x, float y);

    public abstract void onTrackballRotated(int diffX, int diffY);

    /**
     * True while the page that the reader turned to is still being loaded.
     */
    public abstract boolean isPendingLoadPageData();

    public abstract void stopPendingLoadPageData();

    /**
     * Called when the reader turns to a page that the view does not hold, such as the page after
     * the last one of a chapter.
     */
    public abstract void doProcessNoPageData(PageIndex pageIndex);

    public abstract void closedDialog();

    public abstract List<Bookmark> getBookmarksInCurPage();
}
