/*
 * Ties a local text book's record to the chapter reader that fills a book model. createReader must
 * run before getReader, which returns null until then and afterwards returns the reader made last.
 */
package org.geometerplus.fbreader.library;

import com.ixneren.dbservice.aidl.ShelfBook;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.formats.txt.TxtChapterReader;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;

/**
 * A local .txt book, split into chapters when it is first opened.
 */
public class MTxtBook extends ReadBook implements IChapterReadBook {
    private MTxtNovelReader myReader;

    MTxtBook(long id, ZLTxtFile file) {
        super(id, file);
    }

    public ShelfBook getShelfBook() {
        return File.getShelfBook();
    }

    public MTxtNovelReader createReader(BookModel model) {
        // The file's path goes in where the online book passes its server book id.
        myReader = new TxtChapterReader(File.getPath(), getTitle(), model);
        return myReader;
    }

    @Override
    public MTxtNovelReader getReader() {
        return myReader;
    }
}
