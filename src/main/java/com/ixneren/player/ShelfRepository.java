/*
 * Reads and writes player records through DaoManager's PlayerRecord DAO behind a lazily created
 * singleton. getFirstBook and findBookById only read. saveBook upserts by book id: it checks
 * whether a record exists, builds a full record stamped with the current time, then either updates
 * it or inserts it.
 */
package com.ixneren.player;

import com.ixneren.dbservice.aidl.PlayerRecord;
import com.ixneren.dbservice.db.DaoManager;

import java.util.List;

public class ShelfRepository {

    private static volatile ShelfRepository instance;

    private ShelfRepository() {

    }

    public static ShelfRepository getInstance() {
        if (instance == null) {
            synchronized (ShelfRepository.class) {
                if (instance == null) {
                    instance = new ShelfRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first record in whatever order loadAllByEndTimeDesc gives, or null when there are
     * none.
     */
    public PlayerRecord getFirstBook() {
        List<PlayerRecord> list = DaoManager.getPlayerRecordDao().loadAllByEndTimeDesc();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public PlayerRecord findBookById(String bookId) {
        return DaoManager.getPlayerRecordDao().findByBookId(bookId);
    }

    public void saveBook(String id, String name, String author, String cover,
                         String chapterId, String chapterName, int freeNum,
                         int currentIndex, long currentPosition, long totalDuration) {
        // On update every field is replaced by the new values, including the time stamp.
        boolean isExist = DaoManager.getPlayerRecordDao().existsByBookId(id);
        // The constructor takes cover before author and freeNum before chapterId, a different
        // order from this method's parameters, so keep the argument order matched when editing.
        PlayerRecord playerRecord = new PlayerRecord(id, name, cover, author, freeNum,
                chapterId, chapterName, currentIndex,
                currentPosition, totalDuration, System.currentTimeMillis());
        if (isExist) {
            DaoManager.getPlayerRecordDao().updateRecordByBookId(playerRecord);
        } else {
            DaoManager.getPlayerRecordDao().saveRecord(playerRecord);
        }
    }

}
