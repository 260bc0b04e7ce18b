/*
 * Every getter first asks has() whether the object exists, the key is present and its value is not
 * JSON null, and only then calls the matching opt* method. So an absent object, key or null value
 * always yields the default.
 */
package com.ixneren.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe field reads from server JSON: a missing object, a missing key or a JSON null
 * gives the default (0, "", false or null).
 */
public class JsonFieldReader {

    private static boolean has(JSONObject obj, String key) {
        // obj.has is true for a key that holds JSON null, so the isNull check is what sends that
        // case to the default too.
        return obj != null && key != null && obj.has(key) && !obj.isNull(key);
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int defValue) {
        // For {"n":null} has() fails and defValue is returned; for {"n":"abc"} has() passes but
        // optInt cannot convert the text and also returns defValue.
        return has(obj, key) ? obj.optInt(key, defValue) : defValue;
    }

    public static String getString(JSONObject obj, String key) {
        return has(obj, key) ? obj.optString(key, "") : "";
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defValue) {
        return has(obj, key) ? obj.optBoolean(key, defValue) : defValue;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return has(obj, key) ? obj.optJSONArray(key) : null;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return has(obj, key) ? obj.optJSONObject(key) : null;
    }
}
