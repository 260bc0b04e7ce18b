/*
 * Wraps a synchronized ArrayList and locks it explicitly for every operation. Elements are
 * appended at the end and removed by index, and removeAt throws for an index outside the list.
 */
package com.ixneren.readerapi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncQueue<E> {
    public List<E> items;

    public SyncQueue() {
        items = Collections.synchronizedList(new ArrayList<E>());
    }

    public void push(E task) {
        synchronized (items) {
            items.add(task);
        }
    }

    public E removeAt(int index) {
        synchronized (items) {
            return items.remove(index);
        }
    }

    public boolean isEmpty() {
        synchronized (items) {
            return items == null || items.isEmpty();
        }
    }
}
