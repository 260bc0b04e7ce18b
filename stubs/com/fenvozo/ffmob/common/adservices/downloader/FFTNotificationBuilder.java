/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the notification of an ad app download, on the support library's builder. */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class FFTNotificationBuilder extends NotificationCompat.Builder {
    private static final String CHANNEL_ID = "fft_download";

    private FFTNotificationBuilder(Context context) {
        super(context, CHANNEL_ID);
        setSmallIcon(android.R.drawable.stat_sys_download_done);
    }

    public static FFTNotificationBuilder builderBySupportV4(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        return new FFTNotificationBuilder(context);
    }
}
