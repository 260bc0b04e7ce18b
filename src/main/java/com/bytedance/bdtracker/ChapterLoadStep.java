/*
 * One unit of chapter loading that works on, and may advance, a shared ChapterTask.
 */
package com.bytedance.bdtracker;

public interface ChapterLoadStep {
    void process(ChapterTask task);
}
