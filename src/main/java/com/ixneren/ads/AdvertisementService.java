/*
 * Runs an Android service that downloads an APK from a URL, keeps a download notification updated,
 * and then opens the package installer. A start intent carrying the "Down_App_Action" extra is
 * wrapped in a message and handed to ServiceHandler's worker side, which calls
 * handleDownloadMessage and then downloadApk. downloadApk posts a -24 state to the main side to
 * show the notification, then starts an OkGo file request whose callbacks report progress, success
 * or failure on the same notification. On success an install intent is attached to the
 * notification and also started. Clients in the same process can bind to get the instance through
 * LocalBinder.
 */
package com.ixneren.ads;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.base.okutil.OkGo;
import com.cysanor.base.okutil.callback.FileCallback;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.DownloadNotifier;
import com.ixneren.readerapi.common.GlobalConstants;
import com.cysanor.base.okutil.model.Progress;
import com.cysanor.base.okutil.model.Response;
import com.cysanor.base.okutil.request.GetRequest;
import com.cysanor.base.okutil.request.base.Request;
import com.mianfeia.book.R;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 下载广告及通知
 */
public class AdvertisementService extends Service {
    /**
     * handleDownloadMessage acts only on this code and ignores any other what.
     */
    private static final int DOWNLOAD_MESSAGE = 512;
    /**
     * Created in onCreate, rebuilt in onStartCommand if it is null, and cleared in onDestroy.
     * While it is null, downloadApk skips the -24 start notification.
     */
    private ServiceHandler handler;
    /**
     * Static, so it outlives one service instance. It is reassigned in each onCreate and used by
     * every callback without a null check.
     */
    private static DownloadNotifier notifier;
    private boolean active = true;
    /**
     * When true, the start state is broadcast, the plugin directory is the one created, and the
     * flag resets to false once an install intent has been started.
     */
    private boolean liveMode = false;

    private void handleDownloadMessage(Message msg) {
        // Runs from ServiceHandler's worker callback. obj must be the URL String; a null obj is
        // skipped, and any other type would throw ClassCastException at the cast.
        switch (msg.what) {
            case DOWNLOAD_MESSAGE:
                String url = (String) msg.obj;
                if (msg.obj != null) {
                    downloadApk(url);
                }
                break;
        }
    }

