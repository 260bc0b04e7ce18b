package com.ixneren.reader.util.encrypt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class EncryptPackData
        implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Gson serializes this field into the JSON. loadDeviceInfo checks it against the plain header
     * copy.
     */
    private long timeStamp = System.currentTimeMillis();

    /**
     * The key index lies in [0, PUBLIC_KEYS.length). The byte cast keeps it non-negative only
     * while there are at most 128 keys. PRIVATE_KEYS is indexed by the same id, so both arrays
     * must stay aligned.
     */
    private byte encryptId = (byte)
            new Random(System.currentTimeMillis())
                    .nextInt(RsaSignCrypto.PUBLIC_KEYS.length);

    private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    /**
     * 获得私钥。
     */
    public static String getPriveKey(byte encryptId) {
        return RsaSignCrypto.PRIVATE_KEYS[encryptId];
    }

    /**
     * 获得加密id。
     */
    public byte getEncryptId() {
        return encryptId;
    }

    /**
     * 获得公钥。
     */
    public String getEncryptKey() {
        return RsaSignCrypto.PUBLIC_KEYS[encryptId];
    }

    /**
     * 获得公钥。
     */
    public static String getEncryptKey(byte encryptId) {
        return RsaSignCrypto.PUBLIC_KEYS[encryptId];
    }

    /**
     * 获得时间戳。
     */
    public long getTimeStamp() {
        return timeStamp;
    }


    /**
     * 获得设备信息列表集合。
     */
    public List<DeviceInfo> getDeviceInfos() {
        // This returns the live list; changes through it show up in the serialized pack.
        return deviceInfos;
    }

    public synchronized void addData(DeviceInfo deviceInfo) {
        if (deviceInfo != null)
            deviceInfos.add(deviceInfo);
    }

    public synchronized void addData(List<DeviceInfo> deviceInfos) {
        if (deviceInfos != null)
            this.deviceInfos.addAll(deviceInfos);
    }


}
