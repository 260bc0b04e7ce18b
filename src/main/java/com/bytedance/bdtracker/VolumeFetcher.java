/*
 * Fetches a book's volume list over the network and stores it locally. The request runs
 * synchronously, and the body is decoded with a key built from the book id and version. The
 * decoded JSON is parsed into volumes, its chapters are flattened into a directory saved through
 * ChapterParser, and the whole list is saved through BookNetwork. loadVolumes returns null when no
 * body was decoded.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.UrlManager;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.formats.txt.ChapterParser;

public class VolumeFetcher {
    public static String responseJson = null;

    /**
     * 加载章节目录  下载
     */
    public static List<Volume> loadVolumes(final String bookId, String url, final String version) {
        ChapterLoader loader = new ChapterLoader();
        // Per call; the result is read right after execute(), relying on the non-async
        // request having run the callback by then.
        final String[] body = new String[1];
        loader.setCallback(new ChapterLoader.LoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String tag, byte[] responese, int compressStatu) {
                try {
                    // The key is the book id, "-", the version, "-" and a fixed suffix; book "12"
                    // at version "3" gives a key starting "12-3-".
                    String secretKey = bookId + "-" + version + "-YOUR_VOLUME_KEY_SALT";
                    XorCipher cipher = new XorCipher(secretKey);//解密
                    body[0] = cipher.decode(responese);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setAsync(false)
                .newRequest()
                .setUrl(url)
                .setDomain(UrlManager.Api.chapterList().getDomainName())
                .execute();
        List<Volume> volumes = null;
        // Caching and saving happen only for a non-empty decoded body, and the parsed list is
        // returned as-is.
        if (!TextUtils.isEmpty(body[0])) {
            VolumeListBean volumeListBean = new VolumeListBean().parseJson(body[0]);
            volumes = volumeListBean.getList();
            cacheChapters(bookId, volumes);
            BookNetwork.saveBookData(bookId, JsonUtils.toJson(volumeListBean));
        }
        return volumes;
    }

    /**
     * 将解析出来的章节目录缓存到本地
     *
     * @param bookId   书id
     * @param volumes 章节目录
     */
    private static void cacheChapters(String bookId, List<Volume> volumes) {
        ArrayList<Chapter> chapterList = new ArrayList<>();
        if (volumes != null) {
            // A null volume list or null volume entries are skipped, so an empty chapter list can
            // still be saved.
            for (Volume volume : volumes) {
                if (volume != null) {
                    for (Chapter chapter : volume.getChapters()) {
                        chapterList.add(chapter);
                    }
                }
            }
        }
        // The parser is keyed by the hash of bookId, so a null bookId throws NullPointerException
        // here.
        ChapterParser chapterParser = new ChapterParser(bookId.hashCode());
        chapterParser.saveDir(chapterList);
    }
}
