/*
 * Callbacks for an ad's load outcome and its video playback events; the interface is serializable.
 */
package com.fenvozo.ffmob.video;

import java.io.Serializable;

public interface VideoADListener extends Serializable{
    void onLoadFinish();

    void onLoadFail();

    void onStart();

    void onVideoLoaded();

    void onCompletion();

    void onClose();
}
