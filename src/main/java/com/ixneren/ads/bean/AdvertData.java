/*
 * Carries one ad's creative fields and display settings as a serializable bean that can sit in a
 * book list through IBook. Most members are plain accessors, but a few getters substitute
 * defaults. getUpanddown maps 0 to 1, and getSdkId turns null into an empty string and stores it.
 * getBookImg resolves a relative image path through UrlManager only when no SDK id is set. The
 * IBook methods for read time, pinyin initial and sort return null or 0.
 */
package com.ixneren.ads.bean;

import android.text.TextUtils;

import com.ixneren.dbservice.entity.IBook;
import com.ixneren.readerapi.network.UrlManager;

import java.io.Serializable;

public class AdvertData implements IBook, Serializable {

    /**
     * Codes 0, 1, 2, 4 and 9 are defined; 3 and 5 to 8 have no constant in this class.
     */
    public static final int AD_TYPE_IMAGE = 0;//图片
    public static final int AD_TYPE_IMAGE_TEXT = 1;//图文
    public static final int AD_TYPE_TEXT = 2;//文字
    public static final int AD_TYPE_SDK = 4;//SDK点击跳转
    public static final int AD_TYPE_URL = 9;//URl点击跳转

    private int id;
    private int adId;
    private String advId;
    private String sdkId;
    /**
     * Starts as an empty string, unlike sdkId, which stays null until getSdkId first runs.
     */
    private String ttSdkId = "";
    private String quoteUrl;
    private String iconUrl;
    private String imageUrl;
    private String adName;
    private String adText;
    private int adUrlType;
    private int adType;
    private int maxClick;
    private int showTime;
    private int carouselTime;
    private int showChapterCount;
    private boolean isLimitShow;
    private boolean isLimitClick;
    private long requestTime;
    /**
     * Typed as Object, so Java serialization of this bean only succeeds when whatever is stored
     * here is itself Serializable.
     */
    private Object extra;
    private boolean visiable;
    private boolean isError = false;
    private int bookLocation;
    private int adStatus;//广告入口设置
    private int shieldAdTime;
    private int netState;
    private int cyynum;
    private int videoAdSet;
    private int videoAdRate;
    private boolean isADXStyle17 = false;
    /**
     * Defaults to 1 when never set, but unlike upanddown no getter fallback applies, so an
     * explicit 0 is returned as 0.
     */
    private int antimisoperation = 1;//防误触
    private int upanddown;//滑动方式，为0时按1处理
    /**
     * Holds a %1$s positional placeholder, so it must go through String.format or a similar
     * formatter with one argument before display; shown raw, the placeholder appears literally.
     */
    private String popupdesc="观看完整视频，即可免除%1$s分钟广告\n\n一直看一直免";
    private String shieldAdStation = "";
    private int jlvideoAdRate =0;
    /**
     * Both default to Integer.MAX_VALUE rather than 0 when never set, so adding anything positive
     * to these values overflows to a negative int.
     */
    private int chapterEnd = Integer.MAX_VALUE;
    private int inset = Integer.MAX_VALUE;

    public int getAntimisoperation() {
        return antimisoperation;
    }

    public void setAntimisoperation(int antimisoperation) {
        this.antimisoperation = antimisoperation;
    }

    /**
     * Treats 0, the default for an unset int, as 1: unset gives 1, 2 gives 2, and negative values
     * pass through unchanged.
     */
    public int getUpanddown() {
        if (upanddown == 0) {
            return 1;
        }
        return upanddown;
    }

    public void setUpanddown(int upanddown) {
        this.upanddown = upanddown;
    }

    public String getPopupdesc() {
        return popupdesc;
    }
    public void setPopupdesc(String popupdesc) {
        this.popupdesc = popupdesc;
    }

    public String getShieldAdStation() {
        return shieldAdStation;
    }
    public void setShieldAdStation(String shieldAdStation) {
        this.shieldAdStation = shieldAdStation;
    }

    public int getJlvideoAdRate() {
        return jlvideoAdRate;
    }
    public void setJlvideoAdRate(int jlvideoAdRate) {
        this.jlvideoAdRate = jlvideoAdRate;
    }

    public int getChapterEnd() {
        return chapterEnd;
    }

    public void setChapterEnd(int chapterEnd) {
        this.chapterEnd = chapterEnd;
    }

