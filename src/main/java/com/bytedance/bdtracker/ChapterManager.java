/*
 * Process-wide singleton that flattens a book's volumes into one chapter list on a background
 * thread and exposes a copy of it. loadChapters empties both lists at once and returns before the
 * thread finishes, so getChapters2 can return the list while it is still empty. The returned
 * object is the live snapshot list itself, which the thread fills in place later.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;

import java.util.ArrayList;
import java.util.List;

public class ChapterManager {

    private List<Chapter> chapters = new ArrayList<>();
    private List<Chapter> chapterSnapshot = new ArrayList<>();
    /**
     * Ids of books loaded at least once. On a repeat load, volumes come from VolumeLoader instead
     * of VolumeRepository.
     */
    private List<String> loadedBookIds = new ArrayList<>();

    private volatile static ChapterManager instance;

    private ChapterManager() {
    }

    public static ChapterManager getInstance() {
        if (instance == null) {
            synchronized (ChapterManager.class) {
                if (instance == null) {
                    instance = new ChapterManager();
                }
            }
        }
        return instance;
    }

    public void loadChapters(final String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        synchronized (chapters) {
            chapters.clear();
            chapterSnapshot.clear();
            new Thread() {
                @Override
                public void run() {
                    List<Volume> volumeList;
                    if (loadedBookIds.contains(bookId)) {
                        volumeList = VolumeLoader.getVolumes(bookId);
                    } else {
                        volumeList = VolumeRepository.getVolumeList(bookId);
                    }
                    if (volumeList != null) {
                        for (Volume volume : volumeList) {
                            for (Chapter chapter : volume.getChapters()) {
                                chapters.add(chapter);
                            }
                        }
                        // The snapshot receives the whole chapter list in one addAll under its own
                        // lock. The id is recorded only when volumes were found, so a null result
                        // makes the next load for that book use VolumeRepository again.
                        synchronized (chapterSnapshot) {
                            chapterSnapshot.addAll(chapters);
                            if (!loadedBookIds.contains(bookId)) {
                                loadedBookIds.add(bookId);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    public List<Chapter> getChapters2() {
        synchronized (chapterSnapshot) {
            return chapterSnapshot;
        }
    }
}
