package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;

import org.geometerplus.fbreader.library.Bookmark;

import java.io.Serializable;

/**
 * What the reader opens, passed as the "ChapterIntent" extra: the book, the chapter (or a bookmark
 * position) and where the open came from.
 */
public class ReadIntent implements Serializable {
    private String chapterId;
    private SOURCE_TYPE sourceType;
    private ShelfBook shelfBook;
    private Bookmark startPosition;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    public void setSourceType(SOURCE_TYPE sourceType) {
        this.sourceType = sourceType;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }

    public Bookmark getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(Bookmark startPosition) {
        this.startPosition = startPosition;
    }
}
