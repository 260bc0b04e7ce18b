package org.geometerplus.android.fbreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ixneren.reader.ui.util.GlobalApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.util.SQLiteUtil;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.FileInfo;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The books database in SQLite. A book's id is the id of its file record; its reading position,
 * bookmarks and list entry are stored under that id.
 */
public final class SQLiteBooksDatabase extends BooksDatabase {
    private static SQLiteBooksDatabase ourInstance;

    private final SQLiteDatabase myDatabase;

    public static synchronized SQLiteBooksDatabase Instance() {
        if (ourInstance == null) {
            ourInstance = new SQLiteBooksDatabase(GlobalApp.getInstance());
        }
        return ourInstance;
    }

    private SQLiteBooksDatabase(Context context) {
        myDatabase = new SQLiteOpenHelper(context, "books.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Files(file_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, parent_id INTEGER)");
                db.execSQL("CREATE INDEX FilesName ON Files(name)");
                db.execSQL("CREATE TABLE Books(book_id INTEGER PRIMARY KEY, encoding TEXT, language TEXT, title TEXT, source_url TEXT)");
                db.execSQL("CREATE TABLE BookList(book_id INTEGER PRIMARY KEY)");
                db.execSQL("CREATE TABLE BookState(book_id INTEGER PRIMARY KEY, paragraph INTEGER NOT NULL, word INTEGER NOT NULL, char INTEGER NOT NULL, tag TEXT)");
                db.execSQL("CREATE TABLE Bookmarks(bookmark_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, bookmark_text TEXT, chapter_title TEXT, creation_time INTEGER NOT NULL, paragraph INTEGER NOT NULL, word INTEGER NOT NULL, char INTEGER NOT NULL, tag TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    @Override
    public synchronized Collection<FileInfo> loadFileInfos(ZLFile file) {
        final List<FileInfo> infos = new ArrayList<FileInfo>();
        final Cursor cursor = myDatabase.rawQuery("SELECT file_id FROM Files WHERE name = ? ORDER BY file_id", new String[]{file.getLongName()});
        while (cursor.moveToNext()) {
            infos.add(createFileInfo(cursor.getLong(0), file.getLongName(), null));
        }
        cursor.close();
        return infos;
    }

    /**
     * Saves a new record (Id -1) or renames an existing one, and returns its id.
     */
    public synchronized long saveFileInfo(FileInfo info) {
        final ContentValues values = new ContentValues();
        values.put("name", info.Name);
        if (info.Parent != null) {
            values.put("parent_id", info.Parent.Id);
        }
        if (info.Id == -1) {
            info.Id = myDatabase.insert("Files", null, values);
        } else {
            myDatabase.update("Files", values, "file_id = ?", new String[]{String.valueOf(info.Id)});
        }
        return info.Id;
    }

    /**
     * Removes the file record and everything stored under its id.
     */
    public synchronized void removeFileInfo(long fileId) {
        final String[] args = {String.valueOf(fileId)};
        myDatabase.beginTransaction();
        try {
            myDatabase.delete("Bookmarks", "book_id = ?", args);
            myDatabase.delete("BookState", "book_id = ?", args);
            myDatabase.delete("BookList", "book_id = ?", args);
            myDatabase.delete("Books", "book_id = ?", args);
            myDatabase.delete("Files", "file_id = ?", args);
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
        }
    }

    public synchronized void insertIntoBookList(long bookId) {
        final SQLiteStatement statement = myDatabase.compileStatement("INSERT OR IGNORE INTO BookList(book_id) VALUES (?)");
        statement.bindLong(1, bookId);
        statement.execute();
        statement.close();
    }

    /**
     * Stores the book's information under the id of the file's record; a record is made for a
     * file the database does not know yet.
     */
    public synchronized void insertBookInfo(ZLFile file, String encoding, String language, String title, String sourceUrl) {
        final Collection<FileInfo> infos = loadFileInfos(file);
        final long bookId = infos.isEmpty() ? saveFileInfo(createFileInfo(-1, file.getLongName(), null)) : infos.iterator().next().Id;
        final SQLiteStatement statement = myDatabase.compileStatement(
                "INSERT OR REPLACE INTO Books(book_id, encoding, language, title, source_url) VALUES (?, ?, ?, ?, ?)");
        statement.bindLong(1, bookId);
        SQLiteUtil.bindString(statement, 2, encoding);
        SQLiteUtil.bindString(statement, 3, language);
        SQLiteUtil.bindString(statement, 4, title);
        SQLiteUtil.bindString(statement, 5, sourceUrl);
        statement.execute();
        statement.close();
    }

    public synchronized void storePosition(long bookId, ZLTextPosition position) {
        final SQLiteStatement statement = myDatabase.compileStatement(
                "INSERT OR REPLACE INTO BookState(book_id, paragraph, word, char, tag) VALUES (?, ?, ?, ?, ?)");
        statement.bindLong(1, bookId);
        statement.bindLong(2, position.getParagraphIndex());
        statement.bindLong(3, position.getElementIndex());
        statement.bindLong(4, position.getCharIndex());
        SQLiteUtil.bindString(statement, 5, position.getTag());
        statement.execute();
        statement.close();
    }

    /**
     * The stored reading position, with the chapter id as its tag, or null.
     */
    public synchronized ZLTextPosition getStoredPosition(long bookId) {
        ZLTextFixedPosition position = null;
        final Cursor cursor = myDatabase.rawQuery("SELECT paragraph, word, char, tag FROM BookState WHERE book_id = ?",
                new String[]{String.valueOf(bookId)});
        if (cursor.moveToNext()) {
            position = new ZLTextFixedPosition(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
            position.setTag(cursor.getString(3));
        }
        cursor.close();
        return position;
    }

    public List<Bookmark> loadBookmarks(long bookId, boolean newestFirst) {
        return loadBookmarks(bookId, newestFirst, null);
    }

    /**
     * The book's bookmarks; with a filter, only those whose text contains it.
     */
    public synchronized List<Bookmark> loadBookmarks(long bookId, boolean newestFirst, String filter) {
        final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        final String order = newestFirst ? " ORDER BY creation_time DESC" : " ORDER BY creation_time";
        final Cursor cursor = filter == null
                ? myDatabase.rawQuery("SELECT bookmark_id, chapter_title, bookmark_text, creation_time, paragraph, word, char, tag FROM Bookmarks WHERE book_id = ?" + order,
                        new String[]{String.valueOf(bookId)})
                : myDatabase.rawQuery("SELECT bookmark_id, chapter_title, bookmark_text, creation_time, paragraph, word, char, tag FROM Bookmarks WHERE book_id = ? AND instr(bookmark_text, ?) > 0" + order,
                        new String[]{String.valueOf(bookId), filter});
        while (cursor.moveToNext()) {
            final ZLTextFixedPosition position = new ZLTextFixedPosition(cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
            position.setTag(cursor.getString(7));
            bookmarks.add(new Bookmark(cursor.getLong(0), bookId, cursor.getString(1), cursor.getString(2),
                    new Date(cursor.getLong(3)), position));
        }
        cursor.close();
        return bookmarks;
    }

    public synchronized long saveBookmark(Bookmark bookmark) {
        final ContentValues values = new ContentValues();
        values.put("book_id", bookmark.getBookId());
        values.put("bookmark_text", bookmark.getText());
        values.put("chapter_title", bookmark.getBookTitle());
        values.put("creation_time", bookmark.getTime().getTime());
        values.put("paragraph", bookmark.getParagraphIndex());
        values.put("word", bookmark.getElementIndex());
        values.put("char", bookmark.getCharIndex());
        values.put("tag", bookmark.getTag());
        if (bookmark.getId() == -1) {
            bookmark.setId(myDatabase.insert("Bookmarks", null, values));
        } else {
            myDatabase.update("Bookmarks", values, "bookmark_id = ?", new String[]{String.valueOf(bookmark.getId())});
        }
        return bookmark.getId();
    }

    public synchronized void deleteBookmark(Bookmark bookmark) {
        myDatabase.delete("Bookmarks", "bookmark_id = ?", new String[]{String.valueOf(bookmark.getId())});
    }

    /**
     * Forgets every book, position and bookmark, as after a change of account.
     */
    public synchronized void clearData() {
        myDatabase.beginTransaction();
        try {
            myDatabase.delete("Bookmarks", null, null);
            myDatabase.delete("BookState", null, null);
            myDatabase.delete("BookList", null, null);
            myDatabase.delete("Books", null, null);
            myDatabase.delete("Files", null, null);
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
        }
    }

    /**
     * The data update of the storage move: rows left without a file record are dropped.
     */
    public synchronized void updateData20() {
        myDatabase.beginTransaction();
        try {
            for (String table : new String[]{"Bookmarks", "BookState", "BookList", "Books"}) {
                myDatabase.execSQL("DELETE FROM " + table + " WHERE book_id NOT IN (SELECT file_id FROM Files)");
            }
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
        }
    }
}
