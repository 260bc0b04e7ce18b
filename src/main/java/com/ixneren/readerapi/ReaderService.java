package com.ixneren.readerapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash and main screens and stopped when the app exits: while it runs, the app's
 * process counts as serving, so background downloads and uploads are not cut short.
 */
public class ReaderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
