package com.cysanor.voicebook.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoadUtil {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ImageLoadUtil instance;

    private ImageLoadUtil() {
    }

    public static ImageLoadUtil getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ImageLoadUtil.class) {
                if (instance == null) {
                    instance = new ImageLoadUtil();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        // iv is the view passed in, and nothing is loaded when it or the context is null.
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            // Glide.with(context) ties the request to that context's lifecycle, so Glide can pause
            // or clear it when the owning screen stops.
            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    public void loadImageWithDiskCache(Context context, String url, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            // DiskCacheStrategy.ALL keeps both the original downloaded data and the decoded,
            // transformed result in Glide's disk cache.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        }
    }

    public void loadImageWithSize(Context context, String url, ImageView imageView, int pxWidth, int pxHeight) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    public void loadImageWithSize(Context context, String url, ImageView imageView, int size) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    /**
     * A File needs no assets rewrite, so the request goes straight to Glide after the null checks.
     */
    public void loadImageFromFile(Context context, File file, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            Glide.with(context)
                    .load(file)
                    .into(iv);
        }
    }

    /**
     * The drawable is handed to Glide as the model, and the result is drawn into the view after
     * the same null checks.
     */
    public void loadImageFromDrawable(Context context, Drawable drawable, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            Glide.with(context)
                    .load(drawable)
                    .into(iv);
        }
    }

    public void loadImageWithTransform(Context context, String url, ImageView imageView,
                                       int width, int height, int borderWidth, int borderColor) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }
            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    public void loadImageWithPlaceholder(Context context, String url, ImageView imageView,
                                         int placeholderRes, int errorRes) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                    .into(iv);
        }
    }

    public void loadImageWithDefaultCache(Context context, String url, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    public void loadBlurredImage(Context context, String url, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            if (!TextUtils.isEmpty(url) && url.startsWith("assets://")) {
                url = url.replace("assets://", "file:///android_asset/");
            }

            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20)))
                    .into(iv);

        }
    }

    public void loadImageDirect(Context context, String url, ImageView imageView) {
        WeakReference<ImageView> weakReference = new WeakReference<ImageView>(imageView);
        ImageView iv = weakReference.get();
        if ((iv != null) && (context != null)) {
            Glide.with(context)
                    .load(url)
                    .into(iv);
        }
    }

    /**
     * get() blocks until the download completes, and Glide rejects this call on the main thread.
     * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL value. Any failure, including an
     * interrupt, returns null.
     */
    public File downloadImageFile(Context context, String url) {
        try {
            return Glide.with(context)
                    .download(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap loadBitmap(Context context, String url) {

        return null;
    }

    public void resumeRequests(Context context) {
        // Resuming or pausing affects only the request manager for this context, that is, the
        // requests started with the same context.
        Glide.with(context).resumeRequests();
    }

    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    void clearDiskCache2(Context context) {
        // Glide requires this call on a background thread and throws if it is made on the main
        // thread.
        Glide.get(context).clearDiskCache();
    }

    public void clearMemory2(Context context) {
        // Glide requires clearMemory on the main thread.
        Glide.get(context).clearMemory();
    }

    public void trimMemory2(Context context, int level) {
        // level is an Android trim-memory level, passed to Glide so it can release its caches to
        // match.
        Glide.get(context).trimMemory(level);
    }

    private void loadImageStub(Context context, String url, ImageView imageView) {
    }
}
