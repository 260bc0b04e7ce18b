package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

import java.io.IOException;
import java.io.InputStream;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A book the reader opens: its path (the key of its records in the books database), its shelf
 * entry, and the chapter and position to open it at.
 */
public abstract class ZLFile {
    private final String myPath;
    private final String myName;
    private final ShelfBook myShelfBook;
    private String myChapterId;
    private ZLTextPosition myStartPosition;

    protected ZLFile(String path, String name, ShelfBook shelfBook) {
        myPath = path;
        myName = name;
        myShelfBook = shelfBook;
    }

    public String getPath() {
        return myPath;
    }

    /**
     * The name the books database knows this file by.
     */
    public String getLongName() {
        return myPath;
    }

    public String getShortName() {
        return myName;
    }

    public abstract String getExtension();

    public abstract InputStream getInputStream() throws IOException;

    public ShelfBook getShelfBook() {
        return myShelfBook;
    }

    public String getChapterId() {
        return myChapterId;
    }

    public void setChapterId(String chapterId) {
        myChapterId = chapterId;
    }

    public ZLTextPosition getStartPosition() {
        return myStartPosition;
    }

    public void setStartPosition(ZLTextPosition position) {
        myStartPosition = position;
    }
}
