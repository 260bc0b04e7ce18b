package com.ixneren.reader.ui.view.readmenu;

/**
 * Told when a panel of the reading menu is cancelled.
 */
public interface MenuCloseListener {
    void onClose();
}
