/*
 * Adapts the engine's paint calls to an Android Canvas. One anti-aliased paint carries the font
 * and the text colour; a second paint fills rectangles and draws wallpapers and images. Text
 * metrics come from the text paint, so setFont must run before measuring for the measurements to
 * match the drawn text.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixneren.reader.ui.BitmapCache;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;

/**
 * Paints a page on an Android canvas of the given size.
 */
public final class ZLAndroidPaintContext extends ZLPaintContext {
    private final Canvas myCanvas;
    private final int myWidth;
    private final int myHeight;
    private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myFillPaint = new Paint();

    public ZLAndroidPaintContext(Canvas canvas, int width, int height, int scrollbarWidth) {
        myCanvas = canvas;
        // The drawable width leaves out the scrollbar: 1080 wide with a 12-pixel scrollbar gives
        // 1068.
        myWidth = width - scrollbarWidth;
        myHeight = height;
        myTextPaint.setSubpixelText(true);
    }

    @Override
    public int getWidth() {
        return myWidth;
    }

    @Override
    public int getHeight() {
        return myHeight;
    }

    @Override
    public void clear(ZLColor color) {
        // Setting the top byte makes the colour fully opaque, whatever alpha the value carries.
        myCanvas.drawColor(0xFF000000 | color.getIntValue());
    }

    @Override
    public boolean clear(String wallpaperAsset) {
        final Bitmap wallpaper = BitmapCache.getInstance().loadAssetBitmap(wallpaperAsset);
        if (wallpaper == null || wallpaper.isRecycled()) {
            return false;
        }
        // The wallpaper is stretched over the whole canvas, not just the width returned by
        // getWidth. The false returned above tells the caller that nothing was drawn.
        myCanvas.drawBitmap(wallpaper, null, new Rect(0, 0, myCanvas.getWidth(), myCanvas.getHeight()), myFillPaint);
        return true;
    }

    @Override
    public void setFont(String family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        // Bold and italic combine: both set gives Typeface.BOLD | Typeface.ITALIC, which equals
        // BOLD_ITALIC.
        final int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        myTextPaint.setTypeface(Typeface.create(family, style));
        myTextPaint.setTextSize(size);
        myTextPaint.setUnderlineText(underline);
        myTextPaint.setStrikeThruText(strikeThrough);
    }

    @Override
    public void setTextColor(ZLColor color) {
        myTextPaint.setColor(0xFF000000 | color.getIntValue());
    }

    @Override
    public void setFillColor(ZLColor color) {
        // No alpha bits are added here, so the high byte of the value becomes the fill alpha, and
        // drawImage applies that alpha too.
        myFillPaint.setColor(color.getIntValue());
    }

    @Override
    public int measureText(String text, int maxWidth) {
        // Returns how many characters, counted from the start, fit within maxWidth, not a width in
        // pixels.
        return myTextPaint.breakText(text, true, maxWidth, null);
    }

    @Override
    public int getStringWidth(String text) {
        // Rounded to the nearest pixel: 12.4 gives 12 and 12.6 gives 13.
        return (int) (myTextPaint.measureText(text) + 0.5f);
    }

    @Override
    public int getSpaceWidth() {
        return (int) (myTextPaint.measureText(" ") + 0.5f);
    }

    @Override
    public int getStringHeight() {
        return (int) (myTextPaint.getTextSize() + 0.5f);
    }

    @Override
    public int getDescent() {
        return (int) (myTextPaint.descent() + 0.5f);
    }

    @Override
    public void drawString(int x, int y, String text) {
        myCanvas.drawText(text, x, y, myTextPaint);
    }

    @Override
    public void fillRectangle(int x0, int y0, int x1, int y1) {
        // Corners are inclusive and may come in any order: (10,5) to (3,8) fills x 3 to 11 and y 5
        // to 9, with 11 and 9 as the right and bottom bounds.
        myCanvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1) + 1, Math.max(y0, y1) + 1, myFillPaint);
    }

    @Override
    public void drawImage(int x, int y, Bitmap image) {
        myCanvas.drawBitmap(image, x, y, myFillPaint);
    }
}
