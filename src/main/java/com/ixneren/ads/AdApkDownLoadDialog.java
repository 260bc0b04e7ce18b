/*
 * Shows a confirmation dialog for a download and reports the user's choice to the caller's
 * callback. The positive button calls onConfirm; the negative button and cancelling the dialog,
 * for example with the back key, both call onCancel.
 */
package com.ixneren.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mianfeia.book.R;

/**
 * 非WiFi网络下载广告应用前的确认框: 确定 -> onConfirm, 取消或关闭 -> onCancel.
 */
public class AdApkDownLoadDialog {
    /**
     * May be null. Every listener checks it before calling, so with a null callback the buttons
     * only close the dialog.
     */
    private final ApkDownloadCallback callback;

    private AdApkDownLoadDialog(ApkDownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static AdApkDownLoadDialog create(ApkDownloadCallback callback) {
        return new AdApkDownLoadDialog(callback);
    }

    public void show(Activity activity) {
        // Showing a dialog on a missing or finishing activity can fail with a window error, so
        // nothing is shown and the callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ad_apk_download_title)
                .setMessage(R.string.ad_apk_download_message)
                .setPositiveButton(R.string.ad_apk_download_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.ad_apk_download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog is not a button click, so without this listener the
                    // back key would close it without either callback running.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    public interface ApkDownloadCallback {
        void onConfirm();

        void onCancel();
    }
}
