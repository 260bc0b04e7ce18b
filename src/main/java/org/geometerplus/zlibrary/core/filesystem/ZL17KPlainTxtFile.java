package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

import java.io.InputStream;

import org.geometerplus.fbreader.filetype.FileType17KTxtNovel;

/**
 * An online book whose chapters are cached one file each; its path is "17kTN://" and the book id.
 */
public class ZL17KPlainTxtFile extends ZLFile {
    private final String myBookId;

    public ZL17KPlainTxtFile(String bookId, String bookName, ShelfBook shelfBook) {
        super(FileType17KTxtNovel.FileMode + bookId, bookName, shelfBook);
        myBookId = bookId;
    }

    public String getBookId() {
        return myBookId;
    }

    @Override
    public String getExtension() {
        return "17kTN";
    }

    /**
     * The book has no single file; its chapters are read one by one.
     */
    @Override
    public InputStream getInputStream() {
        return null;
    }
}
