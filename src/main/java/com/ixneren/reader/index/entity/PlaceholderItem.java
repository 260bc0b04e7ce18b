package com.ixneren.reader.index.entity;

/**
 * 列表加载出数据前占位的一项；列表首项为它时不插入广告
 */
public class PlaceholderItem {
}
