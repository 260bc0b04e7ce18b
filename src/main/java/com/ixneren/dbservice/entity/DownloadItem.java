/*
 * Holds one row of the DOWNLOAD_ITEM table as a mutable bean. The full constructor fills every
 * column in one step, while the no-argument constructor plus the setters lets a mapper or caller
 * fill it field by field. Because it implements Serializable, an instance can be put into an
 * Intent extra or a Bundle as a single object.
 */
package com.ixneren.dbservice.entity;

import java.io.Serializable;

/**
 * Entity of table DOWNLOAD_ITEM: a file (an app package) being downloaded.
 */
public class DownloadItem implements Serializable {
    /**
     * id is a primitive int, so a new item reads 0 until one is set.
     */
    private int id;
    private String name;
    private String url;
    private String redirectUrl;
    private String iconUrl;
    private String uniquely;
    private String localPath;
    private String description;
    /**
     * size, downloaded and updateTime are boxed Longs, so they may be null when a column is unset;
     * unboxing one in arithmetic without a null check throws NullPointerException.
     */
    private Long size;
    private Long downloaded;
    private Long updateTime;
    private int downloadState;
    private int tag;
    private String packageName;

    public DownloadItem() {
    }

    /**
     * Arguments follow the field order, and name through description are seven String parameters
     * in a row, so swapping two of them still compiles; match positions with care.
     */
    public DownloadItem(int id, String name, String url, String redirectUrl, String iconUrl, String uniquely,
                        String localPath, String description, Long size, Long downloaded, Long updateTime,
                        int downloadState, int tag, String packageName) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.iconUrl = iconUrl;
        this.uniquely = uniquely;
        this.localPath = localPath;
        this.description = description;
        this.size = size;
        this.downloaded = downloaded;
        this.updateTime = updateTime;
        this.downloadState = downloadState;
        this.tag = tag;
        this.packageName = packageName;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUniquely() {
        return uniquely;
    }

    public void setUniquely(String uniquely) {
        this.uniquely = uniquely;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDownloaded() {
        // Returns the boxed value as stored; a caller that divides by getSize must handle null and
        // zero on both values.
        return downloaded;
    }

    public void setDownloaded(Long downloaded) {
        this.downloaded = downloaded;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
