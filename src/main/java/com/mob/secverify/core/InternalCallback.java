package com.mob.secverify.core;

import com.mob.secverify.exception.VerifyException;

/**
 * Simplified callback for core workflow, without context type.
 *
 * @param <T> type of data received
 */
public interface InternalCallback<T> {
    /**
     * Called on success.
     */
    void onSuccess(T t);

    /**
     * Called on some error occurred.
     */
    void onFailure(VerifyException e);
}
