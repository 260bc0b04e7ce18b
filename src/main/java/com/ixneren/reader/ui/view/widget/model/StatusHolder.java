/*
 * Contract for objects exposing a readable and writable StatusType.
 */
package com.ixneren.reader.ui.view.widget.model;

public interface StatusHolder {
    StatusType getStatus();
    void setStatus(StatusType status);
}
