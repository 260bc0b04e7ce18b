/*
 * Serializable holder for the ad shield reply: a status code, two user flags and a nested DataBean
 * whose advId list names the ad slots to suppress. Both classes implement Serializable, so the
 * whole reply can be stored as one cached object and read back.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Ad shield config kept in ACache ("ad_shield"): the ad slot ids not to show to this user.
 */
public class ShieldData implements Serializable {
    private int code;
    private boolean isNew;
    private boolean isVip;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String channelId;
        /**
         * Stays null when the reply has no advId, and data itself stays null when the reply has no
         * data, so a reader going through getData().getAdvId() can hit null at either level.
         */
        private List<String> advId;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public List<String> getAdvId() {
            return advId;
        }

        public void setAdvId(List<String> advId) {
            this.advId = advId;
        }
    }
}
