/*
 * Callbacks a download's caller implements. ResponseProgressBody calls onProgress on the main
 * thread with DownloadInfo's progress, which includes bytes saved from earlier sessions, and its
 * total.
 */
package com.cysanor.voicebook.voicebook.downloadmanager;

import java.io.File;

public abstract class DownloadResponseHandler {

    /**
     * 开始下载
     */
    abstract public void onStart(DownloadInfo downloadInfo);

    /**
     * 进度回调
     */
    abstract public void onProgress(long progress, long total);


    /**
     * 完成下载时回调
     */
    abstract public void onFinish(File file);


    /**
     * 当下载发生异常时回调
     */
    abstract public void onFailure(String error_msg);



    /**
     * 取消下载
     */
    abstract public void onCancel(DownloadInfo downloadInfo);
}
