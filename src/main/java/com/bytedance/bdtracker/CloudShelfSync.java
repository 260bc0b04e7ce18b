/*
 * Keeps the reader's bookshelf in step with a cloud shelf by turning local changes into operation
 * records, uploading them and, when the server is ahead, downloading and rebuilding the local
 * shelf. A single shared instance runs message handlers on two sides: public save and upload
 * methods build OperateShelfInfo lists, store them through the database manager or pack them into
 * a Bundle under "type" and "operateShelfInfo", and post MSG_UPLOAD_OPERATE for uploadOperations
 * to send. syncFromCloud must run first: it compares the server timestamp with the one kept in a
 * local file and then starts a first full upload, a download or a flush of pending records. The
 * syncEnabled flag, read from that file and changed by server replies, gates most entry points.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.ixneren.dbservice.aidl.OperateShelfInfo;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.index.entity.CloudShelfData;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.google.gson.reflect.TypeToken;
import com.cysanor.freebook.common.utils.FileTotalUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.android.util.UiRunAction;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.fbreader.library.FileInfo;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 云书架同步
* */
public class CloudShelfSync extends SafeHandlerThread {

    /**
     * Lazily created single instance returned by startThreadIfNeeded; once set, every caller
     * shares the same handlers, syncEnabled flag and stored activity.
     */
    private static CloudShelfSync instance = null;
    private static final String TAG = "CloudUtils";
    /**
     * Message codes: MSG_LOCAL_SHELF and MSG_UPLOAD_OPERATE are dispatched in handleWorkerMessage,
     * and MSG_UPDATE_OPERATE and MSG_REMOVE in handleMainMessage.
     */
    private static final int MSG_LOCAL_SHELF = 0x0100;
    private static final int MSG_UPDATE_OPERATE = 0x0101;
    private static final int MSG_REMOVE = 0x0102;
    private static final int MSG_UPLOAD_OPERATE = 0x0103;

    /**
     * Scratch list and lock for loadLocalShelf, which fills it from the database, sorts it, turns
     * it into upload records and clears it before releasing the lock, so each run starts empty.
     */
    private List<ShelfBook> shelfBooks = new ArrayList<>();
    /**
     * Activity last passed to syncFromCloud; downloadCloudShelf uses it for the loading indicator
     * and cacheChapter needs it alive to fetch chapters.
     */
    private Activity activity;

    /**
     * Check, lock, check again: the lock is taken only while the instance is still null, and the
     * inner check stops a second thread that waited on the lock from creating another instance.
     */
    public static CloudShelfSync startThreadIfNeeded() {
        if (null == instance) {
            synchronized (CloudShelfSync.class) {
                if (null == instance) {
                    instance = new CloudShelfSync();
                }
            }
        }
        return instance;
    }

    /**
     * Set when the instance is built: true only if the timestamp file holds a nonzero number, so a
     * missing, empty, unparsable or "0" file leaves sync off until syncFromCloud gets a usable
     * server reply.
     */
    public boolean syncEnabled = readSyncTimestamp() != 0;


    /**
     * Queues the full local-shelf upload; syncFromCloud uses it when the server reports timestamp
     * 0, meaning it has no shelf yet.
     */
    private void triggerLocalLoad() {
        Message msg = Message.obtain();
        msg.what = MSG_LOCAL_SHELF;
        sendToWorker(msg);
    }

    /**
     * MSG_LOCAL_SHELF builds and queues the full shelf upload, and MSG_UPLOAD_OPERATE unpacks the
     * record list and the type string; an empty list or an empty type is dropped without any call.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOCAL_SHELF:
                loadLocalShelf();
                break;
            case MSG_UPLOAD_OPERATE:
                if (null != msg.getData()) {
                    String sType = msg.getData().getString("type");
                    // The list arrives as a Serializable in the Bundle; senders here always put an
                    // ArrayList of OperateShelfInfo under this key.
                    List<OperateShelfInfo> operateShelfInfos = (List<OperateShelfInfo>) msg.getData().getSerializable("operateShelfInfo");
                    if (null != operateShelfInfos && operateShelfInfos.size() > 0 && !TextUtils.isEmpty(sType)) {
                        uploadOperations(operateShelfInfos, sType);
                    }
                }
                break;

        }
    }


    /**
     * MSG_UPDATE_OPERATE carries one record from the progress savers; it is wrapped in a one-item
     * list and re-sent as upload type "2", whatever its own syncType, so a successful upload
     * deletes it from the stored operation table.
     */
    @Override
    protected void handleMainMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_OPERATE:
                if (null != msg.getData()) {
                    String sType = msg.getData().getString("type");
                    OperateShelfInfo operateShelfInfo = (OperateShelfInfo) msg.getData().getSerializable("operateShelfInfo");
                    if (null != operateShelfInfo && !TextUtils.isEmpty(sType)) {
                        List<OperateShelfInfo> operations = new ArrayList<OperateShelfInfo>();
                        operations.add(operateShelfInfo);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type", "2");
                        mBundle.putSerializable("operateShelfInfo", (Serializable) operations);
                        Message mMsg = Message.obtain();
                        mMsg.what = MSG_UPLOAD_OPERATE;
                        mMsg.setData(mBundle);
                        // The 10 ms delay comes on top of the 200 ms the progress savers already
                        // waited before posting here.
                        sendToWorkerDelayed(mMsg, 10);
                    }

                }


