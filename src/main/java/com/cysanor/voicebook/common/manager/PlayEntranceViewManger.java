package com.cysanor.voicebook.common.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PlayEntranceViewManger {

    /**
     * Holds at most one entry, the latest state code: 1 paused, 2 playing, 3 ended, 5 info set by
     * startPlaying. setState always clears the list before adding.
     */
    private List<Integer> pendingStates = new ArrayList<Integer>();
    private String bookId, coverUrl;
    private static PlayEntranceViewManger instance;

    private PlayEntranceViewManger() {
        listeners.clear();
        pendingStates.clear();
    }

    public static final synchronized PlayEntranceViewManger getInstance() {
        if (instance == null)
            instance = new PlayEntranceViewManger();

        return instance;
    }

    public interface PlayEntranceLinsener {
        void onInfoLoaded(String bookId, String coverUrl);

        void onPlayStart();

        void onPause();

        void onEnd();

        void onUpdate();

        void onReset();

        void onInfoChanged(String bookId, String coverUrl);

        void onViewVisibilityChanged(int viewVisibility);

        boolean isCurrent();

        int getViewVisibility();
    }

    protected List<PlayEntranceLinsener> listeners = new ArrayList<PlayEntranceLinsener>();

    public final void removeListener(PlayEntranceLinsener event) {
        synchronized (listeners) {
            if (event != null && listeners.contains(event)) {
                listeners.remove(event);
            }

            // Dropping the last listener forgets the state, so a listener added afterwards gets no
            // replay, not even onInfoLoaded. Book id and cover are kept.
            if (listeners.size() < 0 || listeners.size() == 0) {
                pendingStates.clear();
            }
        }

    }

    public final void addListener(PlayEntranceLinsener event) {
        synchronized (listeners) {
            if (event != null && !listeners.contains(event)) {
                listeners.add(event);

                // replay the last known state to the new listener
                if (pendingStates.size() > 0) {
                    int lastState = pendingStates.get(0);

                    // Info is replayed before the state callback. Book id and cover may still be
                    // null if only a notify method has run.
                    event.onInfoLoaded(bookId, coverUrl);

                    // State 5 has no case, so after startPlaying a new listener receives only
                    // onInfoLoaded.
                    switch (lastState) {
                        case 1:
                            event.onPause();
                            break;

                        case 2:
                            event.onPlayStart();
                            break;

                        case 3:
                            event.onEnd();
                            break;
                    }
                }

                // The new listener takes the visibility of the listener added just before it. With
                // three or more listeners, if that one reports isCurrent, it steps back one more.
                // For example, with [A, B, C] after adding C and B current, C gets
                // A.getViewVisibility().
                if (listeners.size() > 1) {
                    int visibility = 0;
                    if (listeners.size() > 2 && listeners.get(listeners.size() - 2).isCurrent()) {
                        visibility = listeners.get(listeners.size() - 3).getViewVisibility();
                    } else {
                        visibility = listeners.get(listeners.size() - 2).getViewVisibility();
                    }


                    event.onViewVisibilityChanged(visibility);
                }
            }
        }
    }

    public void startPlaying(String bookId, String coverUrl) {
        this.coverUrl = coverUrl;
        this.bookId = bookId;
        synchronized (listeners) {
            for (PlayEntranceLinsener event : listeners) {
                event.onInfoChanged(bookId, coverUrl);
            }
        }
        setState(5);
    }

    public void notifyReset() {
        synchronized (listeners) {
            for (PlayEntranceLinsener s : listeners) {
                s.onReset();
            }
        }
    }

    public void updateInfo(String bookId, String coverUrl) {
        synchronized (listeners) {
            this.coverUrl = coverUrl;
            this.bookId = bookId;
            for (PlayEntranceLinsener s : listeners) {
                s.onInfoLoaded(bookId, coverUrl);
            }
        }
    }

    public void notifyUpdate() {
        synchronized (listeners) {
            for (PlayEntranceLinsener event : listeners) {
                event.onUpdate();
            }
        }
    }

    public void notifyPause() {
        synchronized (listeners) {
            for (PlayEntranceLinsener event : listeners) {
                event.onPause();
            }
        }
        setState(1);
    }

    private synchronized void setState(int playState) {
        pendingStates.clear();
        pendingStates.add(playState);
    }

    public void notifyPlayStart() {
        Log.e("view管理", "peStartPlay");
        synchronized (listeners) {
            for (PlayEntranceLinsener event : listeners) {
                event.onPlayStart();
            }
        }
        setState(2);
    }

    public void notifyEnd() {
        synchronized (listeners) {
            for (PlayEntranceLinsener event : listeners) {
                event.onEnd();
            }
        }
        setState(3);
    }
}
