package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.library.ReadBook;

/**
 * The model of a book read chapter by chapter.
 */
final class ChapterBookModel extends BookModelImpl {
    ChapterBookModel(ReadBook book) {
        super(book);
    }
}