                break;
            case MSG_REMOVE:
                break;
            // Unknown codes return at once, so only MSG_UPDATE_OPERATE and MSG_REMOVE reach the
            // deletion by id below.
            default:
                return;
        }
        // Runs for both handled codes: removes stored operation records matching the "ids" and
        // "type" strings in the Bundle.
        if (null != msg.getData()) {
            String ids = msg.getData().getString("ids");
            String type = msg.getData().getString("type");
            GlobalApp.getDbManager().deleteOperateShelfInfosByIds(ids, type);
        }
    }

    /**
     * Sends every stored operation record as type "2", so the records are deleted from the table
     * only after the server answers with code 0; with no network nothing is queued and the records
     * stay for a later call.
     */
    public void uploadPendingOperations() {
        try {
            if (!DeviceInfo2.isNetworkAvailable()) {
                return;
            }
            List<OperateShelfInfo> operations = GlobalApp.getDbManager().getOperateShelfInfos();
            if (null != operations && operations.size() > 0) {
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "2");
                mBundle.putSerializable("operateShelfInfo", (Serializable) operations);
                Message mMsg = Message.obtain();
                mMsg.what = MSG_UPLOAD_OPERATE;
                mMsg.setData(mBundle);
                sendToWorker(mMsg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /*
    * 保存阅读进度，包括修改lastRead即阅读时间
    * */
    public void saveReadProgress(String bookId, String oldGroupId, ZLTextWordCursor endCursor, String syncType, String readPercent) {
        // syncType must not be null, since equals is called on it; "1" reads the saved reading
        // position from the book database, "2" takes it from endCursor and adds read percent, last
        // chapter and group name, and any other value stores zeros and empty strings.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Nothing is recorded while sync is off, so progress made then is never queued for upload.
        if(!syncEnabled){
            return;
        }
        OperateShelfInfo operateShelfInfo = new OperateShelfInfo();
        operateShelfInfo.setBookId(bookId);
        int progressParagraph = 0;
        int progressWord = 0;
        int progressChar = 0;
        String progressTag = "";
        String groupName = "";
        String lastChapter = "";
        // Type "1" books are looked up by id as a plain-text file entry; only the first matching
        // FileInfo is used, and with none the position stays at 0/0/0 with an empty tag.
        if (syncType.equals("1")) {
            ZL17KPlainTxtFile bookFile = new ZL17KPlainTxtFile(bookId, "", null);
            final Collection<FileInfo> fileInfos = BooksDatabase.Instance().loadFileInfos(bookFile);
            List<FileInfo> list = new ArrayList<FileInfo>(fileInfos);
            if (list.size() > 0) {
                long bookId2 = list.get(0).Id;
                ZLTextPosition storedPosition = SQLiteBooksDatabase.Instance().getStoredPosition(bookId2);
                if (null != storedPosition) {
                    progressTag = storedPosition.getTag();
                    progressParagraph = storedPosition.getParagraphIndex();
                    progressWord = storedPosition.getElementIndex();
                    progressChar = storedPosition.getCharIndex();
                }
            }

        } else if (syncType.equals("2")) {
            // Last chapter and read percent are only filled for type "2"; for other types the
            // record keeps an empty last chapter and no percent.
            ShelfBook bookEntry = BookShelfManager.startThreadIfNeeded().getShelfBook(bookId);
            if (!TextUtils.isEmpty(bookEntry.getLastChapter())) {
                lastChapter = bookEntry.getLastChapter();
            }
            operateShelfInfo.setReadPercent(readPercent);
            if (null != endCursor) {
                progressTag = endCursor.getTag();
                progressParagraph = endCursor.getParagraphIndex();
                progressWord = endCursor.getElementIndex();
                progressChar = endCursor.getCharIndex();

            }
            //groupId存在时取分组名 -->修改到进度里面
            if (!TextUtils.isEmpty(oldGroupId)) {
                try {
                    String group = GlobalApp.getDbManager().queryShelfGroup(oldGroupId);
                    if (null != group && !group.isEmpty()) {
                        ShelfBookGroup oldGroup = JsonUtils.fromJson(group, ShelfBookGroup.class);
                        if (null != oldGroup) {
                            groupName = oldGroup.getGroupName();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }
        operateShelfInfo.setGroupName(groupName);
        // Chapter id and progress tag both take the position's tag, so the chapter field names the
        // chapter the position lies in.
        operateShelfInfo.setChapterId(progressTag);
        operateShelfInfo.setSyncType(syncType);
        operateShelfInfo.setProgressParagraph(progressParagraph);
        operateShelfInfo.setProgressWord(progressWord);
        operateShelfInfo.setProgressChar(progressChar);
        operateShelfInfo.setProgressTag(progressTag);
        // Both time fields get the same moment of saving, which stands as the last-read time on
        // the server.
        operateShelfInfo.setLastReadTime(System.currentTimeMillis());
        operateShelfInfo.setBookReadTime(System.currentTimeMillis());
        operateShelfInfo.setLastChapterId(lastChapter);
        // The record is stored before any upload so it survives a failed or skipped upload;
        // uploadPendingOperations sends it again later.
        try {
            long id = GlobalApp.getDbManager().insertOperateShelfInfo(operateShelfInfo);
            if (DeviceInfo2.isNetworkAvailable()) {
                // An insert result of -1 is taken as failure and nothing is scheduled; otherwise
                // the record goes to the main-side handler after 200 ms, which forwards it as
                // upload type "2".
                if (id != -1) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "" + syncType);
                    mBundle.putSerializable("operateShelfInfo", operateShelfInfo);
                    Message mMsg = Message.obtain();
                    mMsg.what = MSG_UPDATE_OPERATE;
                    mMsg.setData(mBundle);
                    sendToMainDelayed(mMsg, 200);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as saveReadProgress, but the caller supplies the chapter id and paragraph, element
     * and character indexes directly, so nothing is read from the book database; syncType must not
     * be null.
     */
    public void saveReadProgressValues(String bookId, String oldGroupId, String startChapterId, int paragraphIndex, int elementIndex, int charIndex, String syncType, String readPercent) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if(!syncEnabled){
            return;
        }
        OperateShelfInfo operateShelfInfo = new OperateShelfInfo();
        operateShelfInfo.setBookId(bookId);
        String groupName = "";
        String lastChapter = "";
        // Only type "2" adds last chapter, read percent and group name; other types send the given
        // position with an empty group and last chapter.
        if (syncType.equals("2")) {
            ShelfBook bookEntry = BookShelfManager.startThreadIfNeeded().getShelfBook(bookId);
            if (!TextUtils.isEmpty(bookEntry.getLastChapter())) {
                lastChapter = bookEntry.getLastChapter();
            }
            operateShelfInfo.setReadPercent(readPercent);
            //groupId存在时取分组名 -->修改到进度里面
            if (!TextUtils.isEmpty(oldGroupId)) {
                try {
                    String group = GlobalApp.getDbManager().queryShelfGroup(oldGroupId);
                    if (null != group && !group.isEmpty()) {
                        ShelfBookGroup oldGroup = JsonUtils.fromJson(group, ShelfBookGroup.class);
                        if (null != oldGroup) {
                            groupName = oldGroup.getGroupName();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }
        operateShelfInfo.setGroupName(groupName);
        // startChapterId fills both the chapter id and the progress tag, matching how
        // saveReadProgress copies the position tag into both.
        operateShelfInfo.setChapterId(startChapterId);
        operateShelfInfo.setSyncType(syncType);
        operateShelfInfo.setProgressParagraph(paragraphIndex);
        operateShelfInfo.setProgressWord(elementIndex);
        operateShelfInfo.setProgressChar(charIndex);
        operateShelfInfo.setProgressTag(startChapterId);
        operateShelfInfo.setLastReadTime(System.currentTimeMillis());
        operateShelfInfo.setBookReadTime(System.currentTimeMillis());
        operateShelfInfo.setLastChapterId(lastChapter);
        try {
            long id = GlobalApp.getDbManager().insertOperateShelfInfo(operateShelfInfo);
            if (DeviceInfo2.isNetworkAvailable()) {
                if (id != -1) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "" + syncType);
                    mBundle.putSerializable("operateShelfInfo", operateShelfInfo);
                    Message mMsg = Message.obtain();
                    mMsg.what = MSG_UPDATE_OPERATE;
                    mMsg.setData(mBundle);
                    sendToMainDelayed(mMsg, 200);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /*
    * 书架有书加入
    * */
    public void uploadShelfBooks(List<ShelfBook> mAutoEntries) {
        // Books added to the shelf become syncType "3" records with zeroed progress and no group;
        // records are stored in the database only when there is no network, since the online path
        // saves them itself if the upload fails.
        if (!syncEnabled) {
            return;
        }
        // Filtering happens first, so shelves with only other book types give an empty list.
        Iterator<ShelfBook> iterator = mAutoEntries.iterator();
        List<ShelfBook> shelfBooks = new ArrayList<>();
        while (iterator.hasNext()) {
            ShelfBook book = iterator.next();
            // Only books of type Type_IxneRen are sent.
            if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                shelfBooks.add(book);
            }
        }
        List<OperateShelfInfo> operations = new ArrayList<OperateShelfInfo>();
        if (shelfBooks.size() > 0) {
            for (ShelfBook book : shelfBooks) {
                if (null != book) {
                    OperateShelfInfo operateShelfInfo = new OperateShelfInfo();
                    operateShelfInfo.setBookId(book.getBookId());
                    //操作的时候不更新分组
                    operateShelfInfo.setGroupName("");
                    operateShelfInfo.setChapterId("");
                    operateShelfInfo.setSyncType("3");
                    operateShelfInfo.setProgressParagraph(0);
                    operateShelfInfo.setProgressWord(0);
                    operateShelfInfo.setProgressChar(0);
                    operateShelfInfo.setProgressTag("");
                    operateShelfInfo.setLastReadTime(System.currentTimeMillis());
                    operateShelfInfo.setBookReadTime(System.currentTimeMillis());

                    operations.add(operateShelfInfo);
                }
            }
        }

        // With network the list is queued even when empty; handleWorkerMessage then drops it
        // because its size is 0, so no request is made.
        if (DeviceInfo2.isNetworkAvailable()) {
            Bundle mBundle = new Bundle();
            // Type "1" makes uploadOperations save the records to the operation table when the
            // upload fails, rather than delete them on success.
            mBundle.putString("type", "1");
            mBundle.putSerializable("operateShelfInfo", (Serializable) operations);
            Message mMsg = Message.obtain();
            mMsg.what = MSG_UPLOAD_OPERATE;
            mMsg.setData(mBundle);
            sendToWorkerDelayed(mMsg, 10);
        } else {
            GlobalApp.getDbManager().saveOperateShelfInfos(operations);
        }
    }

    /*
   * 添加书到分组
   * */
    public void moveBooksToGroup(List<ShelfBook> bookList, String groupId) {
        // Each non-null book becomes a syncType "4" record whose group field holds the groupId
        // argument, an empty string when that argument is empty; records go online as type "1" or
        // are saved when offline.
        if (!syncEnabled) {
            return;
        }
        if (null != bookList && bookList.size() > 0) {
            List<OperateShelfInfo> operations = new ArrayList<OperateShelfInfo>();
            for (int i = 0; i < bookList.size(); i++) {
                ShelfBook shelfBook = bookList.get(i);
                if (null != shelfBook) {
                    OperateShelfInfo operateShelfInfo = new OperateShelfInfo();
                    operateShelfInfo.setBookId(shelfBook.getBookId());
                    operateShelfInfo.setGroupName(TextUtils.isEmpty(groupId) ? "" : groupId);
                    operateShelfInfo.setSyncType("4");
                    operateShelfInfo.setLastReadTime(System.currentTimeMillis());
                    operateShelfInfo.setBookReadTime(System.currentTimeMillis());
                    operations.add(operateShelfInfo);
                }
            }

            // A list holding only nulls yields no records, so nothing is queued or saved.
            if (operations.size() > 0) {
                if (DeviceInfo2.isNetworkAvailable()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "1");
                    mBundle.putSerializable("operateShelfInfo", (Serializable) operations);
                    Message mMsg = Message.obtain();
                    mMsg.what = MSG_UPLOAD_OPERATE;
                    mMsg.setData(mBundle);
                    sendToWorkerDelayed(mMsg, 10);
                } else {
                    GlobalApp.getDbManager().saveOperateShelfInfos(operations);
                }
            }
        }
    }

    /*
    * write time to local
    * */
    private void saveSyncTimestamp(long timestamp) {

        // Writes the decimal text of the timestamp, replacing the file (append false);
        // readSyncTimestamp parses the same text back.
        String time = String.valueOf(timestamp);
        // Starts as an empty array, so if UTF-8 encoding failed an empty file would be written,
        // which readSyncTimestamp reads as 0.
        byte[] content = new byte[0];
        try {
            content = time.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = GlobalConstants.CLOUD_SYNC_TIME_PATH;
        if (null != content) {
            FileTotalUtils.getInstance().writeBytes(path, content, false);
        }
    }

    /**
     * Returns 0 for an empty or missing file and for text that is not a long, so 0 stands for
     * "never synced" in every caller.
     */
    private long readSyncTimestamp() {
        String path = GlobalConstants.CLOUD_SYNC_TIME_PATH;
        String timestamp = FileTotalUtils.getInstance().readFile(path, "utf-8");
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }
        long timeStamp = 0;
        try {
            timeStamp = Long.parseLong(timestamp);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return timeStamp;
    }

    /**
     * Posts the records to the cloud and reads the JSON reply: code 0 saves the server's new
     * timestamp and, for type "2", deletes the sent records; code 1099 also counts as success;
     * anything else, an empty reply or a parse error counts as failure.
     */
    private void uploadOperations(List<OperateShelfInfo> operations, String sType) {
        if (null == operations || operations.size() == 0) {
            return;
        }
        if (!syncEnabled) {
            return;
        }

        boolean success = false;
        if (DeviceInfo2.isNetworkAvailable()) {
            String result = NetworkApi.uploadToCloud(operations);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (sType.equals("2")) {
                            // Only type "2" lists come from the operation table, so only they are
                            // deleted; type "0" and "1" lists were never stored.
                            GlobalApp.getDbManager().deleteOperateShelfInfos(operations);
                        }
                        // If data or its timestamp is missing, the exception is caught after the
                        // delete has already run, so success stays false.
                        saveSyncTimestamp(jsonObject.getJSONObject("data").getLong("sycnTimeStamp"));
                        success = true;
                    } else if (code == 1099) {
                        success = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Only type "1" failures are kept for retry; a failed type "0" full upload is dropped,
            // and a failed type "2" list is already in the table.
            if (sType.equals("1") && !success) {
                //添加书籍和添加到分组失败时-->移入数据库的操作记录表
                GlobalApp.getDbManager().saveOperateShelfInfos(operations);
            }
        }


    }

    /*
      * 获取同步时间
      * */
    public void syncFromCloud(Activity activity, boolean isAccountChange) {
        // The activity is kept for later loading dialogs and chapter caching; an account change
        // first writes 0 as the local timestamp so the check below treats the device as never
        // synced.
        this.activity = activity;
        if (isAccountChange) {
            saveSyncTimestamp(0);
        }
        if (DeviceInfo2.isNetworkAvailable()) {
            // Request spec for the sync-time endpoint; the second argument 0 is passed to
            // ParamRequestSpec unchanged, and all three overrides supply only the path, with no
            // parameters.
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getCloudSyncTimeUrl().getDomainName(), 0) {
                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getCloudSyncTimeUrl().getRequestAddress();
                }


                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            AppApiRequest request = new AppApiRequest<>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String response, RequestDataException error) {
                    parseServerResponse(response, error);
                }

                // Decision on a code 0 reply: uid -1 or a negative server timestamp turns sync
                // off; server 0 starts the full local upload; local lower than server downloads;
                // otherwise pending records are uploaded. E.g. local 0, server 5000 downloads with
                // a full local wipe; local 5000, server 5000 only flushes pending records.
                protected void parseServerResponse(String response, RequestDataException error) {
                    LogUtil.v(TAG, response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject != null) {
                                    // A uid of -1 turns sync off and returns before the local
                                    // timestamp is touched.
                                    int isOpen = dataObject.getInt("uid");
                                    if (isOpen == -1) {
                                        syncEnabled = false;
                                        return;
                                    }
                                    long sycnTimeStamp = dataObject.getLong("sycnTimeStamp");
                                    long localTimestamp = readSyncTimestamp();

                                    if (sycnTimeStamp < 0) {
                                        syncEnabled = false;
                                        return;
                                    }
                                    // Set before any of the three branches runs, so their save and
                                    // upload calls pass their own syncEnabled checks.
                                    syncEnabled = true;
                                    String info = "";
                                    String path = GlobalConstants.EXTERNAL_FILES_DIR + "/cloudshelflogs";
                                    if (sycnTimeStamp == 0) {

                                        triggerLocalLoad();
                                        info = "first upload to Server 第一次上报到云书架";
                                    } else if (localTimestamp < sycnTimeStamp) {
                                        //下载服务端书架数据
                                        if (localTimestamp == 0) {
                                            downloadCloudShelf(true);
                                        } else {
                                            downloadCloudShelf(false);
                                        }

                                        info = "download serverdata to local 下载云书架数据到本地";
                                    } else {
                                        uploadPendingOperations();
                                        info = "upload to Server 上报操作记录表的数据";
                                    }
                                    // In non-release builds each decision is appended to a log
                                    // file with both timestamps.
                                    if (!GlobalApp.getInstance().isRelease()) {
                                        StringBuilder txt = new StringBuilder();
                                        txt.append("\n" + info).append("\nlocal time  is -->").append(localTimestamp)
                                                .append("\nserver time  is -->").append(sycnTimeStamp);

                                        try {
                                            FileTotalUtils.getInstance().writeBytes(path, txt.toString().getBytes("UTF-8"), true);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // Saved after every branch; the download branch runs
                                    // asynchronously and saves the timestamp from its own reply
                                    // again later.
                                    saveSyncTimestamp(sycnTimeStamp);


                                }

                            } else if (code == 1099) {
                                // Code 1099 turns sync off without changing the stored timestamp.
                                syncEnabled = false;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }, paramRequestSpec);
            // Volley retry policy: 3000 ms timeout, up to 3 retries, backoff multiplier 1, so each
            // retry keeps the same 3 s timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 3, 1f));
            NetworkApi.executeTask(request);
        }

    }

    /*
    * 获取云书架数据
    * */
    public void downloadCloudShelf(final boolean isAccountChange) {

        // Does nothing offline; otherwise shows a loading indicator on a live FrameActivity,
        // fetches the cloud shelf, and on code 0 clears and replaces local data before hiding the
        // indicator.
        if (DeviceInfo2.isNetworkAvailable()) {
            if (activity != null && !activity.isFinishing() && activity instanceof FrameActivity) {
                ((FrameActivity) activity).showLoading("数据同步中");
            }
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getCloudShelfUrl().getDomainName(), 0) {
                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }

                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getCloudShelfUrl().getRequestAddress();

                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

            };

            AppApiRequest request = new AppApiRequest<>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String response, RequestDataException error) {
                    parseCloudResponse(response, error);
                }

                // The indicator is hidden after any reply handled here, including empty replies,
                // non-zero codes and caught JSON errors.
                protected void parseCloudResponse(String response, RequestDataException error) {
                    LogUtil.v(TAG, response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                //获取到云书架数据 清除本地相关数据
                                if (isAccountChange) {
                                    SQLiteBooksDatabase.Instance().clearData();
                                    GlobalApp.getDbManager().clearShelfData();
                                }
                                try {
                                    GlobalApp.getDbManager().clearCloudGroups();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("books");
                                // The timestamp is saved before the books are stored, so a failure
                                // while storing still leaves local time equal to server time.
                                long sycnTimeStamp = jsonObject.getJSONObject("data").getLong("sycnTimeStamp");
                                //保存同步时间
                                saveSyncTimestamp(sycnTimeStamp);
                                List<CloudShelfData> cloudShelfList = new ArrayList<>();
                                if (null != dataArray && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject object = dataArray.getJSONObject(i);
                                        if (object != null) {
                                            // Entries that parse to null are skipped rather than
                                            // stored.
                                            CloudShelfData cloudShelf = JsonUtils.fromJson(object.toString(), CloudShelfData.class);
                                            if (null != cloudShelf) {
                                                cloudShelfList.add(cloudShelf);
                                            }

                                        }
                                    }
                                }
                                saveCloudBooks(cloudShelfList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                    if (activity != null && !activity.isFinishing() && activity instanceof FrameActivity) {
                        ((FrameActivity) activity).dismissLoading();
                    }
                }

            }, paramRequestSpec);
            request.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 3, 1f));
            NetworkApi.executeTask(request);
        }

    }

    /*
    * 云书架数据存入本地
    * 1、书籍 2、分组
    * */
    private void saveCloudBooks(List<CloudShelfData> clouds) {
        // For each cloud entry this makes sure its group exists, writes the shelf book, replaces
        // its file record, stores the reading position and book info, and queues a chapter fetch;
        // the shelf reload at the end runs even for an empty list.
        if (null != clouds && clouds.size() > 0) {
            //分组map缓存
            Map<String, String> groupMap = new HashMap<>();
            for (int i = 0; i < clouds.size(); i++) {
                CloudShelfData cloud = clouds.get(i);
                //保存分组数据
                ShelfBook book = new ShelfBook();
                String groupId = "";
                if (!TextUtils.isEmpty(cloud.getGroupName())) {
                    if (groupMap.containsKey(cloud.getGroupName())) {
                        groupId = groupMap.get(cloud.getGroupName());
                    } else {
                        ShelfBookGroup group = new ShelfBookGroup();
                        groupId = UUID.randomUUID().toString();
                        group.setGroupId(groupId);
                        group.setGroupName(cloud.getGroupName());
                        group.setGroupCreateTime(cloud.getCreateTime());

                        groupMap.put(cloud.getGroupName(), groupId);
                        try {
                            GlobalApp.getDbManager().saveShelfGroup(JsonUtils.toJson(group));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //保存书架数据
                book.setBookId(cloud.getBookId());
                // A null author becomes an empty string; the other fields are copied as they are.
                book.setBookName(cloud.getBookName());
                book.setAuthorName(TextUtils.isEmpty(cloud.getBookAuthor()) ? "" : cloud.getBookAuthor());
                book.setGroupId(groupId);
                book.setBookImgUrl(cloud.getImgUrl());
                book.setStatus(cloud.getBookStatus() + "");
                book.setLastReadTime(cloud.getLastReadTime());
                // A cloud status above 0 maps to off-status 0, and 0 or below to 1.
                book.setOffStatus(cloud.getStatus() > 0 ? 0 : 1);
                book.setCustomBookType(IBook.BookType.Type_IxneRen);
                book.setReadChapter(cloud.getChapterId());
                book.setLastChapter(cloud.getLastChapterId());
                book.setReadChapter(cloud.getReadPercent());
                try {
                    GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                //保存阅读进度和缓存到本地
                ZL17KPlainTxtFile bookFile = new ZL17KPlainTxtFile(cloud.getBookId(), cloud.getBookName(), null);
                // Any existing file record for this book id is removed so the saved position
                // attaches to a fresh record; only the first match is removed.
                final Collection<FileInfo> fileInfos = BooksDatabase.Instance().loadFileInfos(bookFile);
                List<FileInfo> list = new ArrayList<FileInfo>(fileInfos);

                long oldBookId = -1;
                if (list.size() > 0) {
                    oldBookId = list.get(0).Id;
                    SQLiteBooksDatabase.Instance().removeFileInfo(oldBookId);
                }

                // -1 is passed as the new record's id; the id used for the book list and position
                // is the one returned by saveFileInfo.
                FileInfo fileInfo = BooksDatabase.Instance().createFileInfo(-1, bookFile.getLongName(), null);
                long newBookId = SQLiteBooksDatabase.Instance().saveFileInfo(fileInfo);


                //保存进度
                SQLiteBooksDatabase.Instance().insertIntoBookList(newBookId);
                // The character index is always 0, so a restored position starts at the first
                // character of the cloud's paragraph and word.
                ZLTextFixedPosition position = new ZLTextFixedPosition(cloud.getProgressParagraph(), cloud.getProgressWord(), 0);
                position.setTag(cloud.getChapterId());

                //保存书籍信息
                String sourceUrl = "17kTN://" + cloud.getBookId();
                SQLiteBooksDatabase.Instance().insertBookInfo(bookFile, "", "", cloud.getBookName(), sourceUrl);
                SQLiteBooksDatabase.Instance().storePosition(newBookId, position);

                // Fetches the current chapter only when the cloud entry names one.
                if (!TextUtils.isEmpty(cloud.getChapterId())) {
                    //缓存章节
                    cacheChapter(cloud.getBookId(), cloud.getChapterId());
                }

            }
        }
        // Asks the shelf manager to reload with false, after the loop.
        BookShelfManager.startThreadIfNeeded().requestLoadShelf(false);

    }

    /**
     * Builds syncType "1" records for every Type_IxneRen book on the shelf, newest read first, and
     * queues them as upload type "0"; the whole run holds the shelfBooks lock.
     */
    private void loadLocalShelf() {

        synchronized (shelfBooks) {
            try {
                // A failure reading or parsing the shelf JSON is caught and leaves the list empty,
                // so no records are queued.
                List<ShelfBook> shelfBooks2 = (List<ShelfBook>) JsonUtils.fromJson(GlobalApp.getDbManager().getShelfBookList(), new TypeToken<List<ShelfBook>>() {
                }.getType());
                if (null != shelfBooks2 && !shelfBooks2.isEmpty()) {
                    for (ShelfBook book : shelfBooks2) {
                        shelfBooks.add(book);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sortByLastRead(shelfBooks);

            List<OperateShelfInfo> operations = new ArrayList<OperateShelfInfo>();

            if (shelfBooks.size() > 0) {
                // The counter starts at 1 and is incremented before the null check, so the first
                // book sees 2 and a skipped null still uses up a value.
                int index = 1;
                for (ShelfBook book : shelfBooks) {
                    index++;
                    if (null == book) {
                        continue;
                    }
                    if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                        OperateShelfInfo operateShelfInfo = new OperateShelfInfo();
                        operateShelfInfo.setBookId(book.getBookId());
                        operateShelfInfo.setLastChapterId(book.getLastChapter());
                        // A read chapter of "HAVEREAD" becomes an empty read percent; any other
                        // value is sent as the percent.
                        operateShelfInfo.setReadPercent(TextUtils.equals(book.getReadChapter(), "HAVEREAD") ? "" : book.getReadChapter());
                        int progressParagraph = 0;
                        int progressWord = 0;
                        int progressChar = 0;
                        String progressTag = "";
                        try {
                            // The position comes from the first file record for the book id;
                            // missing records or a lookup error leave 0/0/0 and an empty tag.
                            ZL17KPlainTxtFile bookFile = new ZL17KPlainTxtFile(book.getBookId(), "", null);
                            final Collection<FileInfo> fileInfos = BooksDatabase.Instance().loadFileInfos(bookFile);
                            List<FileInfo> list = new ArrayList<FileInfo>(fileInfos);
                            if (list.size() > 0) {
                                long fileId = list.get(0).Id;
                                ZLTextPosition storedPosition = SQLiteBooksDatabase.Instance().getStoredPosition(fileId);
                                if (null != storedPosition) {
                                    progressTag = storedPosition.getTag();
                                    progressParagraph = storedPosition.getParagraphIndex();
                                    progressWord = storedPosition.getElementIndex();
                                    progressChar = storedPosition.getCharIndex();
                                }
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                        String groupName = "";
                        if (!TextUtils.isEmpty(book.getGroupId())) {
                            try {
                                String group = GlobalApp.getDbManager().queryShelfGroup(book.getGroupId());
                                if (null != group && !group.isEmpty()) {
                                    ShelfBookGroup oldGroup = JsonUtils.fromJson(group, ShelfBookGroup.class);
                                    if (null != oldGroup) {
                                        groupName = oldGroup.getGroupName();
                                    }

                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                        }
                        operateShelfInfo.setGroupName(groupName);
                        operateShelfInfo.setChapterId(progressTag);
                        operateShelfInfo.setSyncType("1");
                        operateShelfInfo.setProgressParagraph(progressParagraph);
                        operateShelfInfo.setProgressWord(progressWord);
                        operateShelfInfo.setProgressChar(progressChar);
                        operateShelfInfo.setProgressTag(progressTag);
                        long time = System.currentTimeMillis();
                        // Books without a positive last-read time get now plus their index, so
                        // each gets a distinct time in list order. E.g. at now 1000, third and
                        // fourth books without a time get 1004 and 1005.
                        if (null != book.getLastReadTime() && book.getLastReadTime() > 0) {
                            time = book.getLastReadTime();
                        } else {
                            time += index;
                        }
                        operateShelfInfo.setLastReadTime(time);
                        operateShelfInfo.setBookReadTime(time);

                        operations.add(operateShelfInfo);
                    }
                }

            }
            // Emptied before the lock is released, so the next run does not add the same books
            // twice.
            shelfBooks.clear();
            if (null != operations && operations.size() > 0) {
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "0");
                mBundle.putSerializable("operateShelfInfo", (Serializable) operations);
                Message mMsg = Message.obtain();
                mMsg.what = MSG_UPLOAD_OPERATE;
                mMsg.setData(mBundle);
                sendToWorker(mMsg);
            }


        }
    }

    /**
     * Sorts in place by last-read time, latest first, with a null time counted as 0; lists of zero
     * or one book are left alone, and a ConcurrentModificationException during the sort is caught
     * and printed.
     */
    public void sortByLastRead(List<? extends IBook> bookList) {
        try {
            if (bookList == null || bookList.size() <= 1) {
                return;
            }
            Collections.sort(bookList, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareLastRead((IBook) lhs, (IBook) rhs);
                }

                public int compareLastRead(IBook book1, IBook book2) {
                    long t1 = book1.getLastReadTime() != null ? book1.getLastReadTime() : 0;
                    long t2 = book2.getLastReadTime() != null ? book2.getLastReadTime() : 0;
                    // Returns -1 when the first time is larger, which puts newer books first. E.g.
                    // times 300 and 100 compare as -1, so 300 comes first.
                    return t1 > t2 ? -1 : t1 == t2 ? 0 : 1;
                }
            });
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }


    //缓存章节，如果本地有缓存，不用网络请求
    private void cacheChapter(final String bookId, final String chapterId) {
        // No fetch without a live activity, since the UiRunAction is built on it.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        UIUtil.doRun(new UiRunAction(activity) {

            // Returns null when the action may no longer run or either id is empty; a chapter
            // already saved in ChapterCache is not requested from the network again.
            private Chapter fetchChapter(String bookId, String chapterId) throws JSONException, ErrorMsgException, IOException {
                Chapter chapter = null;
                if (!canRunn()) {
                    return null;
                }
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
                    if (!ChapterCache.hasChapterFile(bookId, chapterId)) {
                        chapter = BookNetwork.getChapter(bookId, chapterId);
                    }
                }
                return chapter;
            }

            @Override
            protected Object doInBackground() {
                return loadChapterInBackground();
            }

            // Network and parse errors are caught and printed here, so a failed fetch does not
            // stop saveCloudBooks.
            protected Void loadChapterInBackground() {
                try {
                    if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
                        fetchChapter(bookId, chapterId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ErrorMsgException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void doInForeground(Object result) {
                onForegroundDone((Void) result);
            }

            // The foreground step has an empty body.
            protected void onForegroundDone(Void result) {

            }
        });
    }
}
