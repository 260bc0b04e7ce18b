/* Stand-in for the FFT (ADX) ad SDK's ad request (ad SDK, not served by any registry): app id, position id, ad size and one extra value (ad count for web ads, screen orientation for reward videos). */
package com.bytedance.bdtracker;

public class AdRequest {

    private final String appId;
    private final String positionId;
    private final int width;
    private final int height;
    private final int extra;

    public AdRequest(String appId, String positionId, int width, int height, int extra) {
        this.appId = appId;
        this.positionId = positionId;
        this.width = width;
        this.height = height;
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getExtra() {
        return extra;
    }
}
