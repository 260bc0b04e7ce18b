package com.ixneren.readerapi.content;

import com.ixneren.readerapi.common.GlobalConstants;

import java.io.File;

/**
 * The app's on-disk content store: its first use makes the book, image, config, log and download
 * directories that the readers and writers expect.
 */
public class ContentManager {
    private static ContentManager instance;

    private ContentManager() {
        String[] dirs = {GlobalConstants.BOOKS_DIR, GlobalConstants.IMG_CACHE_DIR, GlobalConstants.CONFIGS_DIR,
                GlobalConstants.LOGS_DIR, GlobalConstants.DOWNLOAD_DIR, GlobalConstants.LOCAL_BOOK_DIR};
        for (String dir : dirs) {
            if (dir != null && !dir.isEmpty()) {
                new File(dir).mkdirs();
            }
        }
    }

    public static synchronized ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }
}
