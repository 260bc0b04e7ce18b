/*
 * Shows queued dialogs one at a time through a process-wide singleton. enqueue adds a dialog and
 * shows it at once if nothing is on screen. The shown dialog must lead to a call to onDismiss,
 * which clears the running flag and shows the next one; otherwise the queue stops advancing.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.ui.view.dialog.TemplateDialog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DialogQueue {

    private ConcurrentLinkedQueue<DialogNode> queue;
    /**
     * True while a dialog from this queue is showing; it is changed only inside the instance's
     * synchronized methods.
     */
    private volatile boolean mRunning = false;

    public static DialogQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DialogQueue() {
        queue = new ConcurrentLinkedQueue<>();
    }

    public synchronized boolean enqueue(DialogNode node) {
        boolean success = queue.offer(node);
        tryShowNext();
        return success;
    }

    public synchronized void onDismiss() {
        mRunning = false;
        showNext();
    }

    private synchronized void tryShowNext() {
        if (!mRunning) {
            showNext();
        }
    }

    private synchronized void showNext() {
        DialogNode node = queue.poll();
        if (node == null) {
            return;
        }
        TemplateDialog.Builder builder = node.getBuilder();
        // A null builder is skipped, and the next queued dialog is shown instead.
        if (builder != null) {
            mRunning = true;
            builder.show();
        } else {
            showNext();
        }
    }

    /**
     * The holder class defers building the instance until getInstance first runs, and JVM class
     * initialisation makes that happen only once.
     */
    private static class SingletonHolder {
        private static DialogQueue INSTANCE = new DialogQueue();
    }
}
