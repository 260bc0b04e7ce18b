/*
 * Serializable holder for ad data text, an ad code and an enabled flag, with plain getters and
 * setters.
 */
package com.fenvozo.ffmob.video;

import java.io.Serializable;

class VideoAdData implements Serializable {
    private String adData;
    private String adCode;
    private boolean enabled;

    public VideoAdData(String data, String code, boolean enabled) {
        this.adData = data;
        this.adCode = code;
        this.enabled = enabled;
    }

    /**
     * Leaves both strings null and enabled false until the setters are called.
     */
    public VideoAdData() {
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
