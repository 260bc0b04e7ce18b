/*
 * Wraps one AdItem and passes title, show and dismiss calls straight to it; getItem hands back
 * that same wrapped item.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

public class AdListItem {
    private final AdItem adItem;

    public AdListItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public String getTitle() {
        return adItem.getTitle();
    }

    public void dismiss() {
        adItem.dismiss();
    }

    public void show(Activity activity) {
        adItem.show(activity);
    }

    public AdItem getItem() {
        return adItem;
    }
}
