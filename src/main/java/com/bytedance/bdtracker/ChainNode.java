/*
 * Singly linked node pairing one ChapterLoadStep with the node after it; a null next ends the
 * chain that ChapterTaskImpl walks.
 */
package com.bytedance.bdtracker;

public class ChainNode {

    ChapterLoadStep task;

    ChainNode next;

    public ChapterLoadStep getTask() {
        return task;
    }

    public void setTask(ChapterLoadStep task) {
        this.task = task;
    }

    public ChainNode getNext() {
        return next;
    }

    public void setNext(ChainNode next) {
        this.next = next;
    }
}
