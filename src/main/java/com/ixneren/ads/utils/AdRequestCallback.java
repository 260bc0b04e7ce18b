/*
 * Callbacks for a URL-keyed request: file path on success, an error code, the total length during
 * progress, or cancellation.
 */
package com.ixneren.ads.utils;

public interface AdRequestCallback {
    void onLoaded(String filePath);
    void onError(String url, int errorCode);
    void onProgress(String url,long totalLength);
    void onCancel(String url);
}
