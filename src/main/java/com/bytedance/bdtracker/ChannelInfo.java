/*
 * Mutable holder for a channel's name, integer type and action URL; each accessor stores or
 * returns the value as given, so fields stay null or 0 until set.
 */
package com.bytedance.bdtracker;

public class ChannelInfo
{
    /**
     * 频道名
     */
    private String name;

    /**
     * 频道类型
     */
    private int type;

    /**
     * 频道地址
     */
    private String actionUrl;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(final String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
