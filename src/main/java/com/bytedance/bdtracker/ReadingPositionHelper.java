/*
 * Reads and writes a book's reading position in the book database, keyed by the id of the file
 * record for a path. loadReadingPosition only reads. saveReadingPosition stores a start-of-chapter
 * position tagged with the chapter id. When no record exists it first creates the file record and
 * adds it to the book list. It also pushes the progress to cloud sync when the path is on the
 * shelf.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.util.BookShelfManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.FileInfo;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class ReadingPositionHelper {

    public static ZLTextPosition loadReadingPosition(String bookPath) {
        final ZL17KPlainTxtFile book = new ZL17KPlainTxtFile(bookPath, "", null);
        Collection<FileInfo> fileInfos = BooksDatabase.Instance().loadFileInfos(book);
        long fileId;
        ZLTextPosition position = null;
        List<FileInfo> fileInfoList = new ArrayList<>(fileInfos);
        // Only the first matching file record is used. With no record the result is null, not a
        // default position.
        if (fileInfoList.size() > 0) {
            FileInfo fileInfo = fileInfoList.get(0);
            fileId = fileInfo.Id;
            SQLiteBooksDatabase db = SQLiteBooksDatabase.Instance();
            position = db.getStoredPosition(fileId);
        }
        return position;
    }

    public static void saveReadingPosition(String bookPath, String bookName, String chapterId, String remotePath) {
        // The shelf lookup happens first so both branches can decide whether to sync. A null shelf
        // book skips cloud sync.
        ShelfBook shelfBook = BookShelfManager.startThreadIfNeeded().getShelfBook(bookPath);
        long fileId;
        final ZL17KPlainTxtFile book = new ZL17KPlainTxtFile(bookPath, "", null);
        Collection<FileInfo> fileInfos = BooksDatabase.Instance().loadFileInfos(book);
        List<FileInfo> fileInfoList = new ArrayList<>(fileInfos);
        if (fileInfoList.size() > 0) {
            FileInfo fileInfo = fileInfoList.get(0);
            fileId = fileInfo.Id;
            // The three offsets are all 0, so the stored position points at the start and the
            // chapter id tag carries the place.
            ZLTextFixedPosition position = new ZLTextFixedPosition(0, 0, 0);
            position.setTag(chapterId);
            SQLiteBooksDatabase.Instance().storePosition(fileId, position);
            if (shelfBook != null) {
                CloudShelfSync.startThreadIfNeeded().saveReadProgressValues(bookPath,
                        shelfBook.getGroupId(),
                        chapterId,
                        0, 0, 0,
                        String.valueOf(2),
                        remotePath);
            }
        } else {
            // 数据库中还没有该书，先创建文件记录并加入书单
            final ZL17KPlainTxtFile file = new ZL17KPlainTxtFile(bookPath, bookName, null);
            // -1L is passed as the id for a new record. The value that saveFileInfo returns
            // becomes fileId for the book-list entry and the stored position.
            FileInfo fileInfo = BooksDatabase.Instance().createFileInfo(-1L, file.getLongName(), null);
            fileId = SQLiteBooksDatabase.Instance().saveFileInfo(fileInfo);

            SQLiteBooksDatabase.Instance().insertIntoBookList(fileId);
            ZLTextFixedPosition position = new ZLTextFixedPosition(0, 0, 0);
            position.setTag(chapterId);
            SQLiteBooksDatabase.Instance().storePosition(fileId, position);
            if (shelfBook != null) {
                CloudShelfSync.startThreadIfNeeded().saveReadProgressValues(bookPath,
                        shelfBook.getGroupId(),
                        chapterId,
                        0, 0, 0,
                        String.valueOf(2),
                        remotePath);
            }
        }
    }
}
