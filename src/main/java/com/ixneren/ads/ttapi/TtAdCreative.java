/*
 * Holds one ad creative decoded by TtAdRequest: text, target and download links, app details, an
 * image list, and URL lists for show and click reporting. The three lists start as null, and each
 * add method creates its list on the first non-empty URL, dropping null or empty ones. Until then
 * getImageList, getShowUrls and getClickUrls return null, so readers must check for null or use
 * getFirstImageUrl.
 */
package com.ixneren.ads.ttapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TtAdCreative {
    private String adId;
    private String title;//标题
    private String description;//描述
    private String source;//广告来源
    private int creativeType;//广告素材类型
    private int interactionType;//广告交互类型

    /**
     * TtAdRequest treats mode 4 as multi-image and fills imageList from an array; any other mode
     * yields at most one image.
     */
    private int imageMode;//创意展示类型
    private List<String> imageList;
    private String targetUrl;//跳转目标页面地址
    private String downloadUrl;//下载链接
    private String appName;//应用名称
    private String packageName;//应用包名
    private List<String> showUrls;//广告展示上报
    private List<String> clickUrls;//广告点击上报

    private String buttonText;//按钮文案
    private String icon;

    private String phoneNum;//电话号码


    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes this creative.
     */
    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Example: a null or empty list gives null, and a list [a, b] gives a; for a single-image
     * creative this is the only image.
     */
    public String getFirstImageUrl(){
        if(imageList != null && imageList.size() > 0){
            return imageList.get(0);
        }else {
            return null;
        }
    }
    /**
     * Keeps insertion order and does not filter duplicates. A null or empty url is ignored, and
     * the list stays null if it was never created.
     */
    public void addImageUrl(String url){
        if(!TextUtils.isEmpty(url)){
            if(imageList==null){
                imageList = new ArrayList<>();
            }
            imageList.add(url);
        }
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }
    /**
     * Same rules as addImageUrl: order kept, duplicates kept, empty strings dropped. Each stored
     * URL is one show-report address taken from the response.
     */
    public void addShowUrl(String url){
        if(!TextUtils.isEmpty(url)){
            if(showUrls==null){
                showUrls = new ArrayList<>();
            }
            showUrls.add(url);
        }
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }
    /**
     * Mirrors addShowUrl for the click-report list.
     */
    public void addClickUrl(String url){
        if(!TextUtils.isEmpty(url)){
            if(clickUrls==null){
                clickUrls = new ArrayList<>();
            }
            clickUrls.add(url);
        }
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
