/*
 * Offers an app update from a VersionInfo and, on confirmation, downloads the APK in a background
 * task and opens the system installer on it. Tapping the main layout or the update button
 * dismisses the dialog, logs the event, checks network and external storage, then runs
 * ApkDownloadTask on the version URL. The task shows a progress dialog, streams the file to a
 * fixed path, and on success builds an install intent for that path. Version type 2 makes the
 * dialog and progress dialog uncancellable, sends closes to the listener, and starts the installer
 * for a result.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.IoUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * ClassName : VersionUpdateDialog
 * Description 版本升级
 */

public class VersionUpdateDialog extends BaseDialog {
    private VersionInfo versionInfo;
    /**
     * Only consulted on type 2 closes; null means the close just dismisses.
     */
    private UpdateCloseListener updateListener;

    public static VersionUpdateDialog newInstance(VersionInfo versionInfo) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("version", versionInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.version_update_dialog_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //动态改变水平边距
        View topVersionLayout = findView(R.id.upgrade_main_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topVersionLayout.getLayoutParams();
        // Each side margin is 14% of the screen's first dimension; e.g. 1080 gives 151 pixels per
        // side.
        layoutParams.leftMargin = (int) (0.14 * DeviceInfo2.getScreenSize().first);
        layoutParams.rightMargin = (int) (0.14 * DeviceInfo2.getScreenSize().first);
        topVersionLayout.requestLayout();

        // One package name gets the same 14% margins on the icon as well.
        if (getActivity().getPackageName().equals("com.mianfeizs.book")) {
            ImageView iconImge = findView(R.id.img);
            LinearLayout.LayoutParams imgLayParams = (LinearLayout.LayoutParams) iconImge.getLayoutParams();
            imgLayParams.leftMargin = (int) (0.14 * DeviceInfo2.getScreenSize().first);
            imgLayParams.rightMargin = (int) (0.14 * DeviceInfo2.getScreenSize().first);
        }

        // Reads the version back under the "version" key newInstance writes; versionInfo stays
        // null if it is missing.
        versionInfo = (VersionInfo) savedInstanceState.getSerializable("version");
        TextView contentView = findView(R.id.txt_udapte_info);
        if (versionInfo != null) {
            // An empty update text keeps whatever text the layout already shows.
            if (!TextUtils.isEmpty(versionInfo.getVersionInfo())) {
                contentView.setText(versionInfo.getVersionInfo());
            }
            if (versionInfo.getType() == 2) {
                // Type 2 blocks back-button cancel, leaving the buttons as the only way out.
                setCancelable(false);
            }
        }

        // Same steps as the update button below, so a change to one handler should be made to
        // both.
        topVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LogService.getInstance().logEvent("2001", "1-117");
                if (DeviceInfo2.isOnline()) {
                    // Without mounted external storage the download is skipped with a toast before
                    // any task starts.
                    if (!DeviceInfo2.isExternalStorageMounted()) {
                        ToastUtils.showLong(R.string.txt_not_get_SDCard);
                        return;
                    }
                    // An empty URL does nothing; the dialog is already gone.
                    if (!TextUtils.isEmpty(versionInfo.getUrl())) {
                        VersionUpdateDialog.ApkDownloadTask apkDownloadTask = new VersionUpdateDialog.
                                ApkDownloadTask(getActivity());
                        apkDownloadTask.execute(versionInfo.getUrl());
                    }
                } else {
                    ToastUtils.showLong(R.string.txt_network_exception);
                }
            }
        });

        findView(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LogService.getInstance().logEvent("2001", "1-117");
                if (DeviceInfo2.isOnline()) {
                    if (!DeviceInfo2.isExternalStorageMounted()) {
                        ToastUtils.showLong(R.string.txt_not_get_SDCard);
                        return;
                    }
                    if (!TextUtils.isEmpty(versionInfo.getUrl())) {
                        ApkDownloadTask apkDownloadTask = new ApkDownloadTask(getActivity());
                        apkDownloadTask.execute(versionInfo.getUrl());
                    }
                } else {
                    ToastUtils.showLong(R.string.txt_network_exception);
                }
            }
        });

        findView(R.id.update_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 2 the listener hears the close before dismissal; other types just
                // dismiss.
                if (versionInfo.getType() == 2) {
                    if (updateListener != null) {
                        updateListener.onClose();
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Logs the show event before the base class displays the dialog.
        logEvent("2509", "1-2", "");
        super.show(activity);
    }

    public void setUpdateListener(UpdateCloseListener listener) {
        this.updateListener = listener;
    }

    public interface UpdateCloseListener {
        void onClose();
    }

    /**
     * 下载apk版本更新
     */
    private class ApkDownloadTask extends AsyncTask<String, String, Boolean> {

        /**
         * Created in onPreExecute on the UI thread and then used by updateProgress and
         * handleResult.
         */
        ProgressDialog progressDialog;
        /**
         * Cleared after the result is handled or on cancel so the task stops holding the activity.
         */
        private Activity activity;

        public ApkDownloadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadApk(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void handleResult(Boolean result) {
            // A cancelled task drops the activity and skips the progress dialog and installer.
            if (isCancelled()) {
                this.activity = null;
                return;
            }

            try {
                // Dismissal errors are swallowed so a progress dialog whose window is gone cannot
                // stop the install step.
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (result) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // Must match the path downloadApk writes: the download directory plus getCnid()
                // and .apk.
                File apkFile = new File(GlobalConstants.DOWNLOAD_DIR + "/" + GlobalApp.getInstance().getCnid() + ".apk");
                Uri contentUri = null;
                // From Android N a file URI in an intent throws, so the APK is shared through a
                // FileProvider with a temporary read grant; older versions use the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = GlobalApp.getInstance().getPackageName() + ".fileprovider";
                    contentUri = FileProvider.getUriForFile(activity, authority, apkFile);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    contentUri = Uri.fromFile(apkFile);
                }
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // Type 2 starts the installer with request code 256 so the activity can react to
                // its return.
                if (versionInfo.getType() == 2) {
                    activity.startActivityForResult(i, 256);
                } else {
                    activity.startActivity(i);
                }
            } else {
                ToastUtils.showLong(R.string.txt_fail_down);
            }
            this.activity = null;
        }

        protected Boolean downloadApk(String... params) {
            // Progress strings go to onProgressUpdate on the UI thread, which sets them as the
            // progress dialog message.
            publishProgress("正在下载... 0 %");
            String serverUrl = params[0];
            if (TextUtils.isEmpty(serverUrl)) {
                return false;
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(serverUrl);
                URLConnection conn = url.openConnection();
                // Connect and each read give up after 5 seconds, failing the download through the
                // catch blocks.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                is = conn.getInputStream();
                // Content length from the server is the denominator for the percent shown.
                long total = conn.getContentLength();

                File destDir = new File(GlobalConstants.DOWNLOAD_DIR + "/");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                File apkFile = new File(GlobalConstants.DOWNLOAD_DIR + "/" + GlobalApp.getInstance().getCnid() + ".apk");
                // Any earlier file at this path is removed so the new download starts from an
                // empty file.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                fos = new FileOutputStream(apkFile);
                long count = 0;
                // A 100 KB buffer; each chunk updates the percent, e.g. 512000 of 1024000 bytes
                // shows 50%.
                byte[] buffer = new byte[1024 * 100];
                while (true) {
                    int numRead = is.read(buffer);
                    count += numRead;
                    // A negative read marks end of stream; only then does the loop exit with the
                    // whole body written.
                    if (numRead < 0) {
                        break;
                    }
                    fos.write(buffer, 0, numRead);
                    publishProgress("正在下载..." + (int) (100 * count / total) + "%");
                }

                fos.flush();
                fos.close();
                is.close();
                publishProgress("正在下载...100%");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
            } finally {
                // Closes both streams again on every path, including after the explicit closes on
                // success.
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(is);
            }
            // Failure paths still report 100% and then return false, which handleResult turns into
            // a failure toast.
            publishProgress("正在下载...100%");
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            // Type 2 downloads cannot be cancelled from the progress dialog.
            if (versionInfo.getType() == 2)
                progressDialog.setCancelable(false);
            progressDialog.setMessage("正在准备下载资源");
            progressDialog.show();
        }

        protected void updateProgress(String... values) {
            String progress = values[0];
            progressDialog.setMessage(progress);
        }
    }
}
