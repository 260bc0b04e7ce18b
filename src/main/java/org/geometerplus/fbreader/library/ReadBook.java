package org.geometerplus.fbreader.library;

import java.util.Collection;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A book the reader opens. Its id is the id of its file record in the books database.
 */
public class ReadBook {
    public final ZLFile File;
    private final long myId;

    protected ReadBook(long id, ZLFile file) {
        myId = id;
        File = file;
    }

    /**
     * The book of the file, or null when the database holds no record of the file.
     */
    public static ReadBook getByFile(ZLFile file) {
        if (file == null) {
            return null;
        }
        final Collection<FileInfo> infos = BooksDatabase.Instance().loadFileInfos(file);
        if (infos.isEmpty()) {
            return null;
        }
        return create(infos.iterator().next().Id, file);
    }

    /**
     * The book of the file; a record is made for a file the database does not know yet.
     */
    public static ReadBook getOrCreateByFile(ZLFile file) {
        final ReadBook book = getByFile(file);
        if (book != null) {
            return book;
        }
        final SQLiteBooksDatabase db = SQLiteBooksDatabase.Instance();
        final long id = db.saveFileInfo(db.createFileInfo(-1, file.getLongName(), null));
        db.insertIntoBookList(id);
        return create(id, file);
    }

    private static ReadBook create(long id, ZLFile file) {
        if (file instanceof ZL17KPlainTxtFile) {
            return new M17kPlainTxtBook(id, (ZL17KPlainTxtFile) file);
        } else if (file instanceof ZLTxtFile) {
            return new MTxtBook(id, (ZLTxtFile) file);
        }
        return new ReadBook(id, file);
    }

    public long getId() {
        return myId;
    }

    public String getTitle() {
        return File.getShortName();
    }

    public ZLTextPosition getStoredPosition() {
        return SQLiteBooksDatabase.Instance().getStoredPosition(myId);
    }

    public void storePosition(ZLTextPosition position) {
        SQLiteBooksDatabase.Instance().storePosition(myId, position);
    }
}
