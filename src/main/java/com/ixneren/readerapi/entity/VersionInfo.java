package com.ixneren.readerapi.entity;

import java.io.Serializable;

/**
 * Result of the version check (JsonParser2.parseVersionInfo): isUpdate 1 when a new version
 * exists, its download url, release notes and update type.
 */
public class VersionInfo implements Serializable {
    private int code;
    private int isUpdate;
    private int type;
    private String url;
    private String versionInfo;

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
