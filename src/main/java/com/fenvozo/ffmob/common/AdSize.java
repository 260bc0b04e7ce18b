/*
 * Fixed pixel sizes for the ad formats that have one. Each AdSize keeps its AdType, and adapt maps
 * an AdType back to its size.
 */
package com.fenvozo.ffmob.common;

public enum AdSize {

    BANNER_320(AdType.BANNER,320,50),
    INTERSTITIAL_300(AdType.INTERSTITIAL,600,500),
    FEEDS_1000(AdType.FEEDS,1000,560);

    private AdType adType;
    private int width;
    private int height;

    AdSize(AdType type, int w, int h) {
        this.adType = type;
        this.width = w;
        this.height = h;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only BANNER, INTERSTITIAL and FEEDS have a size; APP_WALL and SPLASH fall through to default
     * and return null, so callers must check the result.
     */
    public static AdSize adapt(final AdType type){
        switch (type){
            case BANNER:
                return BANNER_320;
            case INTERSTITIAL:
                return INTERSTITIAL_300;
            case FEEDS:
                return FEEDS_1000;
            default:
                return null;
        }
    }
}
