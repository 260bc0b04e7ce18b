package org.geometerplus.fbreader.library;

import java.util.Collection;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * The store of the reader's files, reading positions and bookmarks.
 */
public abstract class BooksDatabase {

    public static BooksDatabase Instance() {
        return SQLiteBooksDatabase.Instance();
    }

    /**
     * The records of the file, found by its long name.
     */
    public abstract Collection<FileInfo> loadFileInfos(ZLFile file);

    public FileInfo createFileInfo(long id, String name, FileInfo parent) {
        final FileInfo info = new FileInfo(name, parent);
        info.Id = id;
        return info;
    }
}
