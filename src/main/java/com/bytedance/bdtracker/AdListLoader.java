/*
 * Loads ads through an AdDataSource built from the context, app id and app key, and reports them
 * to an AdListCallback. Each AdItem from a loaded page is wrapped in an AdListItem, and errors are
 * passed on unchanged.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdListLoader {

    private final AdDataSource pageCache;

    public AdListLoader(Context context, String appId, String appKey) {
        pageCache = new AdDataSource(context, appId, appKey);
    }

    public void load(int adCount, final AdListCallback callback) {
        pageCache.load(adCount, new AdPageCallback() {
            @Override
            public void onPageLoaded(Collection<AdItem> items) {
                // Items are wrapped in the collection's iteration order, so the callback sees them
                // in the order the data source gave.
                List<AdListItem> adItems = new ArrayList<>();
                for (AdItem item : items) {
                    adItems.add(new AdListItem(item));
                }
                callback.onListLoaded(adItems);
            }

            @Override
            public void onLoadError(int errorCode, String errorMsg) {
                // The error code and message reach the caller as received, with no retry or
                // mapping.
                callback.onLoadError(errorCode, errorMsg);
            }
        });
    }
}
