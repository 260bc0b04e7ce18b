/* Stand-in for an ad SDK's list-ad item (ad SDK, not served by any registry). The stand-in data source never fills, so no item is made by it. */
package com.bytedance.bdtracker;

import android.app.Activity;

public interface AdItem {

    String getTitle();

    /** Shows the ad over the activity. */
    void show(Activity activity);

    void dismiss();
}
