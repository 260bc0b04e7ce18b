/*
 * Caches up to four page bitmaps keyed by page index. getBitmap returns a cached bitmap, or draws
 * the page through the widget into a free slot, reusing that slot's bitmap when it has one. shift
 * renames the indexes after a turn, so the neighbouring pages stay valid without a redraw.
 * setSize, reset and close drop the keys or the bitmaps.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;

import org.geometerplus.zlibrary.core.view.ZLView;

/**
 * Keeps the drawn bitmaps of the current page and its neighbours, so a turn draws each page once.
 */
class BitmapManager {
    private static final int SIZE = 4;
    private final Bitmap[] myBitmaps = new Bitmap[SIZE];
    private final ZLView.PageIndex[] myIndexes = new ZLView.PageIndex[SIZE];
    private int myWidth;
    private int myHeight;
    private final ZLAndroidWidget myWidget;

    BitmapManager(ZLAndroidWidget widget) {
        myWidget = widget;
    }

    void setSize(int width, int height) {
        if (myWidth != width || myHeight != height) {
            myWidth = width;
            myHeight = height;
            close();
        }
    }

    Bitmap getBitmap(ZLView.PageIndex index, boolean commit) {
        for (int i = 0; i < SIZE; ++i) {
            // Indexes are compared by identity, which is exact for enum constants.
            if (myIndexes[i] == index) {
                return myBitmaps[i];
            }
        }
        final int slot = freeSlot();
        if (myBitmaps[slot] == null) {
            // Never created smaller than 1x1, because createBitmap rejects a zero width or height.
            // RGB_565 has no alpha channel.
            myBitmaps[slot] = Bitmap.createBitmap(Math.max(myWidth, 1), Math.max(myHeight, 1), Bitmap.Config.RGB_565);
        }
        myIndexes[slot] = index;
        myWidget.drawOnBitmap(myBitmaps[slot], index, commit);
        return myBitmaps[slot];
    }

    private int freeSlot() {
        for (int i = 0; i < SIZE; ++i) {
            if (myIndexes[i] == null) {
                return i;
            }
        }
        // With every slot taken, the first slot not holding the current page is evicted. It throws
        // only when all four slots hold current.
        for (int i = 0; i < SIZE; ++i) {
            if (myIndexes[i] != ZLView.PageIndex.current) {
                return i;
            }
        }
        throw new IllegalStateException("no free page bitmap");
    }

    /**
     * After a turn forward the next page becomes the current one, after a turn back the previous.
     */
    void shift(boolean forward) {
        for (int i = 0; i < SIZE; ++i) {
            if (myIndexes[i] == null) {
                continue;
            }
            switch (myIndexes[i]) {
                case previous:
                    // Example, forward turn: next becomes current, current becomes previous, and
                    // the old previous is dropped because it is now two pages back.
                    myIndexes[i] = forward ? null : ZLView.PageIndex.current;
                    break;
                case current:
                    myIndexes[i] = forward ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
                    break;
                case next:
                    myIndexes[i] = forward ? ZLView.PageIndex.current : null;
                    break;
            }
        }
    }

    void reset() {
        for (int i = 0; i < SIZE; ++i) {
            myIndexes[i] = null;
        }
    }

    /**
     * Unlike reset, this also recycles and forgets the bitmaps, so the next getBitmap creates new
     * ones.
     */
    void close() {
        reset();
        for (int i = 0; i < SIZE; ++i) {
            if (myBitmaps[i] != null) {
                myBitmaps[i].recycle();
                myBitmaps[i] = null;
            }
        }
    }
}
