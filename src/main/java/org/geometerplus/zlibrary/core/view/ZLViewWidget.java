package org.geometerplus.zlibrary.core.view;

/**
 * The widget that shows a ZLView and runs its page turns.
 */
public interface ZLViewWidget {
    void reset();

    void repaint();

    void startManualScrolling(float x, float y, ZLView.Direction direction);

    boolean scrollManuallyTo(float x, float y);

    void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x, float y, ZLView.Direction direction, int speed);

    boolean startAnimatedScrolling(float x, float y, ZLView.Direction direction, int speed);

    void close();

    void loadTxtAd(int pageIndexGlobal);
}
