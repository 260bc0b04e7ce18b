/*
 * Chooses where a book's volume list comes from. Offline it reads the local copy via VolumeLoader.
 * Online it asks NetworkApi for CDN info, and if a CDN copy exists it compares the locally stored
 * version with the CDN version. It refetches through VolumeFetcher, then RemoteVolumeFetcher, then
 * VolumeListLoader, and records the version on success. Without CDN info it defers to
 * VolumeListLoader. refreshChaptersDir then makes an open reader re-read its chapter directory.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.index.entity.VolumeCdnInfo;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;

public class VolumeRepository {
    public static List<Volume> getVolumeList(String bookId) {
        if (DeviceInfo2.isOnline()) {
            VolumeCdnInfo volumeCdnInfo = NetworkApi.getVolumeCdn(bookId);
            boolean doCdnFetch;
            // The CDN is used only when info exists, its code is 0 and s3exist is 1.
            if (volumeCdnInfo == null || volumeCdnInfo.getCode() != 0) {
                doCdnFetch = false;
            } else {
                doCdnFetch = volumeCdnInfo.getS3exist() == 1;
            }
            if (doCdnFetch) {
                List<Volume> list = null;
                int cachedVersion = VolumeVersionStore.getInstance().getVersion(bookId);
                // A refetch happens when the cache file is missing or the stored version is lower.
                // Stored 3 against CDN 4 refetches; stored 4 reads locally. An unknown book has a
                // stored version of -1, so it is always refetched.
                if (!FileUtils.isFileExists(BookNetwork.getBookCachePath(bookId)) || cachedVersion < volumeCdnInfo.getVersion()) {
                    list = VolumeFetcher.loadVolumes(bookId, volumeCdnInfo.getCdnUrl(), String.valueOf(volumeCdnInfo.getVersion()));
                    if (list == null || list.size() == 0) {
                        // The second CDN attempt decodes the download itself using the book id and
                        // version.
                        list = RemoteVolumeFetcher.fetchVolumes(bookId, volumeCdnInfo.getCdnUrl(), String.valueOf(volumeCdnInfo.getVersion()));
                    }
                    if (list != null && list.size() != 0) {
                        // The version is saved only for a non-empty list, so a failed attempt is
                        // retried on the next call.
                        VolumeVersionStore.getInstance().putVersion(bookId, volumeCdnInfo.getVersion());
                    }
                    if (list == null || list.size() == 0) {
                        // The last fallback ignores the CDN and uses the cache or regular remote
                        // loading.
                        list = VolumeListLoader.loadVolumes(bookId);
                    }
                    // Runs after every refetch attempt, even one that ended in the fallback.
                    refreshChaptersDir();
                } else {
                    list = VolumeLoader.getVolumes(bookId);
                }
                return list;
            }
            // Reached when the CDN info is missing, has a nonzero code, or reports no CDN copy.
            return VolumeListLoader.loadVolumes(bookId);
        }
        return VolumeLoader.getVolumes(bookId);
    }

    /**
     * Makes the currently open book's reader rebuild its chapter directory when the book is an
     * M17kPlainTxtBook or an MTxtBook. Any other state, including no reader, model or book, does
     * nothing, and exceptions are only logged.
     */
    public static void refreshChaptersDir() {
        FBReaderApp readerApp = (FBReaderApp) FBReaderApp.Instance();
        if (readerApp == null) {
            return;
        }
        try {
            if (readerApp.Model == null) {
                return;
            }
            if (readerApp.Model.Book == null) {
                return;
            }
            if (readerApp.Model.Book instanceof M17kPlainTxtBook) {
                M17kPlainTxtBook m17kPlainTxtBook = (M17kPlainTxtBook) readerApp.Model.Book;
                if (m17kPlainTxtBook != null) {
                    MTxtNovelReader m17kNovelReader = m17kPlainTxtBook.getReader();
                    if (m17kNovelReader != null) {
                        m17kNovelReader.getChaptersDir();
                    }
                }
            } else if (readerApp.Model.Book instanceof MTxtBook) {
                MTxtBook mTxtBook = (MTxtBook) readerApp.Model.Book;
                if (mTxtBook.getReader() != null) {
                    mTxtBook.getReader().getChaptersDir();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
