/*
 * Describes one side-menu entry with an id, name, icon, url, tips and a notice flag. It is
 * Serializable, and only the notice flag can change after filling.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 侧滑菜单的一项
 */
public class SidebarData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id; // "100" 为分隔线
    private String name;
    private String icon;
    private String url;
    private String tips; // "hot" 显示热门角标
    private int isNotice; // 1 显示红点

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTips() {
        return tips;
    }

    public int getIsNotice() {
        return isNotice;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value means no red dot.
     */
    public boolean isNotice() {
        return isNotice == 1;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }
}
