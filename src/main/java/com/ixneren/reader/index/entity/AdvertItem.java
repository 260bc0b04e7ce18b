/*
 * Holds one advertisement slot's state: its string key, its display type and show count, the
 * loaded advert payload, its request time, the slot-config ids and the tag of the SDK that loaded
 * it. Equality and hashing both use only advertId. Items with the same key therefore collapse into
 * one entry in hash-based collections, whatever their other fields hold.
 */
package com.ixneren.reader.index.entity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ixneren.ads.bean.AdvertData;

import java.util.Objects;

/**
 * 广告条目
 */
public class AdvertItem {

    // 广告id
    private String advertId;
    // 展示类型
    private int displayType;
    // 展示次数
    private int showCount;
    // 附加数据
    private Object extra;
    // 广告数据
    private AdvertData advert;

    private String title;

    private String desc;

    private long timestamp;

    public String getDesc() {
        // Returns an empty string instead of null when desc is null or empty, so callers can use
        // the result without a null check; getTitle gives no such guarantee.
        return TextUtils.isEmpty(desc) ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdvertItem(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Returns the stored Object as is; a caller has to know its runtime type before casting it.
     */
    public Object getAdObject() {
        return extra;
    }

    public void setAdObject(Object extra) {
        this.extra = extra;
    }

    public AdvertData getAdvertData() {
        return advert;
    }

    public void setAdvertData(AdvertData advert) {
        this.advert = advert;
    }

    public long getRequestTime() {
        return timestamp;
    }

    public void setRequestTime(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null ids as equal, so two items both built with a null
        // advertId compare equal; anything that is not an AdvertItem falls through to identity
        // comparison in Object.equals.
        if (obj instanceof AdvertItem)
            return TextUtils.equals(advertId, ((AdvertItem) obj).getAdvId());
        return super.equals(obj);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        return Objects.hash(advertId);
    }

    // 广告位配置的 id
    private int id;
    // 广告 id
    private int adId;
    // 加载该广告的 SDK 标记，如 "TT_SDK"
    private String sdkTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getSdkTag() {
        return sdkTag;
    }

    public void setSdkTag(String sdkTag) {
        this.sdkTag = sdkTag;
    }
}
