/* Stand-in for the FFT (ADX) ad SDK's tracking event (ad SDK, not served by any registry): ad id, event name and event type. */
package com.bytedance.bdtracker;

public class TrackEvent {

    private final String adId;
    private final String name;
    private final int type;

    private TrackEvent(String adId, String name, int type) {
        this.adId = adId;
        this.name = name;
        this.type = type;
    }

    public static TrackEvent create(String adId, String name, int type) {
        return new TrackEvent(adId, name, type);
    }

    @Override
    public String toString() {
        return "TrackEvent{adId=" + adId + ", name=" + name + ", type=" + type + "}";
    }
}
