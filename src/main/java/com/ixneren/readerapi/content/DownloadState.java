/*
 * Serializable download progress for one book: process out of max, with downloadState 0 for
 * waiting, 1 for downloading and 2 for pausing; any other code makes all three checks false.
 */
package com.ixneren.readerapi.content;

import java.io.Serializable;

public class DownloadState implements Serializable {
    private static final long serialVersionUID = 1;
    public int max;
    public int process;
    public String bookId;
    public int downloadState;

    public int getMax() {
        return this.max;
    }

    public int getProcess() {
        return this.process;
    }

    public boolean isWaiting() {
        return this.downloadState == 0;
    }

    public boolean isPausing() {
        return this.downloadState == 2;
    }

    public boolean isDownloading() {
        return this.downloadState == 1;
    }
}
