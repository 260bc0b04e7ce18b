/*
 * Receives either a loaded ad list or an error code and message; the two constants name error
 * codes.
 */
package com.bytedance.bdtracker;

import java.util.Collection;

public interface AdListCallback {

    void onListLoaded(Collection<AdListItem> items);

    void onLoadError(int errorCode, String errorMsg);

    int ERROR_UNKNOWN = -1;

    int ERROR_TIMEOUT = -2;
}
