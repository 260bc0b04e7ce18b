/*
 * Places sponsored entries into a list shown by a RecyclerView and fills them from native feed ad
 * SDKs. addAd inserts an AdvertItem at the ad's book location or reuses a cached one. For type 4
 * ads whose sdkId starts with TT_SDK or BAI_DU, it then starts an SDK load. The load callbacks
 * attach the SDK ad object, update the list entry through updateOrInsertAd, cache the item by
 * advId and notify the optional AdLoadListener. loadingAdvIds stops a second load for the same
 * advId, and every list change holds the list's monitor.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixretra.ttadsdk.TTFeedsAdManager;
import com.ixretra.ttadsdk.adUtil.AdFeedsShowTTUtil;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.reader.index.entity.PlaceholderItem;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedAdLoader {
    private static final String TAG = "d";

    private final Context context;
    private final List<Object> items;
    private final RecyclerView.Adapter adapter;

    /**
     * Holds the advIds whose request is in flight, and addAd ignores any advId found here. An
     * entry is removed when a Baidu load finishes or fails, when a TT ad is destroyed or returns
     * an isError failure, and when a load cannot start.
     */
    private final Set<String> loadingAdvIds;
    /**
     * Maps each advId to its successfully loaded item. addAd reinserts a cached item that still
     * has its data and ad object instead of requesting the ad again.
     */
    private final Map<String, AdvertItem> cachedAds;

    /**
     * Fetched from the app-wide object cache on each TT load and shared across all loads, which is
     * why the success callback copies its state.
     */
    private AdFeedManager ttFeedsManager;
    @Nullable
    private AdLoadListener adLoadListener;
    @Nullable
    private AdClickListener adClickListener;

    /**
     * items and adapter must be the list and adapter the RecyclerView shows. Every notify call
     * uses indexes into items.
     */
    public FeedAdLoader(@NonNull Context context, @NonNull List<Object> items, @NonNull RecyclerView.Adapter adapter) {
        this.context = context;
        this.items = items;
        this.adapter = adapter;
        this.loadingAdvIds = new HashSet<>();
        this.cachedAds = new HashMap<>();
    }

    /**
     * Returns early for null data, a book location of zero or less, an empty list, a list that
     * starts with a placeholder, or a list too short for the position. Example: book location 3
     * maps to index 2 and needs at least 2 items, so a list of size 1 returns here, while size 2
     * inserts at the end.
     */
    public void addAd(String advId, AdvertData data) {
        if (data == null || data.getBookLocation() <= 0 || items.isEmpty() || items.get(0) instanceof PlaceholderItem
                || items.size() < data.getBookLocation() - 1) {
            return;
        }
        // Checked before the cache, so while this advId is marked as loading, even a cached item
        // is not reinserted.
        if (loadingAdvIds.contains(advId)) {
            return;
        }
        final AdvertItem item = new AdvertItem(advId);
        item.setRequestTime(System.currentTimeMillis());
        // A hidden ad only removes any equal entry already in the list, and nothing is loaded.
        if (!data.isVisiable()) {
            synchronized (items) {
                int idx = items.indexOf(item);
                if (idx != -1) {
                    items.remove(idx);
                    adapter.notifyItemRemoved(idx);
                }
            }
        } else {
            item.setId(data.getId());
            item.setAdId(data.getAdId());
            item.setAdvertData(data);
            // A cached item is reused only if it still holds both data and an ad object. Otherwise
            // the fresh item is inserted and a new load follows.
            if (cachedAds.containsKey(advId)) {
                AdvertItem cachedItem = cachedAds.get(advId);
                if (cachedItem == null || cachedItem.getAdvertData() == null || cachedItem.getAdObject() == null) {
                    insertAd(item);
                } else {
                    insertAd(cachedItem);
                    LogUtil.i(TAG, "hit the cache advId: " + advId);
                    // A cache hit needs no SDK request, so neither the load nor the log below
                    // runs.
                    return;
                }
            } else {
                insertAd(item);
            }
            LogUtil.i(TAG, "addAd advId: " + data.getAdvId());
            // Other ad types stay in the list exactly as inserted. getSdkId must be non-null on
            // this path, because startsWith is called on it.
            if (data.getAdType() == 4) {
                if (data.getSdkId().startsWith("TT_SDK")) {
                    loadingAdvIds.add(advId);
                    loadTtSdkFeeds(item);
                } else if (data.getSdkId().startsWith("BAI_DU")) {
                    loadingAdvIds.add(advId);
                    loadBaiduFeeds(item);

                }
            }
        }
    }

    /**
     * Inserts at book location minus one, unless an equal item is already present. This keeps
     * repeated addAd calls from duplicating an entry.
     */
    private void insertAd(AdvertItem item) {
        synchronized (items) {
            int position = items.indexOf(item);
            if (position == -1) {
                int pos = item.getAdvertData().getBookLocation() - 1;
                items.add(pos, item);
                adapter.notifyItemInserted(pos);
            }
        }
    }

    /**
     * Copies the ad object, data, description and id onto the entry already in the list, so the
     * adapter keeps the same object, and refreshes that row. If the entry is gone, the item is
     * inserted again at its book location.
     */
    private void updateOrInsertAd(AdvertItem item) {
        synchronized (items) {
            int position = items.indexOf(item);
            if (position != -1) {
                AdvertItem oldItem = (AdvertItem) items.get(position);
                oldItem.setAdObject(item.getAdObject());
                oldItem.setAdvertData(item.getAdvertData());
                oldItem.setDesc(item.getDesc());
                oldItem.setId(item.getId());
                adapter.notifyItemChanged(position);
            } else {
                int pos = item.getAdvertData().getBookLocation() - 1;
                items.add(pos, item);
                adapter.notifyItemInserted(pos);
            }
        }
    }

    /**
     * Takes the code id and app key from AdManager. For advIds GG-74 to GG-77 it falls back to
     * string resources. It clears the loading mark and returns if either value is still empty or
     * if no shared manager is cached.
     */
    private void loadTtSdkFeeds(final AdvertItem item) {
        String codeId = AdManager.getAdField(item.getAdvertData().getSdkId(), item.getAdvId());
        String appId = AdManager.getAppKey(item.getAdvertData().getSdkId());
        if (TextUtils.isEmpty(codeId)) {
            if (TextUtils.equals("GG-74", item.getAdvId())) {
                codeId = context.getString(R.string.ttsdk_store_feeds_id_1);
            } else if (TextUtils.equals("GG-75", item.getAdvId())) {
                codeId = context.getString(R.string.ttsdk_store_feeds_id_2);
            } else if (TextUtils.equals("GG-76", item.getAdvId())) {
                codeId = context.getString(R.string.ttsdk_store_feeds_id_3);
            } else if (TextUtils.equals("GG-77", item.getAdvId())) {
                codeId = context.getString(R.string.ttsdk_store_feeds_id_4);
            }
        }
        if (TextUtils.isEmpty(appId) &&
                (TextUtils.equals("GG-74", item.getAdvId()) ||
                        TextUtils.equals("GG-75", item.getAdvId()) ||
                        TextUtils.equals("GG-76", item.getAdvId()) ||
                        TextUtils.equals("GG-77", item.getAdvId()))) {
            appId = context.getString(R.string.ttsdk_app_id);
        }
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            loadingAdvIds.remove(item.getAdvId());
            return;
        }
        AdUtils.reportAdLoadError(item.getAdvId(), item.getAdvertData().getSdkId(), item.getAdId(), codeId, appId);
        // The requested ad size is 122 by 81 dp, converted to pixels.
        int expectedAdWidth = DeviceInfo2.dpToPx(122);
        int expectedAdHeight = DeviceInfo2.dpToPx(81);
        // The manager is looked up in the app's object cache by its class name. Without it,
        // nothing can be loaded.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTFeedsAdManager")) {
            ttFeedsManager = (AdFeedManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTFeedsAdManager");
        } else {
            loadingAdvIds.remove(item.getAdvId());
            return;
        }
        // context is cast to Activity here, so a FeedAdLoader built with any other context fails
        // at this call.
        ttFeedsManager.loadAd((Activity) context, codeId, expectedAdWidth, expectedAdHeight, new FeedAdLoadListener() {
            @Override
            public void onFeedsAdEvent(String title) {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded(item.getAdvId());
                }
                // The copy takes four references from the shared util: the activity, the native
                // loader, the banner ad and the feed ad. Any other manager type is stored as is.
                if (ttFeedsManager instanceof TTFeedsAdManager){
                    // Copy the shared manager's state so this item keeps its own instance
                    TTFeedsAdManager newManager = new TTFeedsAdManager();
                    AdFeedsShowTTUtil oldUtil = ((TTFeedsAdManager) ttFeedsManager).feedsUtil;
                    AdFeedsShowTTUtil newUtil = new AdFeedsShowTTUtil();
                    newUtil.setActivity(oldUtil.getActivity());
                    newUtil.setAdNative(oldUtil.getAdNative());
                    newUtil.setBannerAd(oldUtil.getBannerAd());
                    newUtil.setFeedAd(oldUtil.getFeedAd());
                    newManager.feedsUtil = newUtil;
                    item.setAdObject(newManager);
                }else {
                    item.setAdObject(ttFeedsManager);
                }
                item.setTitle(title);
                updateOrInsertAd(item);
                LogUtil.i(TAG, "loadTTSdkFeeds success advId: " + item.getAdvId());
                // Success does not clear loadingAdvIds. The advId stays blocked for addAd until
                // onFeedsAdDestroy runs.
                cachedAds.put(item.getAdvId(), item);
            }

            @Override
            public void onFeedsAdError(int code, String message, boolean isError) {
                LogUtil.e(TAG, "loadTTSdkFeeds error:" + code + ", " + message);
                AdUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                AdUtils.logSdkResponse(item.getAdvId(), item.getAdvertData().getSdkId(), 1, message);
                // Only failures flagged isError release the advId. Other reported errors leave it
                // marked as loading.
                if (isError) {
                    loadingAdvIds.remove(item.getAdvId());
                }
            }

            @Override
            public void onFeedsAdDestroy() {
                loadingAdvIds.remove(item.getAdvId());
            }
        });
    }

    /**
     * Resolves the placement id from AdManager, with the same resource fallback for GG-74 to GG-77
     * as the TT path. No app key is used, so a fixed label is reported in its place.
     */
    private void loadBaiduFeeds(final AdvertItem item) {
        String baiduAdId = AdManager.getAdField(item.getAdvertData().getSdkId(), item.getAdvId());
        if (TextUtils.isEmpty(baiduAdId)) {
            if (TextUtils.equals("GG-74", item.getAdvId())) {
                baiduAdId = context.getString(R.string.baidu_store_feeds_id_1);
            } else if (TextUtils.equals("GG-75", item.getAdvId())) {
                baiduAdId = context.getString(R.string.baidu_store_feeds_id_2);
            } else if (TextUtils.equals("GG-76", item.getAdvId())) {
                baiduAdId = context.getString(R.string.baidu_store_feeds_id_3);
            } else if (TextUtils.equals("GG-77", item.getAdvId())) {
                baiduAdId = context.getString(R.string.baidu_store_feeds_id_4);
            }
        }
        if (TextUtils.isEmpty(baiduAdId)) {
            loadingAdvIds.remove(item.getAdvId());
            return;
        }
        AdUtils.reportAdLoadError(item.getAdvId(), item.getAdvertData().getSdkId(), item.getAdId(), baiduAdId, "默认");
        BaiduNative baiduNative = new BaiduNative(context, baiduAdId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                AdUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                if (errorCode != null) {
                    AdUtils.logSdkResponse(item.getAdvId(), item.getAdvertData().getSdkId(), 1, "" + errorCode.name());
                }
                loadingAdvIds.remove(item.getAdvId());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // A null or empty response counts as a failure. In both outcomes the loading mark
                // is cleared below, so a later addAd may try again.
                if (nativeResponses == null || nativeResponses.isEmpty()) {
                    AdUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                    AdUtils.logSdkResponse(item.getAdvId(), item.getAdvertData().getSdkId(), 1, "");
                } else {
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoaded(item.getAdvId());
                    }
                    // Only the first response is used; any others are ignored.
                    NativeResponse baiduNativeAd = nativeResponses.get(0);
                    item.setAdObject(baiduNativeAd);
                    updateOrInsertAd(item);
                    LogUtil.i(TAG, "loadBaiduAd success advId: " + item.getAdvId());
                    cachedAds.put(item.getAdvId(), item);
                }
                loadingAdvIds.remove(item.getAdvId());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().
                downloadAppConfirmPolicy(1).
                build();
        // Starts the request. Results arrive only through the listener passed to the BaiduNative
        // constructor.
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * Clears the cached item's ad object and refreshes the row at its book location, but leaves
     * the entry in the list. An unknown advId does nothing.
     */
    public void removeCachedAd(String advId) {
        AdvertItem item = cachedAds.remove(advId);
        if (item != null) {
            item.setAdObject(null);
            int pos = item.getAdvertData().getBookLocation() - 1;
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Does what removeCachedAd does for every cached entry, then empties the cache, so later addAd
     * calls request ads again instead of reusing them.
     */
    public void clearCachedAds() {
        for (Map.Entry<String, AdvertItem> entry : cachedAds.entrySet()) {
            AdvertItem item = entry.getValue();
            if (item != null) {
                item.setAdObject(null);
                int pos = item.getAdvertData().getBookLocation() - 1;
                adapter.notifyItemChanged(pos);
            }
        }
        cachedAds.clear();
    }

    /**
     * The listener is called on each successful SDK load, before the ad object is attached to the
     * item.
     */
    public void setAdLoadListener(@Nullable AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setClickListener(@Nullable FeedAdLoader.AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public interface AdLoadListener {
        void onAdLoaded(String advId);
    }

    public interface AdClickListener {
        void onAdClick(View view, String adId);
    }
}