    public int getInset() {
        return inset;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public boolean isADXStyle17() {
        return isADXStyle17;
    }

    public void setADXStyle17(boolean ADXStyle17) {
        isADXStyle17 = ADXStyle17;
    }

    public int getAdStatus() {
        return adStatus;
    }
    /**
     * @desc:是否有广告入口
     * @return: boolean
     */
    public boolean isEntranceShow() {
        // Only adStatus 1 counts as an entrance; 0 (the unset default) and any other value give
        // false.
        return this.adStatus == 1;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public int getShieldAdTime() {
        return shieldAdTime;
    }

    public void setShieldAdTime(int shieldAdTime) {
        this.shieldAdTime = shieldAdTime;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public int getCyynum() {
        return cyynum;
    }
    public void setCyynum(int cyynum) {
        this.cyynum = cyynum;
    }

    public int getVideoAdSet() {
        return videoAdSet;
    }
    public void setVideoAdSet(int videoAdSet) {
        this.videoAdSet = videoAdSet;
    }
    public int getVideoAdRate() {
        return videoAdRate;
    }
    public void setVideoAdRate(int videoAdRate) {
        this.videoAdRate = videoAdRate;
    }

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

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    /**
     * Normalizes a null sdkId to an empty string and writes it back, so after the first call both
     * the field and toString show an empty string instead of null.
     */
    public String getSdkId() {
        if (TextUtils.isEmpty(sdkId)) {
            sdkId = "";
        }
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getTtSdkId() {
        return ttSdkId;
    }

    public void setTtSdkId(String ttSdkId) {
        this.ttSdkId = ttSdkId;
    }

    public String getQuoteUrl() {
        return quoteUrl;
    }

    public void setQuoteUrl(String quoteUrl) {
        this.quoteUrl = quoteUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public int getAdUrlType() {
        return adUrlType;
    }

    public void setAdUrlType(int adUrlType) {
        this.adUrlType = adUrlType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getMaxClick() {
        return maxClick;
    }

    public void setMaxClick(int maxClick) {
        this.maxClick = maxClick;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getCarouselTime() {
        return carouselTime;
    }

    public void setCarouselTime(int carouselTime) {
        this.carouselTime = carouselTime;
    }

    public int getShowChapterCount() {
        return showChapterCount;
    }

    public void setShowChapterCount(int showChapterCount) {
        this.showChapterCount = showChapterCount;
    }

    public boolean isLimitShow() {
        return true;
    }

    public void setLimitShow(boolean limitShow) {
        isLimitShow = limitShow;
    }

    public boolean isLimitClick() {
        return true;
    }

    public void setLimitClick(boolean limitClick) {
        isLimitClick = limitClick;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    /**
     * Example: with sdkId unset and imageUrl "ad/1.png", the path goes to
     * UrlManager.getShelfAdImageUrl. With an imageUrl starting with http, or any non-empty sdkId,
     * imageUrl comes back unchanged, including when it is null. The getSdkId call here also stores
     * an empty string into a null sdkId.
     */
    @Override
    public String getBookImg() {
        //sdkId为空、图片链接不为空且不以http开头时，返回拼接后的图片绝对地址，否则原样返回
        return TextUtils.isEmpty(getSdkId()) && !TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http") ? UrlManager.getShelfAdImageUrl(imageUrl) : imageUrl;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isError() {
        return isError;
    }

    public int getBookLocation() {
        return bookLocation;
    }

    public void setBookLocation(int bookLocation) {
        this.bookLocation = bookLocation;
    }

    /**
     * Prints only the fields from id through bookLocation, leaving out ttSdkId, adStatus and every
     * setting declared after adStatus. sdkId is read directly rather than through getSdkId, so it
     * can print as null.
     */
    @Override
    public String toString() {
        return "AdvertData{" +
                "id=" + id +
                ", adId=" + adId +
                ", advId='" + advId + '\'' +
                ", sdkId='" + sdkId + '\'' +
                ", quoteUrl='" + quoteUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", adName='" + adName + '\'' +
                ", adText='" + adText + '\'' +
                ", adUrlType=" + adUrlType +
                ", adType=" + adType +
                ", maxClick=" + maxClick +
                ", showTime=" + showTime +
                ", carouselTime=" + carouselTime +
                ", showChapterCount=" + showChapterCount +
                ", isLimitShow=" + isLimitShow +
                ", isLimitClick=" + isLimitClick +
                ", requestTime=" + requestTime +
                ", extra=" + extra +
                ", visiable=" + visiable +
                ", isError=" + isError +
                ", bookLocation=" + bookLocation +
                '}';
    }

    /**
     * Returns null, so an IBook caller that unboxes this Long into a long throws
     * NullPointerException.
     */
    @Override
    public Long getLastReadTime() {
        return null;
    }

    /**
     * An ad has no pinyin initial, so null is returned.
     */
    @Override
    public String getPinYinHeadChar() {
        return null;
    }

    /**
     * Always 0, so sorting on this value leaves every ad tied with the others.
     */
    @Override
    public int getSort() {
        return 0;
    }


}
