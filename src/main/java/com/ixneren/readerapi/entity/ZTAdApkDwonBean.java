package com.ixneren.readerapi.entity;

/**
 * Package name and file size of a downloaded ad apk, read from the file itself.
 */
public class ZTAdApkDwonBean {
    private String packageName;
    private long apkSize;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }
}
