/* Stand-in for the ADX ad SDK's configuration singleton (ad SDK, not served by any registry): it keeps the ad domain, channel id, OAID and app key the app hands it. */
package com.bytedance.bdtracker;

public class adc {

    private static adc instance;
    private String domain;
    private String channelId;
    private String oaid;
    private String appKey;

    public static synchronized adc a() {
        if (instance == null) {
            instance = new adc();
        }
        return instance;
    }

    /** Sets the ad server domain. */
    public adc b(String domain) {
        this.domain = domain;
        return this;
    }

    /** Sets the channel id. */
    public adc e(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /** Sets the device OAID. */
    public adc a(String oaid) {
        this.oaid = oaid;
        return this;
    }

    /** The app key; null until one is set, so callers fall back to the package name. */
    public String e() {
        return appKey;
    }

    public String d() {
        return domain;
    }
}
