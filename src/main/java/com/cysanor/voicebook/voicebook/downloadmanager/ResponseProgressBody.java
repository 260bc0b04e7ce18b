/*
 * Wraps a download response body so reading it updates a shared DownloadInfo and reports progress.
 * The constructor keeps the progress already stored, so a resumed download counts on from there.
 * When no total is known, it fills the total from the content length. Each read through source()
 * adds bytes to that offset, sets state 1, and posts progress and status to DownloadMsgManager and
 * the handler on the main thread. It also saves the info into the SpTool map "DOWNLOAD_MAPS",
 * keyed by URL.
 */
package com.cysanor.voicebook.voicebook.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cysanor.voicebook.common.manager.DownloadMsgManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ResponseProgressBody extends ResponseBody {
    private ResponseBody originalBody;
    private BufferedSource bufferedSource;
    private DownloadResponseHandler responseHandler;
    private Handler handler;
    private DownloadInfo downloadInfo;
    private Context context;
    private long startProgress;
    private Map<String, DownloadInfo> downloadMaps;

    public ResponseProgressBody(Context context, ResponseBody originalBody, DownloadResponseHandler responseHandler, DownloadInfo downloadInfo) {
        this.originalBody = originalBody;
        this.responseHandler = responseHandler;
        this.downloadInfo = downloadInfo;
        this.context = context;
        // Read once. Example: 4000 bytes saved earlier plus 1000 read now gives progress 5000.
        this.startProgress = downloadInfo.getProgress();
        downloadMaps = SpTool.getMap(context, "DOWNLOAD_MAPS");
        // A total of zero or below means unknown. contentLength may itself be -1, in which case
        // the total stays unknown and this runs again for the next body.
        if (downloadInfo.getTotal() <= 0){
            downloadInfo.setTotal(originalBody.contentLength());
            if (downloadMaps != null) {
                downloadMaps.put(downloadInfo.getUrl(), downloadInfo);
                SpTool.putMap(context, "DOWNLOAD_MAPS", downloadMaps);
            }
        }

        // The main looper makes every posted callback run on the UI thread, whichever thread reads
        // the body.
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }


    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built lazily and cached so repeated source() calls share one buffer and one byte
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(originalBody.source()));
        }
        return bufferedSource;
    }

    // 统计已读取字节数并更新下载进度
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesJustRead = super.read(sink, byteCount);
                // A -1 marks end of stream and adds nothing, but it still produces one more
                // report.
                bytesRead += bytesJustRead != -1 ? bytesJustRead : 0;
                if (responseHandler != null) {
                    downloadInfo.setProgress(bytesRead + startProgress);
                    downloadInfo.setDownloadState(1);
                    // The runnable reads downloadInfo when it runs, not when posted, so it may
                    // show a later value.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadMsgManager.getInstance().notifyProgress(downloadInfo.getUrl(), downloadInfo.getProgress(), downloadInfo.getTotal());
                            DownloadMsgManager.getInstance().notifyStatus(downloadInfo.getUrl(), downloadInfo.getDownloadState());
                            responseHandler.onProgress(downloadInfo.getProgress(), downloadInfo.getTotal());
                        }
                    });

                    // The class-wide lock serialises saves from all bodies. Re-reading the map
                    // inside the lock keeps entries other downloads wrote through this path.
                    synchronized (ResponseProgressBody.class) {
                        downloadMaps = SpTool.getMap(context, "DOWNLOAD_MAPS");
                        if (downloadMaps != null) {
                            downloadMaps.put(downloadInfo.getUrl(), downloadInfo);
                            SpTool.putMap(context, "DOWNLOAD_MAPS", downloadMaps);
                        }
                    }
                }
                return bytesJustRead;
            }
        };
    }
}
