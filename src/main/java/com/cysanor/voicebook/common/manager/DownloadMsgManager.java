/*
 * Lazily created singleton that broadcasts download progress and status updates, keyed by book id,
 * to every registered DownloadListener in registration order while holding the shared items lock.
 */
package com.cysanor.voicebook.common.manager;

public class DownloadMsgManager extends BaseManager<DownloadMsgManager.DownloadListener> {
    private static DownloadMsgManager instance;

    private DownloadMsgManager() {
    }

    /**
     * Synchronized, so only one instance is ever created, even on concurrent first calls.
     */
    public static synchronized DownloadMsgManager getInstance() {
        if (instance != null)
            return instance;
        instance = new DownloadMsgManager();
        return instance;
    }

    /**
     * Both progress values are passed through unchanged, so any unit or meaning is left to the
     * listeners.
     */
    public void notifyProgress(String bookId, long currentProgress, long firstProgress) {
        synchronized (items) {
            for (DownloadListener event : items) {
                event.onProgress(bookId, currentProgress, firstProgress);
            }
        }
    }

    public void notifyStatus(String bookId, int status) {
        synchronized (items) {
            for (DownloadListener event : items) {
                event.onStatus(bookId, status);
            }
        }
    }

    public interface DownloadListener {
        void onProgress(String bookId, long currentProgress, long firstProgress);

        void onStatus(String bookId, int status);
    }
}
