/*
 * Saves the eye-protection setting and applies it to the reading screen; setContext must be given
 * a ReadActivity before apply, since apply casts it.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ReadSettings;

public class NightModeTask<T> extends ReaderRefreshTask<T> {

    private Context context;

    @Override
    public void apply(T... objects) {
        // objects[0] is a Boolean: true passes 30 to applyEyeMode and false passes -1, and unlike
        // the other tasks nothing here is caught.
        ReadSettings.getInstance().setEyeMode((Boolean) objects[0]);
        ((ReadActivity) context).applyEyeMode((Boolean) objects[0] ? 30 : -1);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
