package com.ixneren.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Draws the book covers shown on the shelf and in the lists: the downloaded image scaled into a
 * cover with a shadow at the right and bottom, the default cover, and the 2x2 cover of a shelf
 * group. Covers are kept in memory by their url (books) or group id (groups).
 */
public class ShelfCoverGenerator {

    private static final int SHADOW_COLOR = 0x33000000;
    private static final int DEFAULT_COVER_COLOR = 0xFFB8C4CE;
    private static final int GROUP_BACKGROUND_COLOR = 0xFFEDEDED;

    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static Bitmap defaultCover;

    private ShelfCoverGenerator() {
    }

    /** Cover width: 26% of the screen width, as the shelf grid lays out its cells. */
    private static int getCoverWidth() {
        return (int) (DeviceInfo2.getScreenSize().first * 0.26f);
    }

    private static int getCoverHeight() {
        return (int) (getCoverWidth() * 1.4);
    }

    /** Space at the right of the cover taken by its shadow. */
    public static int getRightMargin() {
        return DeviceInfo2.dpToPx(3);
    }

    /** Space under the cover taken by its shadow. */
    public static int getBottomOffset() {
        return DeviceInfo2.dpToPx(4);
    }

    /** Space above the cover. */
    public static int getTopMargin() {
        return DeviceInfo2.dpToPx(2);
    }

    public static Bitmap getCachedBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public static void removeCachedBitmap(String key) {
        if (!TextUtils.isEmpty(key)) {
            cache.remove(key);
        }
    }

    public static synchronized Bitmap getDefaultCover() {
        if (defaultCover == null || defaultCover.isRecycled()) {
            Bitmap plain = Bitmap.createBitmap(getCoverWidth(), getCoverHeight(), Bitmap.Config.ARGB_8888);
            plain.eraseColor(DEFAULT_COVER_COLOR);
            defaultCover = frame(plain);
            plain.recycle();
        }
        return defaultCover;
    }

    /**
     * Scales the loaded image into a cover with its shadow and caches it under the url.
     */
    public static Bitmap createBookCover(String url, Bitmap source) {
        if (source == null || source.isRecycled()) {
            return getDefaultCover();
        }
        Bitmap cover = frame(source);
        if (!TextUtils.isEmpty(url)) {
            cache.put(url, cover);
        }
        return cover;
    }

    /** The cover of a group: up to four of its books' covers in a 2x2 grid. */
    public static Bitmap getGroupCover(ShelfBookGroup group) {
        if (group == null) {
            return getDefaultCover();
        }
        Bitmap cover = getCachedBitmap(group.getGroupId());
        return cover != null ? cover : createGroupCover(group);
    }

    /**
     * Draws the group cover again (called after the group's books change) and caches it under
     * the group id. Off the main thread, covers not yet in memory are loaded synchronously.
     */
    public static Bitmap createGroupCover(ShelfBookGroup group) {
        int width = getCoverWidth();
        int height = getCoverHeight();
        Bitmap plain = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(plain);
        canvas.drawColor(GROUP_BACKGROUND_COLOR);
        int gap = DeviceInfo2.dpToPx(4);
        int cellWidth = (width - gap * 3) / 2;
        int cellHeight = (height - gap * 3) / 2;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        List<ShelfBook> books = group.getDataBaseBooks();
        if (books != null) {
            for (int i = 0; i < books.size() && i < 4; i++) {
                Bitmap bookCover = loadCover(books.get(i).getBookImg());
                int left = gap + (i % 2) * (cellWidth + gap);
                int top = gap + (i / 2) * (cellHeight + gap);
                canvas.drawBitmap(bookCover, null, new Rect(left, top, left + cellWidth, top + cellHeight), paint);
            }
        }
        Bitmap cover = frame(plain);
        plain.recycle();
        if (!TextUtils.isEmpty(group.getGroupId())) {
            cache.put(group.getGroupId(), cover);
        }
        return cover;
    }

    private static Bitmap loadCover(String url) {
        Bitmap bitmap = getCachedBitmap(url);
        // Loading may hit the network, so it is skipped on the main thread; the default shows.
        if (bitmap == null && !TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()
                && Looper.myLooper() != Looper.getMainLooper()) {
            Bitmap loaded = ImageLoader.getInstance().loadImageSync(url);
            if (loaded != null) {
                bitmap = createBookCover(url, loaded);
            }
        }
        return bitmap != null ? bitmap : getDefaultCover();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Draws the image scaled into the cover area with a shadow at its right and bottom. */
    private static Bitmap frame(Bitmap source) {
        int width = getCoverWidth();
        int height = getCoverHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int right = width - getRightMargin();
        int bottom = height - getBottomOffset();
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(SHADOW_COLOR);
        canvas.drawRect(new RectF(getRightMargin(), getTopMargin() + getBottomOffset(), width, height), shadow);
        canvas.drawBitmap(source, null, new Rect(0, getTopMargin(), right, bottom), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.argb(40, 0, 0, 0));
        canvas.drawRect(0, getTopMargin(), right - 1, bottom - 1, border);
        return result;
    }

    public static synchronized void release() {
        cache.evictAll();
        defaultCover = null;
    }
}
