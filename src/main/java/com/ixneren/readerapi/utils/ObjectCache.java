/*
 * Static key-value store for passing objects between parts of the app. take removes the entry, so
 * each stored value can be picked up only once. Null or empty keys are ignored by every method.
 */
package com.ixneren.readerapi.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class ObjectCache {

	private static HashMap<String, Object> cache = new HashMap<String, Object>(
			8);

	public static void put(String key, Object value) {
		if (TextUtils.isEmpty(key))
			return;
		cache.put(key, value);
	}

	public static Object take(String key) {
		if (TextUtils.isEmpty(key))
			return null;
		return cache.remove(key);
	}

	public static boolean contains(String key) {
		if (TextUtils.isEmpty(key))
			return false;
		return cache.containsKey(key);
	}

	public static void clear() {
		cache.clear();
	}

}
