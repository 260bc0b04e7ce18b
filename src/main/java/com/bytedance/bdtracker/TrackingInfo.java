package com.bytedance.bdtracker;

/**
 * Plain holder for app and download fields. fileSize and downloadedBytes are int, so byte counts
 * above Integer.MAX_VALUE cannot be held.
 */
public class TrackingInfo {
    private String appId;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private int fileSize;
    private int downloadedBytes;

    public String getBookId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBookCover() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }
}
