/*
 * Turns text into a QR code bitmap with ZXing. Optional hints for charset, error correction and
 * margin go to QRCodeWriter, and the resulting BitMatrix is copied pixel by pixel into an
 * ARGB_8888 bitmap using the two given colours. An optional logo is then scaled and drawn centred
 * over it. Empty content, a non-positive size or an encoding error return null.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成：按内容生成指定尺寸、颜色的二维码位图，可在中间叠加 logo
 */
public class QRCodeUtil {

    /**
     * @param content              内容
     * @param width                宽（像素）
     * @param height               高（像素）
     * @param characterSet         字符集，如 "UTF-8"
     * @param errorCorrectionLevel 容错级别 L/M/Q/H
     * @param margin               白边宽度（模块数）
     * @param colorBlack           深色块颜色
     * @param colorWhite           浅色块颜色
     * @param logoBitmap           中间的 logo，可为 null
     * @param logoPercent          logo 宽度占二维码宽度的比例（0~1）
     * @return 二维码位图，内容为空或生成失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin, int colorBlack,
                                            int colorWhite, Bitmap logoBitmap, float logoPercent) {
        // Rejected up front, so no encoding or bitmap allocation is attempted for unusable input.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrectionLevel)) {
            // ZXing reads the level as a string such as "H". A value it cannot parse throws
            // IllegalArgumentException, which the catch below turns into null.
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        if (!TextUtils.isEmpty(margin)) {
            // ZXing parses the margin string as an integer count of modules; non-numeric text
            // throws NumberFormatException, an IllegalArgumentException, which is also caught
            // below.
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            // QRCodeWriter scales the code to at least width by height, so every get(x, y) in the
            // loop below stays inside the matrix.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: pixel (x, y) goes to index y*width + x, so in a 200-wide image (3, 2)
        // is index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width, matching the row-major layout of pixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        // An out-of-range ratio or an empty logo leaves the code unchanged; this also avoids
        // dividing by a zero logo width.
        if (logoPercent <= 0 || logoPercent > 1 || logo.getWidth() == 0 || logo.getHeight() == 0) {
            return;
        }
        // Makes the logo's width the given share of the code's width: a 400 px code, 0.2 and an 80
        // px logo give 400*0.2/80 = 1.0. Height uses the same factor.
        float scale = src.getWidth() * logoPercent / logo.getWidth();
        Canvas canvas = new Canvas(src);
        // save and restore wrap the translate and scale so they apply only to the logo drawing.
        canvas.save();
        // Moves to the top-left corner that centres the scaled logo; for the example above that is
        // (400-80)/2 = 160 px from the left and top of a square code.
        canvas.translate((src.getWidth() - logo.getWidth() * scale) / 2f, (src.getHeight() - logo.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(logo, 0, 0, null);
        canvas.restore();
    }
}
