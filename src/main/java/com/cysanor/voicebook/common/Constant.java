/*
 * Shared intent-extra keys, result keys and the on-device folder layout for downloaded chapter
 * audio. Loading the class reads CommonApp's context, so it must not be touched before
 * CommonApp.init.
 */
package com.cysanor.voicebook.common;

import java.io.File;

public class Constant {

    public static final String ACTION_BATCH_DOWNLOAD_BOOK_ID = "action_to_voice_batch_download_book_id";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_NAME = "action_to_voice_batch_download_book_name";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_COVER = "action_to_voice_batch_download_book_cover";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_PRICE = "action_to_voice_batch_download_book_price";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_SPECIAL_PRICE = "action_to_voice_batch_download_book_special_price";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_IS_SPECIAL = "action_to_voice_batch_download_book_is_special";
    public static final String ACTION_BATCH_DOWNLOAD_BOOK_STATUS = "action_to_voice_batch_download_book_status";
    public static final String ACTION_BATCH_DOWNLOAD_PFT = "action_to_voice_batch_download_pft";
    public static final String ACTION_VOICE_DETAIL_BOOK_ID = "action_to_voice_detail_book_id";
    public static final String ACTION_VOICE_DETAIL_BOOK_PFT = "action_to_voice_detail_book_pft";
    // 默认进入下载管理界面是下标
    public static final String ACTION_DOWNLOAD_MANAGER_INDEX = "action_to_download_manager_index";

    public static final String ENTRANCE_KEY = "enterance";

    public static final int DEFAULT_LIMIT = 1000;

    public static final String RESULT_VOUCHERS_PRICE = "result_vouchers_price";
    public static final String RESULT_VOUCHERS_LIST = "result_vouchers_list";

    /**
     * Computed once when the class loads; if CommonApp.init has not yet run, getContext() is null
     * and class initialisation fails. The "" argument asks for the app's root external files
     * directory.
     */
    public static final String EXTERNAL_DIR = CommonApp.getInstance().getContext().getExternalFilesDir("").getAbsolutePath();
    public static final String VOICE_BOOKS_DIR = EXTERNAL_DIR + "/voice_books";

    /**
     * Each book gets its own folder named by bookId, and the chapter file is named by chapterId
     * with no extension. For example, ("12", "34") gives VOICE_BOOKS_DIR + "/12/34" on Android.
     */
    public static String getVoiceFilePath(String bookId, String chapterId) {
        return VOICE_BOOKS_DIR + File.separator + bookId + File.separator + chapterId;
    }
}
