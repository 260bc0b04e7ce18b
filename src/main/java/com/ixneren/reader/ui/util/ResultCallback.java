/*
 * A single-method callback delivering a result as an untyped Object.
 */
package com.ixneren.reader.ui.util;

public interface ResultCallback {
    void onResult(Object o);
}
