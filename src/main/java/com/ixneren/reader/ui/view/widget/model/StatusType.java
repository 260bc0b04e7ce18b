/*
 * Two constants that StatusHolder implementations get and set.
 */
package com.ixneren.reader.ui.view.widget.model;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT,
}
