/*
 * Process-wide broadcaster of audio book playback events. A lazily created singleton keeps
 * BookPlayListener instances in the inherited list. Each notify method forwards one event, with
 * its argument unchanged, to every registered listener in registration order. Every loop runs
 * under the items lock, so add and remove calls from other threads wait until a broadcast
 * finishes.
 */
package com.cysanor.voicebook.common.manager;

public class BookPalyManager extends BaseManager<BookPalyManager.BookPlayListener> {

    private static BookPalyManager instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized BookPalyManager getInstance() {
        if (instance == null) {
            instance = new BookPalyManager();
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to obtain a manager.
     */
    private BookPalyManager() {
    }

    public interface BookPlayListener {
        void updateAllList(int position);

        void startPrepare();

        void startPay(int pos);

        void audioPlay();

        void audioPause();

        void error();

        void kartunCall(int pos);

        void prepareEnd(String err);

        void playEnd();

    }

    public void notifyPrepareEnd(String err) {
        synchronized (items) {
            // Listeners must not add or remove listeners from inside a callback. The same thread
            // re-enters the lock, and the ArrayList iterator then throws
            // ConcurrentModificationException.
            for (BookPlayListener event : items) {
                event.prepareEnd(err);
            }
        }
    }

    public void notifyPlayEnd() {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.playEnd();
            }
        }
    }

    public void notifyKartunCall(int pos) {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.kartunCall(pos);
            }
        }
    }

    public void notifyError() {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.error();
            }
        }
    }

    public void notifyAudioPause() {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.audioPause();
            }
        }
    }
    public void notifyAudioPlay() {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.audioPlay();
            }
        }
    }
    public void notifyStartPay(int pos) {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.startPay(pos);
            }
        }
    }
    public void notifyStartPrepare() {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.startPrepare();
            }
        }
    }
   public void notifyUpdateAllList(int pos) {
        synchronized (items) {
            for (BookPlayListener event : items) {
                event.updateAllList(pos);
            }
        }
    }

}
