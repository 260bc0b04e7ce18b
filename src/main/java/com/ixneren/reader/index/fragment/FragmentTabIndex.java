/*
 * Names the six main-page tabs, bookshelf first and personal center last.
 */
package com.ixneren.reader.index.fragment;

public enum FragmentTabIndex {
    BOOKSHELF,//书架
    BOUTIQUE,
    LIVE,
    BOOK_STACKS,
    MAKE_MONEY,
    MY_CENTER //我的
}
