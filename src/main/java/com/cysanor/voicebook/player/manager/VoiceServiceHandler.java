/*
 * Runs play-record reads and writes on its own background thread and hands query results back to
 * the service's main thread. query() and save() post messages to workHandler, which handles them
 * one at a time in arrival order, so a query sent after a save sees that save. Each query result
 * returns through InquireResultHandler, which restores that query's mode and calls deliverResult.
 * deliverResult routes it to the data control's network or local callback. If the service is gone
 * when a result arrives, pending results are dropped and the thread quits.
 */
package com.cysanor.voicebook.player.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.player.base.InquireResultInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceServiceHandler extends HandlerThread {

    /**
     * Each instance has its own result handler, so results return to the instance that queried.
     */
    private Handler resultHandler;
    private Handler workHandler;
    private final VoiceDataControl dataControl;
    private static final int MSG_INQUIRE_BOOK = 100;
    private static final int MSG_INQUIRE_RESULT = 101;
    private static final int MSG_SAVE_RECORD = 103;
    private int mode;
    private int queryMode;

    public VoiceServiceHandler(VoiceDataControl dataControl, String name) {
        super(name);
        this.dataControl = dataControl;
        resultHandler = new InquireResultHandler(this, dataControl.getService().getMainLooper());
        // The thread must be started before getLooper(), which otherwise has no looper to give the
        // work handler.
        start();
        workHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Unknown message codes are ignored here; MSG_INQUIRE_RESULT is handled only by
                // the result handler.
                switch (msg.what) {
                    case MSG_INQUIRE_BOOK:
                        queryMode = msg.arg1;
                        queryRecord((String) msg.obj);
                        break;
                    case MSG_SAVE_RECORD:
                        saveRecord((PlayRecordTable) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Takes the first stored record whose book id matches; with no match the result carries an
     * empty chapter id and duration -1, so query(0, id) for an unseen book delivers ("", -1) to
     * onLocalRecordFound.
     */
    private void queryRecord(String bookId) {
        LogUtil.e("数据库中的数据","开始查询子线程--"+isMainThread());
        String chapterId = "";
        long duration = -1;
        List<PlayRecordTable> list = PlayRecordManager.getInstance().queryAll();
        if(list!=null&&list.size()>0){
            for(PlayRecordTable r:list){
                LogUtil.e("数据库中的数据","---------"+r.toString());
                if(r.getBookId().equals(bookId)){
                    chapterId=r.getChapterId();
                    duration=r.getVoiceDuration();
                    break;
                }
            }
        }
        Message message = Message.obtain();
        InquireResultInfo infoItem = new InquireResultInfo(chapterId,duration);
        message.what = MSG_INQUIRE_RESULT;
        message.arg1 = queryMode;
        message.obj = infoItem;
        // Sent to the main looper, so deliverResult runs on the service's main thread.
        resultHandler.sendMessage(message);
    }
    /**
     * Every stored record with the same book id is overwritten, not just the first, and each
     * overwrite triggers a bookshelf refresh; only when none match is the given record stored as
     * it is.
     */
    private void saveRecord(PlayRecordTable info) {
        LogUtil.e("数据库中的数据","保存数据子线程--"+isMainThread());
        boolean isBreak = false;
        List<PlayRecordTable> list = PlayRecordManager.getInstance().queryAll();
        if(list!=null&&list.size()>0){
            for(PlayRecordTable r:list){
                if(r.getBookId().equals(info.getBookId())){
                    isBreak = true;
                    //替换数据
                    r.setBookId(info.getBookId());
                    r.setChapterId(info.getChapterId());
                    r.setVoiceDuration(info.getVoiceDuration());
                    r.setChapterName(info.getChapterName());
                    r.setAllDuration(info.getAllDuration());
                    PlayRecordManager.getInstance().updateRecord(r);
                    CommonApp.getInstance().getCallBack().updateBookShelf();
                }
            }
        }
        if(!isBreak) PlayRecordManager.getInstance().updateRecord(info);
    }

    public void query(int mode, String bookId) {
        LogUtil.e("数据库中的数据","开始查询主线程--"+isMainThread());
        // The mode travels with the messages, so each result uses the mode of its own query.
        this.mode = mode;
        Message msg = Message.obtain();
        msg.what = MSG_INQUIRE_BOOK;
        msg.arg1 = mode;
        msg.obj = bookId;
        workHandler.sendMessage(msg);
    }

    /**
     * Saves get no reply; the record is written later on the work thread.
     */
    public void save(PlayRecordTable moduleTaskServiceTable) {
        LogUtil.e("数据库中的数据","开始保存主线程--"+isMainThread());
        Message msg = Message.obtain();
        msg.what = MSG_SAVE_RECORD;
        msg.obj = moduleTaskServiceTable;
        workHandler.sendMessage(msg);
    }

    /**
     * Static with a weak reference so queued results do not keep the VoiceServiceHandler alive; a
     * result for a collected handler is dropped.
     */
    static class InquireResultHandler extends Handler {

        private final WeakReference<VoiceServiceHandler> handlerRef;

        public InquireResultHandler(VoiceServiceHandler handler, Looper looper) {
            super(looper);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceServiceHandler handler = handlerRef.get();
            if (handler == null) return;
            switch (msg.what) {
                case MSG_INQUIRE_RESULT:
                    LogUtil.e("数据库中的数据","查询数据完成主线程--"+isMainThread());
                    handler.mode = msg.arg1;
                    handler.deliverResult((InquireResultInfo) msg.obj);
                    break;
            }
        }
    }

    /**
     * When the data control no longer has a service, waiting results are discarded and the looper
     * is quit, so later queries and saves are not processed.
     */
    private void deliverResult(InquireResultInfo info) {
        if (dataControl.getService() == null) {
            if (resultHandler != null) {
                resultHandler.removeCallbacksAndMessages(null);
            }
            quit();
            return;
        }
        // Mode 1 routes to the network-record callback; any other value goes to the local one.
        if (mode == 1) {
            dataControl.onNetRecordFound(info);
        } else
            dataControl.onLocalRecordFound(info);
    }

    /**
     * Compares the calling thread's looper with the main looper; used only in log lines.
     */
    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
