package com.ixneren.reader.index.entity;

/**
 * Reordering constants changes their ordinal() values, so new constants belong at the end wherever
 * ordinals are stored or compared.
 */
public enum BoardType {
    //图集标签
    IMAGE_TAG,
    //文本标签
    TXT_TAG,
    //小轮播
    SMALL_BANNER,
    //大轮播
    BIG_BANNER,
    //专
    SPECIAL,
    //书城精选
    GRID_BOOK,
    //编辑推荐
    LIST_BOOK,
    //轮播书籍
    SCROLL_BOOK,
    //轮播获取
    CAROUSEL_BANNER,

    //兑换专区
    EXCHANGE_BOOK,
    //以一拖四
    ONE_PLUS_FOUR_BOOK,
    //编辑推荐
    THREE_PLUS_THREE_BOOK,
    GUESS_U_LIKE
}
