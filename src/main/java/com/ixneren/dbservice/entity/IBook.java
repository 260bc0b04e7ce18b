package com.ixneren.dbservice.entity;

/**
 * An item of the bookshelf: a book, a group of books, the "add book" tile or an ad.
 */
public interface IBook {

    /**
     * The ordinal is what the SHELF_BOOK table stores in BOOK_TYPE; ShelfBookDao looks audiobooks
     * up as type 4. Type_Other is a type this app never creates.
     */
    enum BookType {
        Type_IxneRen, Type_Txt, Type_Epub, Type_Other, Type_VOICE_BOOK
    }

    /**
     * Time of the last reading in milliseconds, or null when never read.
     */
    Long getLastReadTime();

    /**
     * Cover image address, or null for items without a cover.
     */
    default String getBookImg() {
        return null;
    }

    /**
     * First letters of the title in pinyin, for name order; null when unknown.
     */
    default String getPinYinHeadChar() {
        return null;
    }

    /**
     * Manual position on the shelf; 0 when unsorted.
     */
    default int getSort() {
        return 0;
    }
}
