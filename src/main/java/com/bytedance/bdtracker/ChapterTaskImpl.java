/*
 * Carries a chapter, tag and lock flag through a chain of ChainNode steps. Each call to next hands
 * the current node's step a fresh task pointing at the following node, so calling next on that
 * task advances one more step.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.entity.Chapter;

public class ChapterTaskImpl implements ChapterTask {

    private ChainNode node;
    private String tag;
    private Chapter chapter;
    private boolean isLocked;


    /**
     * The three-argument form leaves isLocked false.
     */
    public ChapterTaskImpl(ChainNode node, Chapter chapter, String tag) {
        this.node = node;
        this.tag = tag;
        this.chapter = chapter;
    }

    public ChapterTaskImpl(ChainNode node, Chapter chapter, String tag, boolean isLocked) {
        this.node = node;
        this.tag = tag;
        this.chapter = chapter;
        this.isLocked = isLocked;
    }

    @Override
    public void next() {
        // The chain ends silently at a null node or at a node without a step.
        if (node == null || node.getTask() == null) {
            return;
        }
        ChapterTaskImpl task = new ChapterTaskImpl(node.getNext(), chapter, tag, isLocked);
        node.getTask().process(task);
    }

    @Override
    public Chapter getChapter() {
        return chapter;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }
}
