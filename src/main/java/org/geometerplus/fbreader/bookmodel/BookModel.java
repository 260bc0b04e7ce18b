package org.geometerplus.fbreader.bookmodel;

import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

/**
 * The open book: the text model of the chapter being read and the book's bookmarks.
 */
public abstract class BookModel {
    public final ReadBook Book;
    private ZLTextModel myTextModel;

    public static BookModel createModel(ReadBook book) {
        return new ChapterBookModel(book);
    }

    protected BookModel(ReadBook book) {
        Book = book;
    }

    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    void setTextModel(ZLTextModel model) {
        myTextModel = model;
    }

    /**
     * Drops the text, before the next chapter is written.
     */
    public void reset() {
        myTextModel = null;
    }

    public abstract List<Bookmark> getAllBookmarks();

    /**
     * A place that a link points to: a model and a paragraph of it.
     */
    public static final class Label {
        public final String ModelId;
        public final int ParagraphIndex;

        public Label(String modelId, int paragraphIndex) {
            ModelId = modelId;
            ParagraphIndex = paragraphIndex;
        }
    }
}
