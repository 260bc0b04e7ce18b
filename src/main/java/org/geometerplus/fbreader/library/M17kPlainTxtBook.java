package org.geometerplus.fbreader.library;

import com.ixneren.dbservice.aidl.ShelfBook;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;

/**
 * An online book of the app, read chapter by chapter from the chapter cache or the server.
 */
public class M17kPlainTxtBook extends ReadBook implements IChapterReadBook {
    private MTxtNovelReader myReader;

    M17kPlainTxtBook(long id, ZL17KPlainTxtFile file) {
        super(id, file);
    }

    public String getBookId() {
        return ((ZL17KPlainTxtFile) File).getBookId();
    }

    public ShelfBook getShelfBook() {
        return File.getShelfBook();
    }

    /**
     * Makes the chapter reader that fills the given model.
     */
    public MTxtNovelReader createReader(BookModel model) {
        myReader = new MTxtNovelReader(getBookId(), getTitle(), model);
        return myReader;
    }

    @Override
    public MTxtNovelReader getReader() {
        return myReader;
    }
}
