/*
 * Opens the system installer for a downloaded APK. When that package is later reported as added,
 * it posts an "installed" notification and records the install. Tasks wait in a concurrent map
 * keyed by package name. install and addPendingInstall both store a task and make sure this object
 * is registered for package-added broadcasts. onReceive removes the matching task and passes it to
 * notifyInstalled.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.bdtracker.AdTracker;
import com.bytedance.bdtracker.TrackEvent;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * APK install listener
 */
public class FFTAPKInstaller extends BroadcastReceiver {

    private boolean registered = false;

    private final Map<String, InstallTask> pendingInstalls = new ConcurrentHashMap<>();

    private final InstallRecorder recorder;

    FFTAPKInstaller(InstallRecorder recorder) {
        this.recorder = recorder;
    }

    public final boolean install(Context context, File file, InstallTask task) {
        final Intent intent = buildInstallIntent(file);
        if (intent != null) {
            // The task is stored before the installer starts, so the broadcast can find it. A
            // second task with the same package name replaces the first.
            pendingInstalls.put(task.packageName, task);
            registerPackageReceiver(context.getApplicationContext());
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Returns null when the file does not exist, which makes install return false without storing
     * the task.
     */
    public final Intent buildInstallIntent(File file) {
        if (file.exists()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        return null;
    }

    /**
     * The synchronized flag check means this instance is registered as a receiver at most once.
     */
    private synchronized void registerPackageReceiver(Context context) {
        if (!registered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(this, intentFilter);
            registered = true;
        }
    }

    public void addPendingInstall(InstallTask task, Context context) {
        pendingInstalls.put(task.packageName, task);
        registerPackageReceiver(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form package:com.example.app. Stripping the scheme leaves the
        // key used in pendingInstalls.
        String packageName = intent.getDataString();
        if (packageName != null && packageName.startsWith("package:"))
            packageName = packageName.substring("package:".length());

        // Packages with no pending task are ignored. Removing the task means each one is handled
        // at most once.
        if (pendingInstalls.containsKey(packageName))
            notifyInstalled(pendingInstalls.remove(packageName), context);
    }

    private void notifyInstalled(InstallTask task, Context context) {
        if (task == null) return;

        // A non-positive id skips everything: the notification, the install record and the
        // tracking event. The builder's default id is 0.
        if (task.notificationId > 0) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final PackageManager packageManager = context.getPackageManager();

            FFTNotificationBuilder notificationBuilder = task.getNotificationBuilder(context);
            // The notification id is also the PendingIntent request code, so each task gets a
            // distinct intent. Tapping it starts the installed app.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, task.notificationId, packageManager.getLaunchIntentForPackage(task.packageName), 0);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContentText("点击启动").setContentTitle("应用已安装").setAutoCancel(false);

            recorder.markInstalled(task.packageName);

            notificationManager.notify("FFT_APKDOWN_NOTIFY", task.notificationId, notificationBuilder.build());

            AdTracker.track(TrackEvent.create(task.getAdId(), "act", 4));
        }
    }
}
