package com.cysanor.voicebook.voicebook.downloadmanager;

import java.io.Serializable;

/**
 * One download task. url is the task key; targetUrl the file it is saved to; downloadDes
 * describes what is downloaded. downloadState: 0 waiting, 1 downloading, 2 paused, 3 cancelled,
 * 4 finished, 5 failed.
 */
public class DownloadInfo implements Serializable {

    private String url;

    private String targetUrl;

    private long progress;

    private long total;

    private int downloadState;

    private Serializable downloadDes;

    public DownloadInfo(String url, String targetUrl, Serializable downloadDes) {
        this.url = url;
        this.targetUrl = targetUrl;
        this.downloadDes = downloadDes;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public Serializable getDownloadDes() {
        return downloadDes;
    }
}
