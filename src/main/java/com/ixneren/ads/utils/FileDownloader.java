/*
 * Downloads an APK or plugin file over HTTP or HTTPS onto external storage and reports start,
 * progress, completion or cancellation to an AdRequestCallback. download picks the target path,
 * using getFileName for plugins, builds a client through createHttpClient, and streams the
 * response body to disk in 1 KB chunks on the caller's thread. createHttpClient registers
 * TrustAllSocketFactory for https on port 443 and plain sockets on port 80. Each download call
 * gets its own client and shuts its connection manager down when done.
 */
package com.ixneren.ads.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.readerapi.common.GlobalConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloader {
    private static final String TAG = "b";

    private FileDownloader() {
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Blocks the calling thread for the whole transfer. Apps go under DOWNLOAD_DIR, named by
     * url hash. Plugins go under PLUGIN_DIR, named by url file name. Only the stream closes in
     * finally can throw IOException out of here.
     */
    public static void download(final AdRequestCallback mFileLoadCallback, String url, boolean isPlugin) throws IOException {
        String filePath = GlobalConstants.DOWNLOAD_DIR + url.hashCode() + ".apk";
        if (isPlugin) {
            filePath = GlobalConstants.PLUGIN_DIR + getFileName(url);
        }
        // Without mounted external storage nothing is fetched and the callback only gets onCancel.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String urlStr = url.trim();
            int count;
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            HttpParams params = new BasicHttpParams();
            // The connection gets 10 s to open and reads fail after 30 s of inactivity; a timeout
            // lands in the catch below and becomes onCancel.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            HttpClient client = createHttpClient(params);
            HttpGet get = new HttpGet(urlStr);
            HttpResponse response;
            try {

                response = client.execute(get);
                // Any status other than 200 falls through with no callback at all.
                if (response.getStatusLine().getStatusCode() == 200) {
                    long contentLength = response.getEntity().getContentLength();
                    int length = (int) contentLength;
                    File apkFile = new File(filePath);
                    // A file already on disk whose length equals the announced content length
                    // counts as complete, so onLoaded fires without reading the body.
                    if (apkFile.exists() && apkFile.getAbsoluteFile().length() == contentLength) {
                        LogUtil.i(TAG, ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5b8c\u6210\u7ed3\u675f");
                        if (mFileLoadCallback != null) {
                            mFileLoadCallback.onLoaded(filePath);
                        }
                        return;
                    }
                    if (mFileLoadCallback != null) {
                        // This first onProgress passes the total byte count, while the calls
                        // inside the loop pass a percentage.
                        mFileLoadCallback.onProgress(filePath, contentLength);
                    }
                    is = response.getEntity().getContent();

                    // FileOutputStream truncates any partial or stale file at this path before
                    // writing.
                    fos = new FileOutputStream(filePath);
                    bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int download = 0;
                    // Percent per byte: with a 2048-byte body t is about 0.0488, so after the
                    // first 1024 bytes progress is 50.
                    double t = 100.00 / length;
                    int i = 0;
                    Log.i("threadStatus", "\u5f00\u59cb\u4e0b\u8f7d");
                    while ((count = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        download += count;
                        int progress = (int) (download * t);
                        Log.i("num", t + "," + download + "," + progress);
                        // report progress every 512 reads and once it reaches 100
                        if (i >= 512 || progress == 100) {
                            Log.i("time", "time");
                            if (mFileLoadCallback != null) {
                                mFileLoadCallback.onProgress(filePath, progress);
                            }
                            // Resetting i restarts the 512-read window, so reports come at most
                            // about every 512 KB with the 1 KB buffer.
                            i = 0;
                        }
                        i++;
                    }
                    // Success needs a non-empty body whose byte count matches the int-cast content
                    // length; otherwise onCancel fires and the partial file stays on disk.
                    if (download != 0 && download == length) {
                        if (mFileLoadCallback != null) {
                            mFileLoadCallback.onLoaded(filePath);
                        }
                        LogUtil.i(TAG, ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5b8c\u6210\u7ed3\u675f");
                    } else {
                        LogUtil.e(TAG, ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5931\u8d25");
                        if (mFileLoadCallback != null) {
                            mFileLoadCallback.onCancel(filePath);
                        }
                    }
                }
            } catch (Exception e) {
                // Network, I/O and callback exceptions end here after onCancel, so the caller
                // learns of failure only through the callback.
                if (mFileLoadCallback != null) {
                    mFileLoadCallback.onCancel(filePath);
                }
                e.printStackTrace();
            } finally {
                // Streams are closed only if opened; the early-return path leaves them null.
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                client.getConnectionManager().shutdown();
            }
        } else {
            LogUtil.e(TAG, ">>>>>>>>>>>>>>>>\u5916\u90e8\u5b58\u50a8\u5361\u4e0d\u5b58\u5728\uff0c\u4e0b\u8f7d\u5931\u8d25\uff01");
            if (mFileLoadCallback != null) {
                mFileLoadCallback.onCancel(filePath);
            }
        }
    }

    /**
     * The method is synchronized, so client construction is serialised across threads. If any TLS
     * setup step throws, the fallback DefaultHttpClient uses its own default scheme registry
     * instead of these factories.
     */
    public static synchronized HttpClient createHttpClient(HttpParams params) {
        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises the KeyStore as empty; an unloaded KeyStore would make
            // the factory constructor throw.
            trustStore.load(null, null);
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            TrustAllSocketFactory sf = new TrustAllSocketFactory(sslCtx, trustStore);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient(params);
        }
    }

    /**
     * Routes https sockets through its own SSLContext instead of the one the superclass builds
     * from the truststore.
     */
    public static class TrustAllSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = null;

        public TrustAllSocketFactory(SSLContext sslContext, KeyStore truststore)
                throws UnrecoverableKeyException,
                NoSuchAlgorithmException, KeyStoreException,
                KeyManagementException {
            super(truststore);
            this.sslContext = sslContext;
            // platform default trust managers validate the server certificate chain
            sslContext.init(null, null,
                    null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // This layered socket wraps an existing connection. The host name is then checked
            // against the certificate with the superclass verifier, which throws an IOException on
            // a mismatch.
            Socket sslSocket = this.sslContext.getSocketFactory().createSocket(socket,
                    host, port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context for the connection manager to
            // connect.
            return this.sslContext.getSocketFactory().createSocket();
        }
    }
}
