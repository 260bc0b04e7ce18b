package org.geometerplus.fbreader.library;

import java.util.Date;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * A marked place in a book: a position in a chapter (the tag is the chapter id), the chapter title
 * and the first words of the marked page.
 */
public final class Bookmark extends ZLTextFixedPosition {
    private long myId;
    private final long myBookId;
    private final String myBookTitle;
    private final String myText;
    private final Date myCreationDate;

    public Bookmark(long id, long bookId, String bookTitle, String text, Date creationDate, ZLTextPosition position) {
        super(position);
        myId = id;
        myBookId = bookId;
        myBookTitle = bookTitle;
        myText = text;
        myCreationDate = creationDate;
    }

    public Bookmark(long bookId, String chapterTitle, String text, ZLTextPosition position) {
        this(-1, bookId, chapterTitle, text, new Date(), position);
    }

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public long getBookId() {
        return myBookId;
    }

    /**
     * The title of the marked chapter.
     */
    public String getBookTitle() {
        return myBookTitle;
    }

    public String getText() {
        return myText;
    }

    public Date getTime() {
        return myCreationDate;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Bookmark && myId != -1 && ((Bookmark) o).myId == myId);
    }

    @Override
    public int hashCode() {
        return (int) myId;
    }
}
