/*
 * Callback that reports a finished DownloadItem to whoever is listening.
 */
package com.ixneren.reader.ui;

import com.ixneren.dbservice.entity.DownloadItem;

/**
 * 下载状态通知
 */
public interface DownloadListener2 {

	void onItemDownloaded(final DownloadItem item);
}
