/* Stand-in for the FFT ad aggregation SDK (not served by any registry): the ad slot a loader asks for: code id and image size. */
package com.fenvozo.ffmob.aggregation.base;

public class AdSlotSetting {
    private final String codeId;
    private final int imageWidth;
    private final int imageHeight;

    public AdSlotSetting(String codeId, int imageWidth, int imageHeight) {
        this.codeId = codeId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
