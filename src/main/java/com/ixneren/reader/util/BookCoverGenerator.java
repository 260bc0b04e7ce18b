/*
 * Lazily draws one shared bitmap: a light grey card with a grey plus centred on it. The bitmap's
 * size follows the screen width, and the card uses the ShelfCoverGenerator margins so it lines up
 * with real covers. The bitmap is reused until it is recycled or release() drops it.
 */
package com.ixneren.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixneren.readerapi.utils.DeviceInfo2;

/**
 * Draws the "add a book" tile that ends the shelf grid: a light card with a plus sign, as large
 * as a shelf cover.
 */
public class BookCoverGenerator {

    private static Bitmap addShelfCover;

    private BookCoverGenerator() {
    }

    public static synchronized Bitmap getAddShelfCover() {
        if (addShelfCover == null || addShelfCover.isRecycled()) {
            // Example: a 1080 px wide screen gives 280x392.
            int width = (int) (DeviceInfo2.getScreenSize().first * 0.26f);
            int height = (int) (width * 1.4);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int right = width - ShelfCoverGenerator.getRightMargin();
            int bottom = height - ShelfCoverGenerator.getBottomOffset();
            Paint card = new Paint(Paint.ANTI_ALIAS_FLAG);
            card.setColor(0xFFF2F2F2);
            canvas.drawRect(new RectF(0, ShelfCoverGenerator.getTopMargin(), right, bottom), card);
            Paint plus = new Paint(Paint.ANTI_ALIAS_FLAG);
            plus.setColor(0xFFBBBBBB);
            plus.setStrokeWidth(DeviceInfo2.dpToPx(3));
            float cx = right / 2f;
            // The plus is centred in the card, not in the whole bitmap, because of the top margin
            // and bottom offset.
            float cy = (ShelfCoverGenerator.getTopMargin() + bottom) / 2f;
            // Each arm is a sixth of the card width, so the plus spans a third of it.
            float arm = right / 6f;
            canvas.drawLine(cx - arm, cy, cx + arm, cy, plus);
            canvas.drawLine(cx, cy - arm, cx, cy + arm, plus);
            addShelfCover = bitmap;
        }
        return addShelfCover;
    }

    public static synchronized void release() {
        // Only drops the reference, so the next call draws a new bitmap.
        addShelfCover = null;
    }
}
