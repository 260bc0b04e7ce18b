/*
 * Bridges the in-memory DownloadTask and its table row: loadFromDownloadTask and
 * createDownloadTask convert between them, and save, load and delete handle the chapter list,
 * written with Java serialization to a file in CommonConstants.DOWNLOAD_TASK_DIR. The file name
 * comes from id, so id must be set before any of those three is called.
 */
package com.ixneren.dbservice.entity;

import com.ixneren.dbservice.common.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entity of table CHAPTER_DOWNLOAD_TASK: a stored DownloadTask. The row holds the counts; the
 * chapters to download are kept in a file named by the task id (save, load, delete).
 */
public class ChapterDownloadTask implements Serializable {
    private Long id;
    private String bookId;
    private String bookName;
    private Long createTime;
    private int totalNeedChapterCount;
    private int forceDownloadChapterCount;
    // kept in the chapter file, not in the table nor in the JSON
    private transient ArrayList<Chapter> downloadChapters = new ArrayList<>();

    public ChapterDownloadTask() {
    }

    public ChapterDownloadTask(Long id, String bookId, String bookName, Long createTime, int totalNeedChapterCount,
                               int forceDownloadChapterCount) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.createTime = createTime;
        this.totalNeedChapterCount = totalNeedChapterCount;
        this.forceDownloadChapterCount = forceDownloadChapterCount;
    }

    /**
     * createTime is filled from task.id, so a row built here has createTime equal to its id.
     */
    public static ChapterDownloadTask loadFromDownloadTask(DownloadTask task) {
        ChapterDownloadTask ddt = new ChapterDownloadTask(task.id, task.bookId, task.bookName, task.id,
                task.totalNeedChapterCount, task.forceDownloadChapterCount);
        // Assigns the task's own list, so later changes to task.needDownloadChapters also show
        // here.
        ddt.downloadChapters = task.needDownloadChapters;
        return ddt;
    }

    public static DownloadTask createDownloadTask(ChapterDownloadTask ddt) {
        DownloadTask task = new DownloadTask(ddt.bookId, ddt.bookName);
        task.id = ddt.id;
        task.totalNeedChapterCount = ddt.totalNeedChapterCount;
        task.forceDownloadChapterCount = ddt.forceDownloadChapterCount;
        // Copies the elements into the task's list; createTime is not carried over.
        if (ddt.downloadChapters != null) {
            task.needDownloadChapters.addAll(ddt.downloadChapters);
        }
        return task;
    }

    private File getChapterFile() {
        // Example: id 42 gives DOWNLOAD_TASK_DIR/42; a null id gives a file named "null".
        return new File(CommonConstants.DOWNLOAD_TASK_DIR, String.valueOf(id));
    }

    /**
     * Writes the chapter list to the task's file.
     */
    public boolean save() {
        File file = getChapterFile();
        // The mkdirs result is ignored; if the directory can't be made, opening the stream throws
        // and save returns false.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A null list is written as an empty one, so a later load always gets a list.
            out.writeObject(downloadChapters == null ? new ArrayList<Chapter>() : downloadChapters);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the chapter list back; false when the file is missing or unreadable.
     */
    @SuppressWarnings("unchecked")
    public boolean load() {
        File file = getChapterFile();
        // A missing file leaves downloadChapters as it was.
        if (!file.isFile()) {
            return false;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A file holding something other than an ArrayList throws ClassCastException, caught
            // below as false.
            downloadChapters = (ArrayList<Chapter>) in.readObject();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void delete() {
        // The delete result is ignored, so a missing file is no error.
        getChapterFile().delete();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Chapter> getDownloadChapters() {
        return downloadChapters;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getTotalNeedChapterCount() {
        return totalNeedChapterCount;
    }

    public void setTotalNeedChapterCount(int totalNeedChapterCount) {
        this.totalNeedChapterCount = totalNeedChapterCount;
    }

    public int getForceDownloadChapterCount() {
        return forceDownloadChapterCount;
    }

    public void setForceDownloadChapterCount(int forceDownloadChapterCount) {
        this.forceDownloadChapterCount = forceDownloadChapterCount;
    }
}
