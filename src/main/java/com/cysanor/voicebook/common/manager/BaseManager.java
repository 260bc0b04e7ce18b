/*
 * Generic listener registry whose subclasses keep listeners in items and broadcast to them while
 * holding that list's lock. The add method ignores null and duplicate entries, and remove ignores
 * null and absent ones.
 */
package com.cysanor.voicebook.common.manager;

import java.util.ArrayList;
import java.util.List;

public class BaseManager<T> {
    protected final List<T> items = new ArrayList<T>();

    protected BaseManager() {
    }


    public final void add(T event) {
        synchronized (items) {
            if (event != null && !items.contains(event)) {
                items.add(event);
            }
        }
    }

    public final void remove(T event) {
        synchronized (items) {
            if (event != null && items.contains(event)) {
                items.remove(event);
            }
        }
    }


}
