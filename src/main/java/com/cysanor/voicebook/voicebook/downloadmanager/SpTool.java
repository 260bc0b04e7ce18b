/*
 * Keeps typed values in one private SharedPreferences file named "SpTool", behind static put and
 * get methods. Serializable objects, lists and maps are stored as Base64 text of their
 * Java-serialized bytes: putObject and readObject reuse putString and getString, so these values
 * share the same key space as plain strings. Every write uses an editor whose commit() persists to
 * disk before the method returns. The first call opens the preferences, and that instance is
 * cached for all later calls.
 */
package com.cysanor.voicebook.voicebook.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SpTool {
    /**
     * Set lazily by getPrefs, then reused for every call whatever Context is passed.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("SpTool",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously, unlike apply(), so the value is persisted when
        // putString returns.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        // A missing key reads as the empty string, which readObject treats as "no stored object".
        return preferences.getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }


    /**
     * Exceptions are printed and swallowed, so a failed write leaves any earlier value under the
     * key in place; a null data writes nothing.
     */
    public static <T extends Serializable> void putSerializable(Context context, String key, T data) {
        try {
            putObject(context, key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * T erases to Serializable, so this cast cannot catch a stored object of another concrete
     * type: the ClassCastException appears at the caller's assignment. A missing key or
     * undecodable data returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(Context context, String key) {
        try {
            return (T) readObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            putObject(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast is unchecked at element level: a stored list with other element types only fails
     * when an element is used.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            return (List<E>) readObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> map) {
        try {
            putObject(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        try {
            return (Map<K, V>) readObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes into memory, Base64-encodes the bytes and stores the text with putString. A null
     * object returns early, so it never clears an existing key.
     */
    private static void putObject(Context context, String key, Object object) throws IOException {
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        byte[] bytes = baos.toByteArray();
        // Base64.DEFAULT wraps output lines with '\n'. readObject decodes with the same flag,
        // which accepts those breaks.
        String value = new String(Base64.encode(bytes, Base64.DEFAULT));
        baos.close();
        oos.close();
        putString(context, key, value);
    }

    /**
     * Reverses putObject: it decodes the Base64 text and deserializes it. Corrupt bytes raise
     * IOException, and a class that can no longer be loaded raises ClassNotFoundException. The
     * public getters turn both into null.
     */
    private static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        String string = getString(context, key);
        Object object = null;
        // An empty or absent value skips decoding, so the result is null.
        if (!TextUtils.isEmpty(string)) {
            byte[] bytes = Base64.decode(string.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
            bais.close();
            ois.close();
        }
        return object;
    }
}
