/*
 * Process-wide static map from string keys to ints. put ignores empty keys, and get returns -1 for
 * an empty key and null for an absent one.
 */
package com.ixneren.reader.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class ValueCache {
    public static final ArrayMap<String, Integer> cache = new ArrayMap<>();

    public static void put(String key, int value) {
        if (TextUtils.isEmpty(key))
            return;
        cache.put(key, value);
    }

    public static Integer get(String key) {
        if (TextUtils.isEmpty(key))
            return -1;
        return cache.get(key);
    }
}
