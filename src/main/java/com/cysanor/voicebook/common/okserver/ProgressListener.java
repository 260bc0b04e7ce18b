package com.cysanor.voicebook.common.okserver;

/**
 * Listener of a transfer task whose result is of type T. Upload listeners implement it.
 */
public interface ProgressListener<T> {
}
