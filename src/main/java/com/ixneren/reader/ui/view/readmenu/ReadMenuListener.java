package com.ixneren.reader.ui.view.readmenu;

import android.content.ContentValues;

/**
 * What the reading menu asks of the reader.
 */
public interface ReadMenuListener {
    void onOpenChapterList();

    void onOpenBookmarks();

    void onChapterNoteRequested();

    void onSearchRequested();

    void onOpenSettings();

    /**
     * The background or the colours changed.
     */
    void applyColorTheme();

    /**
     * The text style changed, so the pages are laid out again.
     */
    void clearTextCache();

    void refreshView();

    void setVolumeKeyPaging(boolean isOn);

    void onCommentRequested(int type);

    void onBackRequested();

    void shareContent(ContentValues values);

    /**
     * Marks the page on the screen, or removes its bookmarks.
     */
    void onMarkClicked();
}
