package com.ixneren.reader.util.encrypt;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The device record uploaded to the client-data endpoint and kept (encrypted) in the ".cer"
 * file. Two records are equal when their identifiers are; a record found to differ from the
 * stored one is marked dirty before both are uploaded.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imei;
    private String androidId;
    private String mac;
    private String brand;
    private String model;
    private String osVersion;
    private String appVersion;
    private String cnid;
    private int dirty;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCnid(String cnid) {
        this.cnid = cnid;
    }

    /** Marks the record as one that no longer matches the device. */
    public void setDirtyFlag() {
        dirty = 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) obj;
        return TextUtils.equals(imei, other.imei) && TextUtils.equals(androidId, other.androidId)
                && TextUtils.equals(mac, other.mac) && TextUtils.equals(brand, other.brand)
                && TextUtils.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        return (imei + "|" + androidId + "|" + mac + "|" + brand + "|" + model).hashCode();
    }
}
