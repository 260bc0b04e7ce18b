/*
 * Callbacks reporting whether downloads exist and edit mode changes.
 */
package com.cysanor.voicebook.voicebook.download.fragment;

public interface EditStatusInterface {

    void onHasDownloadsChanged(boolean hasDownloads, int type);

    void onEditModeChanged(boolean editMode, int type);
}
