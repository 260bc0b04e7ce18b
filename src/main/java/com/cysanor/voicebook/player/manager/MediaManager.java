/*
 * Process-wide singleton that forwards play/pause, next and previous commands to each listener in
 * the inherited items collection.
 */
package com.cysanor.voicebook.player.manager;

import com.cysanor.voicebook.common.manager.BaseManager;

public class MediaManager extends BaseManager<MediaManager.MediaManagerListener> {

    private static MediaManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MediaManager getInstance(){
        if(instance == null){
            instance = new MediaManager();
        }

        return instance;
    }

    public interface MediaManagerListener{
        void onPlayPause();
        void onNext();
        void onPrevious();
    }

    public void dispatchPlayPause(){
        // Holding the collection's lock during the loop keeps any other code that locks the same
        // collection from changing it mid-dispatch.
        synchronized (items){
            for (MediaManagerListener item: items){
                item.onPlayPause();
            }
        }
    }

    public void dispatchPrevious(){
        synchronized (items){
            for (MediaManagerListener item: items){
                item.onPrevious();
            }
        }
    }

    public void dispatchNext(){
        synchronized (items){
            for (MediaManagerListener item: items){
                item.onNext();
            }
        }
    }
}
