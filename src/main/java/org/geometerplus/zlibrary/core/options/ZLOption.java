package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixneren.reader.ui.util.GlobalApp;

/**
 * A named reader setting kept in the app's "zloptions" preferences under "group:name".
 */
public abstract class ZLOption {
    private final String myKey;

    protected ZLOption(String group, String name) {
        myKey = group + ":" + name;
    }

    protected final String key() {
        return myKey;
    }

    protected static SharedPreferences prefs() {
        return GlobalApp.getInstance().getSharedPreferences("zloptions", Context.MODE_PRIVATE);
    }
}
