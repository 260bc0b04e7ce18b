/*
 * Holds the ad id, package name and notification id for one APK install, set once through Builder.
 * It also lazily creates a notification builder that the installer fills in later.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.content.Context;

/**
 * APK install task parameter object
 */
public class InstallTask {
    /**
     * FFTAPKInstaller uses this as both the notification id and the PendingIntent request code.
     */
    final int notificationId;
    final String adId;
    final String packageName;
    /**
     * Created on the first getNotificationBuilder call and reused after that; the check is not
     * synchronized.
     */
    private FFTNotificationBuilder notificationBuilder;

    public FFTNotificationBuilder getNotificationBuilder(Context context) {
        if (notificationBuilder == null)
            this.notificationBuilder = FFTNotificationBuilder.builderBySupportV4(context);
        return notificationBuilder;
    }

    public static Builder builder() {
        return new Builder();
    }

    private InstallTask(String adId, String packageName, int notificationId) {
        this.notificationId = notificationId;
        this.adId = adId;
        this.packageName = packageName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getAdId() {
        return adId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Fields left unset keep their defaults. A task built without setNotificationId has id 0, so
     * FFTAPKInstaller posts no notification for it.
     */
    public static final class Builder {
        private int notificationId;
        private String adId;
        private String packageName;

        public Builder setNotificationId(int id) {
            this.notificationId = id;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public InstallTask build() {
            return new InstallTask(this.adId, this.packageName, this.notificationId);
        }
    }
}
