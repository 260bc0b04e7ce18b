/*
 * Derives an id by hashing eight concatenated Build fields with MD5 and hex-encoding the digest.
 * The id changes whenever any of those fields changes.
 */
package com.bytedance.bdtracker;

import android.os.Build;

import java.security.MessageDigest;

/**
 * 设备唯一标识：由设备的硬件与系统信息算出的 MD5，同一设备每次相同
 */
public class DeviceIdUtil {

    public static String getUniqueId() {
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            return Md5Utils.toHexString(digest, "", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
