/*
 * Turns each home item into an integer view type, then builds and binds holders for that type
 * through a VoiceItem renderer. resolveViewType reads the item's type and, for banners, rankings,
 * limit-free and special lists, the nested bean's style. createViewHolder lazily creates one
 * renderer per view type and caches it, and bindViewHolder looks that renderer up again.
 * createViewHolder must therefore have run for a type before bindViewHolder can bind it; otherwise
 * binding is silently skipped. View type 0, from null or unrecognised data, falls to ItemDefault.
 */
package com.cysanor.voicebook.voicebook.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cysanor.voicebook.voicebook.home.adapter.item.ItemCarouselBanner;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemDefault;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemGridding;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemListEnding;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemSingleSlide;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemSpecial;
import com.cysanor.voicebook.voicebook.home.adapter.item.ItemVerticalPlay;
import com.cysanor.voicebook.voicebook.home.adapter.item.VoiceItem;
import com.cysanor.voicebook.voicebook.home.bean.JpBannerPositionBean;
import com.cysanor.voicebook.voicebook.home.bean.JpLimitFreeBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.JpSpecialBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean.VoiceHomeItem;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;

import java.util.HashMap;
import java.util.Map;

/**
 * Voice Home RecyclerView policyMap 策略
 */
public class VoiceTypeMapPolicy {

    /**
     * Holds at most one renderer per view type; it is filled on the first createViewHolder for
     * that type and read by bindViewHolder.
     */
    private Map<Integer, VoiceItem> itemsByType;

    public VoiceTypeMapPolicy() {
        super();

        itemsByType = new HashMap<>();
        itemsByType.clear();
    }

    public int resolveViewType(VoiceHomeItem item) {

        // A null item gets type 0 and so the default renderer.
        if (item == null) return 0;

        int viewType = 0;
        //-1 列表尾
        switch (item.getType()) {
            case 2:
                //判断是否是轮播图类型的
                viewType = resolveBannerType(item);
                break;
            case 3:
                viewType = 7;
                break;
            case 1:
                viewType = resolveBangdanType(item);
                break;
            case 4:
                viewType = resolveLimitFreeType(item);
                break;
            case 5:
                viewType = resolveSpecialType(item);
                break;
            case -1:
                viewType = 16;
                break;
        }

        return viewType;
    }

    private int resolveSpecialType(VoiceHomeItem item) {
        int viewType = 0;
        JpSpecialBangdanVOBean specialBangdanVO = item.getJpSpecialBangdanVO();
        if (specialBangdanVO == null) return 0;

        // Special lists map to 12 to 15, which createViewHolder builds with third argument 2; for
        // example, bangStyle 3 gives 15, a one-column ItemGridding(context, 1, 2).
        switch (specialBangdanVO.getBangStyle()) {
            case 1:
                viewType = 12;
                break;
            case 2:
                viewType = 13;
                break;
            case 3:
                viewType = 15;
                break;
            case 4:
                viewType = 14;
                break;

        }

        return viewType;
    }

    private int resolveLimitFreeType(VoiceHomeItem item) {
        int viewType = 0;

        JpLimitFreeBangdanVOBean limitFreeBangdanVOBean = item.getJpLimitFreeBangdanVO();
        if (limitFreeBangdanVOBean == null) return 0;

        // Limit-free lists map to 8 to 11, built with third argument 1; for example, bangStyle 4
        // gives 10, which becomes ItemSingleSlide(context, 1).
        switch (limitFreeBangdanVOBean.getBangStyle()) {
            case 1:
                viewType = 8;
                break;
            case 2:
                viewType = 9;
                break;
            case 3:
                viewType = 11;
                break;
            case 4:
                viewType = 10;
                break;
        }
        return viewType;
    }

    /**
     * 判断书单类型
     */
    private int resolveBangdanType(VoiceHomeItem item) {
        int viewType = 0;
        VoiceJpBangdan jpBangdan = item.getJpBangdan();
        if (jpBangdan == null) {
            return 0;
        } else {
            // Styles 3 and 9 share the one-column view type; any other style stays 0 and renders
            // as ItemDefault.
            switch (jpBangdan.getBangStyle()) {
                case 1:
                    //两列
                    viewType = 2;
                    break;
                case 2:
                    //三列
                    viewType = 3;
                    break;
                case 3:
                case 9:
                    //一列
                    viewType = 6;
                    break;
                case 7:
                    //单行滑动
                    viewType = 5;
                    break;
                case 10:
                    //竖排播放
                    viewType = 4;
                    break;

            }
        }
        return viewType;
    }

    /**
     * 判断banner是什么类型的
     */
    private int resolveBannerType(VoiceHomeItem item) {
        int viewType = 0;

        JpBannerPositionBean audioBannerPosition = item.getAudioBannerPosition();
        if (audioBannerPosition == null) return 0;

        // Only banner type 1 becomes the carousel; any other type returns 0 and so shows
        // ItemDefault.
        int type = audioBannerPosition.getType();
        if (type == 1) {
            //轮播图
            viewType = 1;
        }
        return viewType;
    }

    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup group, int viewType) {
        // A cached renderer is reused, so repeated holder creation for a type builds a new holder
        // but never a second renderer.
        VoiceItem voiceItem = itemsByType.get(viewType);
        if (voiceItem == null) {
            switch (viewType) {
                case 1:
                    //轮播图
                    voiceItem = new ItemCarouselBanner(context);
                    break;
                case 2:
                    //两列
                    voiceItem = new ItemGridding(context, 2, 0);
                    break;

                case 3:
                    //三列
                    voiceItem = new ItemGridding(context, 3, 0);
                    break;

                case 6:
                    //一列
                    voiceItem = new ItemGridding(context, 1, 0);
                    break;
                case 5:
                    //单行滑动
                    voiceItem = new ItemSingleSlide(context, 0);
                    break;
                case 4:
                    //竖排播放
                    voiceItem = new ItemVerticalPlay(context);
                    break;

                case 8:
                    voiceItem = new ItemGridding(context, 2, 1);
                    break;
                case 9:
                    voiceItem = new ItemGridding(context, 3, 1);
                    break;
                case 11:
                    voiceItem = new ItemGridding(context, 1, 1);
                    break;
                case 10:
                    voiceItem = new ItemSingleSlide(context, 1);
                    break;

                case 7:
                    voiceItem = new ItemSpecial(context);
                    break;

                case 12:
                    voiceItem = new ItemGridding(context, 2, 2);
                    break;
                case 13:
                    voiceItem = new ItemGridding(context, 3, 2);
                    break;

                case 15:
                    voiceItem = new ItemGridding(context, 1, 2);
                    break;
                case 14:
                    voiceItem = new ItemSingleSlide(context, 2);
                    break;

                case 16://列表尾
                    voiceItem = new ItemListEnding(context);
                    break;

                // Covers 0 and any type without a case, so every view type gets some renderer.
                default:
                    voiceItem = new ItemDefault(context);
            }

            // Caching here is what lets bindViewHolder find the renderer later under the same view
            // type key.
            itemsByType.put(viewType, voiceItem);


        }


        // A new holder is built on each call, while one renderer instance is shared by all holders
        // of its type.
        RecyclerView.ViewHolder holder = voiceItem.createViewHolder(group);

        return holder;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int type, VoiceHomeItem item) {
        // A missing renderer or a null item leaves the holder unbound, so it keeps whatever it
        // showed before.
        VoiceItem voiceItem = itemsByType.get(type);
        if (voiceItem != null && item != null) {
            voiceItem.bindViewHolder(holder, position, item);
        }
    }
}
