/*
 * Lazily created singleton that passes each media-button command to every registered
 * MediaKeyCallback. All access goes through the instance's monitor.
 */
package com.cysanor.player.drivebywire;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the media-button commands of DriveByWireReceiver on to the registered MediaKeyCallbacks.
 */
public class DriveByWireController {

    private static DriveByWireController instance;

    private final List<MediaKeyCallback> callbacks = new ArrayList<MediaKeyCallback>();

    public static synchronized DriveByWireController getInstance() {
        if (instance == null) {
            instance = new DriveByWireController();
        }
        return instance;
    }

    public synchronized void addCallback(MediaKeyCallback callback) {
        // Null callbacks and callbacks already registered are ignored, so each callback is told
        // once per command.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(MediaKeyCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void playOrPause() {
        // Iterating over a copy lets a callback add or remove callbacks on the same thread without
        // a ConcurrentModificationException. The monitor is reentrant, so it would not prevent
        // that.
        for (MediaKeyCallback callback : new ArrayList<MediaKeyCallback>(callbacks)) {
            callback.onPlayPause();
        }
    }

    public synchronized void next() {
        for (MediaKeyCallback callback : new ArrayList<MediaKeyCallback>(callbacks)) {
            callback.onNext();
        }
    }

    public synchronized void previous() {
        for (MediaKeyCallback callback : new ArrayList<MediaKeyCallback>(callbacks)) {
            callback.onPrevious();
        }
    }
}
