/*
 * Three constants that LinkedText.Link stores as its type.
 */
package com.ixneren.reader.ui.view.widget.model;

public enum LinkType {
    LINK_TYPE,
    MENTION_TYPE,
    SELF,
}
