/*
 * Link entry with icon, title and url; the fields are public, so they can be read or written
 * directly as well as through the accessors.
 */
package com.ixneren.reader.index.entity;

public class LinkInfo {

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String icon;
    public String title;
    public String url;
}