    private void downloadApk(final String url) {
        // Null or empty URLs return before any notification, broadcast or request.
        if (TextUtils.isEmpty(url))
            return;
        if (handler != null) {
            // The -24 code goes through the handler's main side, where dispatchDownloadState shows
            // the notification layout; state 16 is broadcast only in live mode.
            handler.sendEmptyToMain(-24);
            sendDownloadState(16);
        }
        // Creates the chosen directory and any parents when it is absent. The saved file is named
        // from the URL's hashCode plus ".apk", so the same URL always gets the same name, and a
        // negative hash gives a name starting with "-".
        File targetDir = new File(GlobalConstants.DOWNLOAD_DIR);
        if(liveMode) targetDir = new File(GlobalConstants.PLUGIN_DIR);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new FileCallback(GlobalConstants.DOWNLOAD_DIR, url.hashCode() + ".apk") {
                    // Shows the notification layout when the request starts, independent of the
                    // -24 path that needs a non-null handler.
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        LogUtil.d("OkHttpUtils", "startdown" + request.getBaseUrl());
                        notifier.show(R.layout.download_notify_layout);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // Builds text in the form 下载(current/total), with each byte count made
                        // readable by Formatter.formatFileSize. No intent is attached while the
                        // download runs.
                        String msg = "下载(";
                        msg = msg + Formatter.formatFileSize(getApplicationContext(), progress.currentSize);
                        msg = msg + "/";
                        msg = msg + Formatter.formatFileSize(getApplicationContext(), progress.totalSize);
                        msg = msg + ")";
                        notifier.update(msg, null);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // body() is the saved File. It must exist before the install intent is
                        // built; otherwise the notification reports failure.
                        File file = response.body();
                        LogUtil.d("OkHttpUtils", file.getAbsolutePath());
                        if (file.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Adding the two flags equals OR-ing them only because they are
                            // distinct single bits. NEW_TASK is required to start an activity from
                            // a service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri data;
                            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                                String authority = GlobalApp.getInstance().getPackageName() + ".fileprovider";
                                data = FileProvider.getUriForFile(AdvertisementService.this, authority, file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                data = Uri.fromFile(file);
                            }
                            intent.setDataAndType(data, "application/vnd.android.package-archive");

                            // The same intent becomes the notification's tap action and is also
                            // started immediately, so the installer opens without a tap.
                            notifier.update("下载完成,点击安装", intent);
                            startActivity(intent);
                            if (liveMode) {
                                liveMode = false;
                            }
                        } else {
                            notifier.update("下载失败", null);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failed request only changes the notification text and logs the
                        // response message; nothing retries.
                        notifier.update("下载失败", null);
                        LogUtil.e("OkHttpUtils", response.message());
                    }
                });
    }

    /**
     * Handles state codes on ServiceHandler's main side. -24 shows the notification; -22 expects
     * an Integer percentage in obj (42 gives 下载(42%)); -20 expects the saved file's path String
     * and repeats onSuccess's install steps; -21 reports failure; other codes do nothing.
     */
    private void dispatchDownloadState(Message msg) {
        switch (msg.what) {
            case -24:
                notifier.show(R.layout.download_notify_layout);
                break;
            case -22:
                String msgs = "下载(";
                msgs = msgs + ((Integer) msg.obj).intValue() + "%)";
                notifier.update(msgs, null);
                break;
            case -20:
                File file = new File((String) msg.obj);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri data;
                    if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                        String authority = GlobalApp.getInstance().getPackageName() + ".fileprovider";
                        data = FileProvider.getUriForFile(AdvertisementService.this, authority, file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        data = Uri.fromFile(file);
                    }
                    intent.setDataAndType(data, "application/vnd.android.package-archive");

                    notifier.update("下载完成,点击安装", intent);
                    startActivity(intent);
                    if (liveMode) {
                        liveMode = false;
                    }
                } else {
                    notifier.update("下载失败", null);
                }
                break;
            case -21:
                notifier.update("下载失败", null);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the code under the "state" extra and broadcasts it only in live mode; otherwise nothing
     * is sent.
     */
    private void sendDownloadState(int what) {
        if (liveMode) {
            Intent intent = new Intent();
            intent.setAction("com.ixneren.LiveDownLoad");
            intent.putExtra("state", what);
            sendBroadcast(intent);
        }
    }

    /**
     * Public so that bound clients can call it through LocalBinder. A path that does not exist is
     * left alone.
     */
    public void deleteDownloadedFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Binder for in-process binding: getService returns this very instance, so callers invoke its
     * public methods directly.
     */
    public class LocalBinder extends Binder {
        public AdvertisementService getService() {
            return AdvertisementService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder on each bind, but every binder returns the same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are set before any start command is handled, so the first download request finds a
        // handler and a notifier.
        notifier = DownloadNotifier.getInstance(this);
        handler = new ServiceHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String msg = intent.getStringExtra("Down_App_Action");
            if (!TextUtils.isEmpty(msg)) {
                // Rebuilds the handler if it has been cleared, so the request message always has a
                // target.
                if (handler == null) {
                    handler = new ServiceHandler(this);
                }
                Message message = new Message();
                message.what = DOWNLOAD_MESSAGE;
                message.obj = msg;
                // The URL travels as the message obj; the worker side receives it in
                // handleWorkerMessage.
                handler.sendToWorker(message);
            }
        }
        // Returns the Service default start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    private final class ServiceHandler extends SafeHandlerThread {
        /**
         * Soft reference to the service. If it has been cleared, both handler methods drop the
         * message without acting.
         */
        private SoftReference<AdvertisementService> serviceRef;

        public ServiceHandler(AdvertisementService service) {
            serviceRef = new SoftReference<>(service);
        }

        @Override
        protected void handleWorkerMessage(Message msg) {
            // Worker side: handleDownloadMessage, and from it the network request, starts here.
            AdvertisementService service = serviceRef == null ? null : serviceRef.get();
            if (service != null) {
                service.handleDownloadMessage(msg);
            }
        }

        @Override
        protected void handleMainMessage(Message msg) {
            // Main side: notification changes from dispatchDownloadState run here.
            AdvertisementService service = serviceRef == null ? null : serviceRef.get();
            if (service != null) {
                service.dispatchDownloadState(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the handler thread before the field is nulled; the static notifier stays in
            // place.
            handler.quitThread();
        }
        handler = null;
    }

}
