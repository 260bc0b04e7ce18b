/*
 * A chapter moving through a chain of load steps, with tag and lock flag.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.entity.Chapter;

public interface ChapterTask {

    void next();

    Chapter getChapter();

    String getTag();

    boolean isLocked();
}
