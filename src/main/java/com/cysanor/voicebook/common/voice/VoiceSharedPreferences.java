/*
 * Process-wide wrapper around the private SharedPreferences file named voiceinfo for storing and
 * reading single values by key. getInstance creates the instance once with double-checked locking;
 * the context from the first call opens the file and later contexts are ignored. Each write
 * commits on the calling thread, and each getter returns a fixed default (empty string, 0, false,
 * 0.0f) for a missing key.
 */
package com.cysanor.voicebook.common.voice;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceSharedPreferences {

    private static VoiceSharedPreferences instance;
    private final SharedPreferences preferences;

    public static VoiceSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceSharedPreferences.class) {
                if (instance == null) {
                    instance = new VoiceSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    private VoiceSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            // commit() writes before returning; its boolean result is not checked.
            preferences.edit().putString(key, value).commit();
        }
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public void putFloat(String key, float value) {
        if (preferences != null) {
            preferences.edit().putFloat(key, value).commit();
        }
    }

    public String getString(String key) {
        if (preferences != null) {
            // A stored empty string and a missing key read the same.
            return preferences.getString(key, "");
        }
        return "";
    }

    public int getInt(String key) {
        if (preferences != null) {
            // 0 is returned both for a stored 0 and for a missing key.
            return preferences.getInt(key, 0);
        }
        return 0;
    }

    public boolean getBoolean(String key) {
        if (preferences != null) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public float getFloat(String key) {
        if (preferences != null) {
            return preferences.getFloat(key, 0.0f);
        }
        return 0.0f;
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).commit();
        }
    }

    public void clear() {
        if (preferences != null) {
            // Removes every key in voiceinfo, not only those written through this class.
            preferences.edit().clear().commit();
        }
    }
}
