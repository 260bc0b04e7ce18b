/*
 * Starts a chapter load: process ignores its argument and wraps a freshly built chain in a new
 * ChapterTaskImpl for this chapter and its book id. It then starts the chain with next().
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.entity.Chapter;

public class ChapterLoadTask implements ChapterLoadStep {

    private Chapter chapter;

    /**
     * Passed through to ChapterTaskImpl; false unless the two-argument constructor is used.
     */
    private boolean preload;

    public ChapterLoadTask(Chapter chapter) {
        this.chapter = chapter;
        this.preload = false;
    }

    public ChapterLoadTask(Chapter chapter, boolean preload) {
        this.chapter = chapter;
        this.preload = preload;
    }

    @Override
    public void process(ChapterTask task) {
        ChapterTaskImpl mTask = new ChapterTaskImpl(buildChain(), chapter, chapter.getBookId(), preload);
        mTask.next();
    }

    /**
     * Links the nodes tail first, so the returned head runs the CDN loader, then the backup
     * loader, then the list API loader.
     */
    public ChainNode buildChain() {
        ChainNode bookNode;
        ChainNode chapterNode;
        ChainNode apiNode;

        apiNode = new ChainNode();
        apiNode.setTask(new ChapterListLoader());

        chapterNode = new ChainNode();
        chapterNode.setTask(new ChapterBackupLoader());
        chapterNode.setNext(apiNode);

        bookNode = new ChainNode();
        bookNode.setTask(new ChapterCdnLoader());
        bookNode.setNext(chapterNode);
        return bookNode;
    }

}
