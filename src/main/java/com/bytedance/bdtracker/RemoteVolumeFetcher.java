/*
 * Downloads a book's volume list from a CDN address and decodes the bytes with XorCipher. The
 * cipher key is built from the book id and version. The result is parsed into a VolumeListBean. On
 * success the chapters are written to the ChapterParser directory and the whole list is saved via
 * BookNetwork.saveBookData. A failed download or a decode that yields an empty string returns null
 * and saves nothing.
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

public class RemoteVolumeFetcher {
    public static String responseBody;

    public static List<Volume> fetchVolumes(final String bookId, String cdnUrl, final String version) {
        ChapterLoader requestSpec = new ChapterLoader();
        List<Volume> volumes = null;
        // A one-element array lets the anonymous callback hand its result out. The check after
        // execute relies on setAsync(false) having run the callback by then.
        final String[] body = new String[1];
        requestSpec.setCallback(new ChapterLoader.LoadCallback() {
            @Override
            public void onSuccess(String url, byte[] bytes, int statusCode) {
                try {
                    // The key joins the book id, the version string and a fixed suffix with
                    // dashes. Book "42" at version "3" gives "42-3-" followed by the suffix, so a
                    // new version yields a different key.
                    String sb = bookId + "-" + version + "-" + "3u5k41jj94mijuef3b8ljbo19o";
                    body[0] = new XorCipher(sb).decode(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        }).setAsync(false).newRequest().setUrl(cdnUrl).setDomain(UrlManager.Api.volumeCdn().getDomainName()).execute();
        if (!TextUtils.isEmpty(body[0])) {
            VolumeListBean volumeListBean = new VolumeListBean().parseJson(body[0]);
            volumes = volumeListBean.getList();
            saveChapters(bookId, volumes);
            BookNetwork.saveBookData(bookId, JsonUtils.toJson(volumeListBean));
        }
        return volumes;
    }

    private static void saveChapters(String bookId, List<Volume> volumes) {
        List<Chapter> chapters = new ArrayList<>();
        if (volumes != null) {
            for (Volume volume : volumes) {
                if (volume != null) {
                    for (Chapter chapter : volume.getChapters()) {
                        chapters.add(chapter);
                    }
                }
            }
        }
        // The directory is keyed by bookId.hashCode(), the same key VolumeListLoader uses, so both
        // write the same chapter directory. Null volumes are skipped, but each volume's chapter
        // list must be non-null.
        new ChapterParser(bookId.hashCode()).saveDir(chapters);
    }
}
