/*
 * Maps the side-panel response: sidebar entries, the user account, a live tab, hot search words, a
 * VIP popup, default books, a monthly package flag, an interval and an activity string. parseJson
 * lets JsonUtils build an instance from the JSON text. Before returning that instance, it drops
 * the first sidebar entry whose URL contains a given activity class name.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.DefaultBook;
import com.ixneren.readerapi.entity.BaseBean;

import java.util.List;

/**
 * 侧滑页bean类
 */
public class SliderBean extends BaseBean {

    private List<SidebarData> data;
    private AccountData user;
    private LiveTab live;
    private List<String> hotWords;
    private BookShelfVipInfo.DataBean popup;
    private List<DefaultBook> defaultBooklist;
    private boolean packageFlag = true;//是否包月 不包月设置为false 包月true 默认true的
    private int intervalTime;

    private String festivalActivities;//热力楼梯活动

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getFestivalActivities() {
        return festivalActivities;
    }

    public void setFestivalActivities(String festivalActivities) {
        this.festivalActivities = festivalActivities;
    }

    public List<SidebarData> getData() {
        return data;
    }

    public void setData(List<SidebarData> data) {
        this.data = data;
    }

    public AccountData getUser() {
        return user;
    }

    public void setUser(AccountData user) {
        this.user = user;
    }

    public LiveTab getLive() {
        return live;
    }

    public void setLive(LiveTab live) {
        this.live = live;
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public BookShelfVipInfo.DataBean getPopup() {
        return popup;
    }

    public void setPopup(BookShelfVipInfo.DataBean popup) {
        this.popup = popup;
    }

    public List<DefaultBook> getDefaultBooklist() {
        return defaultBooklist;
    }

    public void setDefaultBooklist(List<DefaultBook> defaultBooklist) {
        this.defaultBooklist = defaultBooklist;
    }

    public boolean isPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(boolean packageFlag) {
        this.packageFlag = packageFlag;
    }

    @Override
    public Object parseJson(String json) {
        // Holds the matching entry so it can be removed after the loop; removing inside the
        // for-each would make the list's iterator throw ConcurrentModificationException.
        SidebarData delete = null;
        // Null or empty input returns null without logging.
        if (!TextUtils.isEmpty(json)) {
            LogUtil.d(this, "SliderBean json is " + json);
            SliderBean sliderBean = JsonUtils.fromJson(json, SliderBean.class);
            // When JsonUtils yields null, or an instance with no data list, that value is returned
            // unfiltered.
            if (sliderBean != null && sliderBean.data != null) {
                for (SidebarData sidebarData : sliderBean.data) {
                    // An entry with a null or empty URL is skipped before contains is called.
                    if (!TextUtils.isEmpty(sidebarData.getUrl()) && sidebarData.getUrl().contains("com.ixneren.reader.util.JXADUtil.JXNewsEmbedPortalActivity")) {
                        delete = sidebarData;
                        // Stops at the first match, so if several entries carry that URL, only the
                        // first is removed.
                        break;
                    }
                }
                if (delete != null) {
                    sliderBean.data.remove(delete);
                }
                return sliderBean;
            } else
                return sliderBean;
        }
        return null;
    }
}
