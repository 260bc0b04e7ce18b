/*
 * Process-wide singleton that passes home-list click and state events to the listeners in the
 * items collection it inherits from BaseManager. VoiceItem.bindTitle calls notifyMoreClick and
 * notifyIconClick from its tap handlers. Each notify method locks items and calls the matching
 * callback on each listener in iteration order, with the same arguments.
 */
package com.cysanor.voicebook.voicebook.home.manager;

import com.cysanor.voicebook.common.manager.BaseManager;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

/**
 * des:首页榜单各种点击事件内容管理类
 */

public class VoiceItemTitleClickManager extends BaseManager<VoiceItemTitleClickManager.VoiceItemTitleClickListener> {


    private VoiceItemTitleClickManager(){}
    /**
     * Created on the first getInstance call; the synchronized method stops two threads from each
     * building an instance.
     */
    private static VoiceItemTitleClickManager instance;

    public static synchronized VoiceItemTitleClickManager getInstance(){
        if(instance == null){
            instance =new VoiceItemTitleClickManager();
        }
        return instance;
    }

    /**
     * 换一换事件
     */
    public void notifyMoreClick(int position, int currentRandomkey, int index, String name){
        // Callbacks run while the items monitor is held, so a slow listener delays any other
        // thread that synchronizes on items.
        synchronized (items) {
            for (VoiceItemTitleClickListener item : items) {
                item.onMoreClick(position, currentRandomkey, index, name);
            }
        }
    }

    /**
     * 图标点击事件
     */
    public void notifyIconClick(int pageType, int keyId, String name, int index, int iconFlag){
        synchronized (items) {
            for (VoiceItemTitleClickListener item : items) {
                item.onIconClick(pageType, keyId, name, index, iconFlag);
            }
        }
    }

    /**
     * 小说条目点击事件
     */
    public void notifyBookClick(VoiceJpBangdanBookBean bookBean, String keyId, boolean longClick){
        synchronized (items) {
            for (VoiceItemTitleClickListener item : items) {
                item.onBookClick(bookBean, keyId, longClick);
            }
        }
    }

    /**
     * Forwards the boolean unchanged to each listener; this class stores no state of its own.
     */
    public void notifyFlagChanged(boolean changed){
        synchronized (items) {
            for (VoiceItemTitleClickListener item : items) {
                item.onFlagChanged(changed);
            }
        }
    }

    /**
     * Uses the same locked loop to pass a single position value to each listener.
     */
    public void notifyPositionClick(int position){
        synchronized (items) {
            for (VoiceItemTitleClickListener item : items) {
                item.onPositionClick(position);
            }
        }
    }


    public interface VoiceItemTitleClickListener{
        /**
         * 换一换事件
         */
        void onMoreClick(int position, int currentRandomkey, int index, String name);

        /**
         * 图标点击事件
         */
        void onIconClick(int pageType, int keyId, String name, int index, int iconFlag);

        /**
         * 小说条目点击事件
         */
        void onBookClick(VoiceJpBangdanBookBean bookBean, String keyId, boolean longClick);

        void onFlagChanged(boolean changed);

        void onPositionClick(int position);

    }
}
