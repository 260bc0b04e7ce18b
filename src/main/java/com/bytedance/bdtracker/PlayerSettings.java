/*
 * Process-wide singleton over one SharedPreferences file of player settings, offering typed get
 * and put helpers and a playback speed stored as a float. Each call fetches the preferences again
 * through the application object. Writes use apply, so they reach disk asynchronously, but later
 * reads in the same process already see them.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.ixneren.reader.ui.util.GlobalApp;

public class PlayerSettings {

    /**
     * Preset speeds, with SPEED_1_0 as the default when none is stored. setPlaybackSpeed itself
     * accepts any float, not only these.
     */
    public static final float SPEED_0_5 = 0.5f;
    public static final float SPEED_0_75 = 0.75f;
    public static final float SPEED_1_0 = 1.0f;
    public static final float SPEED_1_25 = 1.25f;
    public static final float SPEED_1_5 = 1.5f;
    public static final float SPEED_2_0 = 2.0f;

    private final String prefsName = "playersetting";
    private static final String PLAYER_SPEED_KEY = "player_speed";

    /**
     * MODE_MULTI_PROCESS asks Android to re-read the file when it is fetched again, so writes made
     * by other processes can be seen.
     */
    private static final int prefsMode = Context.MODE_MULTI_PROCESS;

    private volatile static PlayerSettings instance;

    private PlayerSettings() {
    }

    public static PlayerSettings getInstance() {

        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings();
                }
            }
        }

        return instance;
    }


    private void putBoolean2(String key, Boolean value) {
        GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    private boolean getBoolean2(String key, boolean defaultValue) {
        return GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .getBoolean(key, defaultValue);
    }

    private void putString2(String key, String value) {
        GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * A missing key reads as the empty string, so a stored empty value and an absent key look the
     * same.
     */
    public String getString2(String key) {
        return GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .getString(key, "");
    }

    public void putInt2(String key, int value) {
        GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putInt(key, value)
                .apply();
    }

    public int getInt2(String key, int value) {
        return GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .getInt(key, value);
    }

    public void putFloat2(String key, float value) {
        GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putFloat(key, value)
                .apply();
    }

    public float getFloat2(String key, float value) {
        return GlobalApp.getInstance().getSharedPreferences(prefsName, prefsMode)
                .getFloat(key, value);
    }

    public void setPlaybackSpeed(float speed) {
        putFloat2(PLAYER_SPEED_KEY, speed);

    }

    /**
     * Falls back to 1.0 when no speed has been saved.
     */
    public float getPlaybackSpeed() {
        return getFloat2(PLAYER_SPEED_KEY, SPEED_1_0);
    }
}
