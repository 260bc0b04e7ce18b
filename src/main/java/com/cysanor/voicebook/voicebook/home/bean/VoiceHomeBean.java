/*
 * Serializable response holder for the home page: an int status code, an info string and a list of
 * VoiceHomeItem sections. Each section has id, name, type and ordering ints, and references to
 * several payload beans, such as the VoiceJpBangdan that VoiceItem.bindTitle renders. The
 * accessors only store and return values.
 */
package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;
import java.util.List;

public class VoiceHomeBean implements Serializable {

    /**
     * The accessor names differ from the field names: getRetCode/getRetInfo/getResult read
     * code/info/data. Code that maps by field sees one set of names, and code that maps by getters
     * sees the other.
     */
    private int code;
    private String info;
    private List<VoiceHomeItem> data;

    public int getRetCode() {
        return code;
    }

    public void setRetCode(int code) {
        this.code = code;
    }

    public String getRetInfo() {
        return info;
    }

    public void setRetInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean; it
     * is null if never set.
     */
    public List<VoiceHomeItem> getResult() {
        return data;
    }

    public void setResult(List<VoiceHomeItem> result) {
        this.data = result;
    }

    /**
     * Serializable too, because the outer bean's list holds these, and Java serialization needs
     * every reachable element to be serializable.
     */
    public static class VoiceHomeItem implements Serializable{

        private int id;
        private String name;
        private int type;
        private int pageType;
        private int idx;
        private int keyId;
        private int showBookNum;
        /**
         * Read and written through getJpBangdan/setJpBangdan rather than through accessors named
         * after the field.
         */
        private VoiceJpBangdan audioBangdan;
        private JpBannerPositionBean audioBannerPosition;
        private JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO;
        private JpSpecialBangdanVOBean jpSpecialBangdanVO;
        /**
         * Typed as Object, so the getter returns whatever was stored, unconverted, and readers
         * must cast it themselves.
         */
        private Object jpActivity;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPageType() {
            return pageType;
        }

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public int getKeyId() {
            return keyId;
        }

        public void setKeyId(int keyId) {
            this.keyId = keyId;
        }

        public int getShowBookNum() {
            return showBookNum;
        }

        public void setShowBookNum(int showBookNum) {
            this.showBookNum = showBookNum;
        }

        public VoiceJpBangdan getJpBangdan() {
            return audioBangdan;
        }

        public void setJpBangdan(VoiceJpBangdan audioBangdan) {
            this.audioBangdan = audioBangdan;
        }

        public JpBannerPositionBean getAudioBannerPosition() {
            return audioBannerPosition;
        }

        public void setAudioBannerPosition(JpBannerPositionBean audioBannerPosition) {
            this.audioBannerPosition = audioBannerPosition;
        }

        public JpLimitFreeBangdanVOBean getJpLimitFreeBangdanVO() {
            return jpLimitFreeBangdanVO;
        }

        public void setJpLimitFreeBangdanVO(JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO) {
            this.jpLimitFreeBangdanVO = jpLimitFreeBangdanVO;
        }

        public JpSpecialBangdanVOBean getJpSpecialBangdanVO() {
            return jpSpecialBangdanVO;
        }

        public void setJpSpecialBangdanVO(JpSpecialBangdanVOBean jpSpecialBangdanVO) {
            this.jpSpecialBangdanVO = jpSpecialBangdanVO;
        }

        public Object getJpActivity() {
            return jpActivity;
        }

        public void setJpActivity(Object jpActivity) {
            this.jpActivity = jpActivity;
        }
    }
}
