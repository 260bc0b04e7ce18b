/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 侧滑页返回的直播入口（缓存于 ACache "live_tab_dynamic_img"）
 */
public class LiveTab implements Serializable {
    private static final long serialVersionUID = 1L;
}
