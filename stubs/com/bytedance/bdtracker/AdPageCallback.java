/* Stand-in for an ad SDK's list-ad callback (ad SDK, not served by any registry). */
package com.bytedance.bdtracker;

import java.util.Collection;

public interface AdPageCallback {

    void onPageLoaded(Collection<AdItem> items);

    void onLoadError(int errorCode, String errorMsg);
}
