package com.ixneren.reader.util;

import android.os.Message;

import com.bytedance.bdtracker.VolumeLoader;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.readerapi.entity.Volume;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the chapter lists (volumes) of shelf books on a worker thread. A load first reports the
 * local list (isUpdate false), then the list from the server or the cache it refreshed (isUpdate
 * true), to the listener registered under the book id.
 */
public class ChapterLoader extends SafeHandlerThread {

    private static final int MSG_LOAD_BOOK = 1;

    private static ChapterLoader instance;

    private final ConcurrentHashMap<String, VolumeLoadListener> listeners = new ConcurrentHashMap<>();

    public interface VolumeLoadListener {
        void onVolumesLoaded(List<Volume> volumes, boolean isUpdate);
    }

    public static synchronized ChapterLoader startThreadIfNeeded() {
        if (instance == null) {
            instance = new ChapterLoader();
        }
        return instance;
    }

    private ChapterLoader() {
    }

    public void registerCallback(String bookId, VolumeLoadListener listener) {
        if (bookId != null && listener != null) {
            listeners.put(bookId, listener);
        }
    }

    public void unregisterCallback(String bookId) {
        if (bookId != null) {
            listeners.remove(bookId);
        }
    }

    public void loadShelfBook(ShelfBook book) {
        if (book == null || book.getBookId() == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_BOOK;
        msg.obj = book.getBookId();
        sendToWorker(msg);
    }

    /** The chapter list saved on this device, or null; reads files, so call it off the main thread. */
    public List<Volume> loadCachedVolumes(String bookId) {
        return VolumeLoader.getVolumes(bookId);
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        if (msg.what == MSG_LOAD_BOOK) {
            String bookId = (String) msg.obj;
            List<Volume> cached = VolumeLoader.getVolumes(bookId);
            if (cached != null && !cached.isEmpty()) {
                deliver(bookId, cached, false);
            }
            deliver(bookId, VolumeRepository.getVolumeList(bookId), true);
        }
    }

    private void deliver(final String bookId, final List<Volume> volumes, final boolean isUpdate) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                VolumeLoadListener listener = listeners.get(bookId);
                if (listener != null) {
                    listener.onVolumesLoaded(volumes, isUpdate);
                }
            }
        });
    }

    @Override
    public void quitThread() {
        super.quitThread();
        listeners.clear();
        synchronized (ChapterLoader.class) {
            instance = null;
        }
    }
}
