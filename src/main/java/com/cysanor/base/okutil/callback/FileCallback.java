/*
 * Download callback that streams the response body into destDir/fileName in 8 KB chunks, creating
 * the directory if needed. Progress is reported on the main thread through OkGo.runOnMain. Posts
 * are throttled by time, with an extra final one when the byte count does not match the declared
 * length. The written file is the conversion result.
 */
package com.cysanor.base.okutil.callback;

import com.cysanor.base.okutil.OkGo;
import com.cysanor.base.okutil.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载回调：把响应写入 destDir/fileName，写入过程中回调下载进度
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        // Throwing here stops the download before any file is opened.
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File file = new File(dir, fileName);
        // contentLength is -1 when no length is known, so current == total never holds; then only
        // the time throttle and the final post report progress.
        long total = body.contentLength();
        long current = 0;
        // Starts at 0, so the first chunk always posts, since now minus 0 exceeds 300 ms.
        long lastPost = 0;
        InputStream in = body.byteStream();
        // Opened without append, so an existing file of that name is truncated.
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                // 进度最多每 300 毫秒回调一次，结束时再回调一次
                if (now - lastPost >= 300 || current == total) {
                    lastPost = now;
                    // A new Progress each time, because the runnable runs later on the main thread
                    // and must keep the count from this moment.
                    final Progress progress = new Progress(current, total);
                    OkGo.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(progress);
                        }
                    });
                }
            }
            out.flush();
            // Covers unknown or mismatched lengths; with total -1 after 5000 bytes this posts 5000
            // of -1, with fraction 0.
            if (current != total) {
                final Progress finalProgress = new Progress(current, total);
                OkGo.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(finalProgress);
                    }
                });
            }
        } finally {
            // The finally block closes the file and the network stream even when a read or write
            // throws.
            out.close();
            in.close();
        }
        return file;
    }
}
