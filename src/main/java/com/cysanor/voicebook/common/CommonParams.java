/*
 * Builds a chapter request URL by appending a fixed query to the given base. Values are inserted
 * as given, without encoding, and a null channel or version becomes the text "null". Example: base
 * "u", bookId "12", chapterId "34", idSign "s", empty user, channel "c" and version "1.0" give
 * "u?uid=&cnid=c&bookId=12&chapterId=34&version=1.0&source=100&idSign=s".
 */
package com.cysanor.voicebook.common;

/**
 * Description: 拼接参数
 */

public class CommonParams {

    public static String buildChapterUrl(String url, String bookId, String chapterId, String idSign) {
        return new StringBuilder(url)
                .append("?")
                .append("uid=").append(CommonApp.getInstance().getUserId())
                .append("&")
                .append("cnid=").append(CommonApp.getInstance().getChannelId())
                .append("&")
                .append("bookId=").append(bookId)
                .append("&")
                .append("chapterId=").append(chapterId)
                .append("&")
                .append("version=").append(CommonApp.getInstance().getVersionName())
                .append("&")
                .append("source=").append(String.valueOf(100))
                .append("&")
                .append("idSign=").append(idSign)
                .toString();
    }
}
