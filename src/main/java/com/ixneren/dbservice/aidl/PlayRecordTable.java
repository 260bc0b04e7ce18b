/*
 * Serializable record of playback for one chapter of a book: voice duration, total duration,
 * chapter name and end time, with an optional id. Three constructors fill progressively more
 * fields, and the ones left out keep their defaults, 0 for the long fields and null for
 * chapterName and id. toString prints every field for logging.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

public class PlayRecordTable implements Serializable {
    private Long id;
    private String bookId;
    private String chapterId;
    private long voiceDuration;//有声书时长
    private long allDuration;//总时长
    private String chapterName;//章节名称
    private long endTime;//播放结束时间

    public PlayRecordTable() {
    }

    /**
     * Leaves allDuration at 0 and chapterName null.
     */
    public PlayRecordTable(String bookId, String chapterId, long voiceDuration, long endTime) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.voiceDuration = voiceDuration;
        this.endTime = endTime;
    }

    /**
     * Sets every field except id, which stays null.
     */
    public PlayRecordTable(String bookId, String chapterId, long voiceDuration, long allDuration, String chapterName, long endTime) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.voiceDuration = voiceDuration;
        this.allDuration = allDuration;
        this.chapterName = chapterName;
        this.endTime = endTime;
    }

    /**
     * Only constructor that sets id; the long argument is boxed into the Long field.
     */
    public PlayRecordTable(long id, String bookId, String chapterId, long voiceDuration, long allDuration, String chapterName, long endTime) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.voiceDuration = voiceDuration;
        this.allDuration = allDuration;
        this.chapterName = chapterName;
        this.endTime = endTime;
    }

    /**
     * Unboxes the Long id into a primitive, so id must be set first: after the no-argument
     * constructor or either of the first two, id is null and this call throws
     * NullPointerException.
     */
    public long getId() {
        return id;
    }

    /**
     * Takes a primitive, so it boxes the value and cannot put id back to null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getAllDuration() {
        return allDuration;
    }

    public void setAllDuration(long allDuration) {
        this.allDuration = allDuration;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String toString() {
        return "PlayRecordTable{" +
                "id=" + id +
                ", bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", voiceDuration=" + voiceDuration +
                ", allDuration=" + allDuration +
                ", chapterName='" + chapterName + '\'' +
                ", endTime=" + endTime +
                '}';
    }
}
