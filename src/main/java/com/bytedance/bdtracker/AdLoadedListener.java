/*
 * Adds a loaded callback to the error and timeout callbacks it inherits.
 */
package com.bytedance.bdtracker;

public interface AdLoadedListener extends AdErrorListener {
    void onAdLoaded();
}
