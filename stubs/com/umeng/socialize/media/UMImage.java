/* Stand-in for Umeng U-Share (not served by any registry): an image to share, by url or bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
