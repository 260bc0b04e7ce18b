package com.nostra13.universalimageloader.core.display;

/**
 * The app's rounded-corner displayer for cards: corner radius and margin in pixels, as the
 * library's RoundedBitmapDisplayer takes them.
 */
public class CustomRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

    public CustomRoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
    }
}
