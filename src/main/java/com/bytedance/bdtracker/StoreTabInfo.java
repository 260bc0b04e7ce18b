/*
 * Mutable tab holder that matches ShelfTabInfo field for field: four strings and an integer
 * position, each behind a getter and setter that store and return the value as given.
 */
package com.bytedance.bdtracker;

public class StoreTabInfo
{
    private String title;

    private String subtitle;

    private String url;

    private String icon;

    /**
     * Defaults to 0 until setPosition runs; no range or uniqueness check is made here.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }
}
