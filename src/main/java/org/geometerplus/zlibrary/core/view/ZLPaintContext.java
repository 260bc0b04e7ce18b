package org.geometerplus.zlibrary.core.view;

import android.graphics.Bitmap;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * Draws text and shapes on one page.
 */
public abstract class ZLPaintContext {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void clear(ZLColor color);

    /**
     * Fills the page with the wallpaper at the given asset path; false if it cannot be loaded.
     */
    public abstract boolean clear(String wallpaperAsset);

    public abstract void setFont(String family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    public abstract void setTextColor(ZLColor color);

    public abstract void setFillColor(ZLColor color);

    /**
     * How many leading characters of the string fit in the given width.
     */
    public abstract int measureText(String text, int maxWidth);

    public abstract int getStringWidth(String text);

    public abstract int getSpaceWidth();

    public abstract int getStringHeight();

    public abstract int getDescent();

    public abstract void drawString(int x, int y, String text);

    public abstract void fillRectangle(int x0, int y0, int x1, int y1);

    public abstract void drawImage(int x, int y, Bitmap image);
}
