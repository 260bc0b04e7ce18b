/*
 * Turns a bitmap into a small, blurred image shaped like the screen. cropAndBlur cuts a centred
 * region with the screen's width-to-height ratio and scales it to a quarter of its size. It then
 * copies the pixels into one int ARGB array that boxBlur rewrites in place, first along rows, then
 * along columns, three times over. The intermediate bitmaps are recycled unless they are the
 * caller's source.
 */
package com.ixneren.reader.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds made from book covers (book detail header).
 */
public class BitmapBlurUtils {

    /**
     * Radius applied at quarter scale, so each pass averages up to 17 samples per pixel, which
     * spans about 68 pixels of the crop.
     */
    private static final int RADIUS = 8;

    private BitmapBlurUtils() {
    }

    /**
     * Crops the middle of the cover to the screen's aspect ratio, shrinks it and blurs it with a
     * box blur run three times. The source bitmap is left unchanged.
     */
    public static Bitmap cropAndBlur(Bitmap source, Context context) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // A zero screen height falls back to a square crop. Example: a 1080x1920 screen gives
        // 0.5625; for a 300x400 cover, 300/0.5625 = 533 exceeds 400, so the crop becomes 225x400
        // and starts at x = 37.
        float ratio = screenHeight > 0 ? (float) screenWidth / screenHeight : 1f;
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) (width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, (int) (height * ratio));
        }
        // Math.max(1, ...) keeps the size valid when rounding yields 0.
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        // Example: a 225x400 crop shrinks to 56x100.
        int smallWidth = Math.max(1, cropped.getWidth() / 4);
        int smallHeight = Math.max(1, cropped.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(cropped, smallWidth, smallHeight, true);
        // createBitmap and createScaledBitmap may return their input object, so recycling is
        // skipped when it is the source or the bitmap about to be read.
        if (cropped != source && cropped != small) {
            cropped.recycle();
        }
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // Repeated box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, smallWidth, smallHeight, RADIUS, true);
            boxBlur(pixels, smallWidth, smallHeight, RADIUS, false);
        }
        Bitmap result = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        if (small != source) {
            small.recycle();
        }
        return result;
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Neighbours are read from this copy because the results are written straight back into
        // pixels; reading from pixels would mix in values already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the real samples: at i = 0 with
                // radius 8 it averages 9 values, not 17.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // >>> stops the alpha byte from sign-extending.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
