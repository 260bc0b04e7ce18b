/*
 * Callbacks for a task's start, success and failure, without arguments.
 */
package com.ixneren.readerapi.network;

public interface TaskListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
