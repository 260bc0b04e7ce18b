/*
 * Stores one integer version per book id in the "volumeVersion" SharedPreferences file, opened in
 * multi-process mode. Access goes through a lazily created singleton, and every accessor reopens
 * the preferences through GlobalApp.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.ixneren.reader.ui.util.GlobalApp;

public class VolumeVersionStore {
    private static final String PREFS_NAME = "volumeVersion";
    private static final int PREFS_MODE = Context.MODE_MULTI_PROCESS;
    /**
     * volatile together with the double-checked lock below ensures other threads see a fully
     * constructed instance.
     */
    private static volatile VolumeVersionStore instance;

    private VolumeVersionStore() {
    }

    public static VolumeVersionStore getInstance() {
        if (instance == null) {
            synchronized (VolumeVersionStore.class) {
                if (instance == null) {
                    instance = new VolumeVersionStore();
                }
            }
        }
        return instance;
    }

    public void putVersion(String bookId, int version) {
        putInt3(bookId, version);
    }

    public int getVersion(String bookId) {
        // Returns -1 when no version is stored, which is lower than any non-negative CDN version.
        return getInt3(bookId, -1);
    }

    private void putString3(String key, String value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putString(key, value).apply();
    }

    private void putBoolean3(String key, Boolean value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putBoolean(key, value).apply();
    }

    private boolean getBoolean3(String key, boolean defValue) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getBoolean(key, defValue);
    }

    private String getString3(String key) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getString(key, "");
    }

    private void putInt3(String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getVersion already sees the value.
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putInt(key, value).apply();
    }

    private int getInt3(String key, int defValue) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getInt(key, defValue);
    }
}
