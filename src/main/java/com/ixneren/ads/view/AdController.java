/*
 * Asks for the shelf ad slot when the controller resumes, but only if showTime seconds have passed
 * since the last request. Each matching AdvertData that arrives on the main-thread event bus goes
 * to BookShelfAdUtils. The paused flag set by resume and pause decides whether a result is used. A
 * result that arrives while paused resets the timer, so the next resume asks again. release must
 * come last: after it, events and clicks are ignored.
 */
package com.ixneren.ads.view;

import android.app.Activity;

import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.BookShelfAdUtils;
import com.ixneren.readerapi.EventBus.EventBusManager;

/**
 * 书架书籍列表里的盟众广告(GG-81): 可见时按广告的展示时长请求, 收到后交给 BookShelfAdUtils 加载
 * (结果以消息 1031/1032 交给书架); 点击后换下一条.
 */
public class AdController implements AdItemCallback {
    private static final String ADV_ID = "GG-81";
    private static final int DEFAULT_SHOW_TIME = 180;

    private Activity activity;
    private BookShelfAdUtils shelfAdUtils;
    private boolean paused = true;
    private long lastRequestTime;
    private int showTime = DEFAULT_SHOW_TIME;

    public AdController(Activity activity) {
        this.activity = activity;
        shelfAdUtils = new BookShelfAdUtils(activity);
        EventBusManager.getDefault().register(this);
    }

    public void resume() {
        paused = false;
        long now = System.currentTimeMillis();
        // lastRequestTime starts at 0, so the first resume requests at once. With the default 180,
        // a resume 179 s after a request does nothing.
        if (now - lastRequestTime >= showTime * 1000L) {
            lastRequestTime = now;
            AdManager.showAdIfAllowed(ADV_ID, -1);
        }
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this);
        }
        if (shelfAdUtils != null) {
            shelfAdUtils.release();
            shelfAdUtils = null;
        }
        activity = null;
    }

    public void onEventMainThread(AdvertData data) {
        if (activity == null || paused || data == null || !ADV_ID.equals(data.getAdvId())) {
            if (paused && data != null && ADV_ID.equals(data.getAdvId())) {
                lastRequestTime = 0;
            }
            return;
        }
        // A non-positive show time keeps the previous interval.
        if (data.getShowTime() > 0) {
            showTime = data.getShowTime();
        }
        shelfAdUtils.loadAd(data, null);
    }

    @Override
    public void onClicked(int id) {
        if (activity == null) {
            return;
        }
        // A click restarts the interval timer, so the next resume does not request on top of the
        // click's request.
        lastRequestTime = System.currentTimeMillis();
        AdManager.requestAdvert(ADV_ID, id, null, 1);
    }
}
