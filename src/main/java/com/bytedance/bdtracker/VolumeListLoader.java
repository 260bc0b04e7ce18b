/*
 * Returns a book's volume list. It prefers the ACache copy and refreshes from the network when
 * needed. A refresh is forced when the shelf entry carries a red mark or the cache is empty.
 * Otherwise the server is asked whether the list changed since the cached update time. A
 * successful remote fetch replaces the cache and the ChapterParser directory. Offline, the cached
 * list, possibly null, is returned unchanged.
 */
package com.bytedance.bdtracker;

import android.os.RemoteException;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.entity.VolumeUpdateBean;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.formats.txt.ChapterParser;

public class VolumeListLoader {

    public static List<Volume> loadVolumes(String bookId) {
        ACache aCache = ACache.get(GlobalApp.getInstance());
        // The cache is keyed by the raw book id. A missing entry leaves volumes null, which forces
        // a refresh below.
        VolumeListBean volumeListBean = (VolumeListBean) aCache.getAsObject(bookId);
        List<Volume> volumes = null;
        if (volumeListBean != null) {
            volumes = volumeListBean.getList();
        }

        // clearRedMark has a side effect: it resets the shelf red flag. A red book refreshes once,
        // and later loads fall back to the update check.
        boolean refresh = clearRedMark(bookId);
        if (!refresh) {
            if (volumes == null || volumes.isEmpty()) {
                refresh = true;
            }
        }

        VolumeUpdateBean volumeUpdateBean = null;

        // The update check runs only when no refresh is forced yet and the device is online. It
        // sends the stored update time, or -1 when none was recorded.
        if (!refresh && DeviceInfo2.isOnline()) {
            volumeUpdateBean = (VolumeUpdateBean) aCache.getAsObject(VolumeUpdateBean.class.getSimpleName() + bookId);
            long updateTime = -1;
            if (volumeUpdateBean != null) {
                updateTime = volumeUpdateBean.getUpdatetime();
            }
            // The fresh response replaces the local variable but is cached only after a successful
            // remote fetch. A failed fetch therefore asks again next time with the old time.
            volumeUpdateBean = NetworkApi.getVolumeUpdate(bookId, updateTime);
            if (volumeUpdateBean != null) {
                if (volumeUpdateBean.getCode() == 0) {
                    // A refresh is triggered only by code 0 together with isUpdate 1. A null
                    // response or any other code keeps the cached list.
                    if (volumeUpdateBean.getIsUpdate() == 1) {
                        refresh = true;
                    }
                }
            }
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
            // The cached chapters are rewritten to the directory even when no update is reported.
            ChapterParser chapterParser = new ChapterParser(bookId.hashCode());
            chapterParser.saveDir(chapters);
        }
        if (refresh && DeviceInfo2.isOnline()) {
            List<Volume> remoteVolumes = fetchVolumesRemote(bookId);
            // An empty or null remote result keeps the cached volumes and leaves the cache
            // untouched.
            if (remoteVolumes != null && !remoteVolumes.isEmpty()) {
                volumes = remoteVolumes;
                // volumeUpdateBean is null when the refresh came from the red mark or an empty
                // cache, so no update time is stored in that case.
                if (volumeUpdateBean != null) {
                    aCache.put(VolumeUpdateBean.class.getSimpleName() + bookId, volumeUpdateBean);
                }
                volumeListBean = new VolumeListBean();
                volumeListBean.setList(volumes);
                aCache.put(bookId, volumeListBean);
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
                ChapterParser chapterParser = new ChapterParser(bookId.hashCode());
                chapterParser.saveDir(chapters);
            }
        }
        return volumes;
    }

    /**
     * Returns true only when online, the shelf record parses, and its isRed is 1. In that case the
     * flag is set to 0 and the book is saved through BookShelfManager. A RemoteException is logged
     * and yields false.
     */
    private static boolean clearRedMark(String bookId) {
        boolean isRed = false;
        if (DeviceInfo2.isOnline()) {
            try {
                String bookJson = GlobalApp.getDbManager().getShelfBookJson(bookId);
                ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
                if (shelfBook != null && shelfBook.getIsRed() == 1) {
                    isRed = true;
                    shelfBook.setIsRed(0);
                    BookShelfManager.startThreadIfNeeded().updateBook(shelfBook);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isRed;
    }

    private static List<Volume> fetchVolumesRemote(String bookId) {
        try {
            // Any exception becomes null, which the caller treats the same as an empty result.
            return BookNetwork.getVolumes(bookId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
