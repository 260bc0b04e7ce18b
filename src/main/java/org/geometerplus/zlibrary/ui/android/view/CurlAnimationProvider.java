package org.geometerplus.zlibrary.ui.android.view;

/**
 * The "curl" page turn. It turns the page as the slide animation does.
 */
class CurlAnimationProvider extends SlideAnimationProvider {
    CurlAnimationProvider(BitmapManager bitmapManager) {
        super(bitmapManager);
    }
}
