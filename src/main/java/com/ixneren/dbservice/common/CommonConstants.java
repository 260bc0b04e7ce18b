package com.ixneren.dbservice.common;

import android.content.Context;

/**
 * Settings of the database module, fixed once by init before any DAO is used.
 */
public class CommonConstants {
    // the default group: not listed among the user's groups, its books not on the shelf's first level
    public static final String DEFAULT_GROUP_ID = "0";
    public static final String DB_NAME = "SKDB.db";

    public static Context appContext;
    // chapter lists of stored download tasks
    public static String DOWNLOAD_TASK_DIR = "";

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            DOWNLOAD_TASK_DIR = appContext.getFilesDir().getAbsolutePath() + "/download_tasks";
        }
    }
}
