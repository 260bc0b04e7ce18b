/*
 * Runs per-book chapter download sessions on one background worker, while control requests are
 * handled as messages on the handler thread. The public methods post messages, and
 * handleWorkerMessage moves DownloadSession objects between the pending, downloading and paused
 * maps under one lock. The worker takes the pending session with the smallest book id and turns
 * its volumes into a chapter list. It fetches chapters in batches of up to 100 through
 * ThreadPoolManager, then either deletes the session's stored task records or saves what is left
 * as a new record. Stored ChapterDownloadTask records are read back through MSG_LOAD, queued by
 * the constructor, and written out through MSG_SAVE, queued by quitThread. State changes are
 * broadcast with MessageCenter.dispatchLocally.
 */
package com.ixneren.readerapi.content;

import android.os.Message;
import android.os.RemoteException;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.dbservice.entity.DownloadTask;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.ChapterStorage;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载任务
 *  支持批量线程下载
 */
@SuppressWarnings("unchecked")
public class DownloadManager2 extends SafeHandlerThread {
    private static final String TAG = "d";

    /**
     * Public, unlike the other codes, and posted by requestLoadChapters; handleWorkerMessage
     * answers it by calling loadChapters on the handler thread.
     */
    public static final int MSG_FETCH_CHAPTERS = -7;


    /**
     * Private message codes that handleWorkerMessage switches on; each public request method posts
     * one of them instead of touching the maps directly.
     */
    private final int MSG_LOAD = -1;
    private final int MSG_SAVE = -2;
    private final int MSG_PAUSE = -3;
    private final int MSG_RESUME = -4;
    private final int MSG_ADD_TASK = -5;
    private final int MSG_DELETE = -6;

    /**
     * Single-thread pool that runs downloadWorker; doStart creates it and doStop shuts it down and
     * sets it back to null.
     */
    private ExecutorService downloadExecutor;

    /**
     * Fair ReentrantLock guarding the three session maps and the task-record deletes and saves;
     * reentrancy lets saveSession and doDelete lock again while a caller already holds it.
     * notEmpty is signalled when pending gains a session, so the worker blocked in await wakes up.
     */
    private Lock lock;
    private Condition notEmpty;

    /**
     * TreeMap keyed by book id, so the worker always takes the lexicographically smallest pending
     * id next, not the oldest request.
     */
    private TreeMap<String, DownloadSession> pendingSessions;
    /**
     * Sessions the worker has taken and is working on; doPause and the worker itself move sessions
     * from here into pausedSessions.
     */
    private Map<String, DownloadSession> downloadingSessions;
    private Map<String, DownloadSession> pausedSessions;

    private final byte priority;

    /**
     * Set by doStart and cleared by doStop; the worker's outer loop and its batch loop both stop
     * when it turns false.
     */
    boolean running;

    /**
     * Upper bound on how many uncached chapters go into one round of fetch tasks.
     */
    private static final int CHAPTER_BATCH_SIZE = 100;

    /**
     * Worker loop: take a pending session, handle delete or pause first, load its volumes, fetch
     * chapters in batches, then let checkSessionFinished decide whether to drop the session's
     * records or save the remainder.
     */
    private Runnable downloadWorker = new Runnable() {

        public void run() {
            LogUtil.d(TAG, "下载工作线程启动... " + Thread.currentThread().getName());
            while (running) {
                DownloadSession session = null;
                lock.lock();
                try {
                    // The worker waits only when nothing is pending. After a signal, a spurious
                    // wake-up or an interrupt, the emptiness check below runs again before any key
                    // is read.
                    if (pendingSessions.isEmpty()) {
                        LogUtil.d(TAG, "下载工作线程(" + Thread.currentThread().getName() + ")进入等待状态...");
                        notEmpty.await();
                    }

                    // A continue inside the try still runs the finally, so the lock is released
                    // before the next pass tests running again.
                    if (pendingSessions.isEmpty()) {
                        continue;
                    }
                    LogUtil.e(TAG, "下载工作线程(" + Thread.currentThread().getName() + ")进入等待状态... :" + pendingSessions.firstKey());
                    // Guarded by the emptiness check above, so firstKey never meets an empty map
                    // here; the session moves to downloading before the lock is released.
                    session = pendingSessions.remove(pendingSessions.firstKey());
                    if (session == null || session.bookId == null) {
                        continue;
                    }
                    downloadingSessions.put(session.bookId, session);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
                // Stays null when pending was empty or when await or the map calls threw.
                if (session == null) {
                    continue;
                }
                // A session deleted while it was pending leaves no stored task records: each task
                // is deleted locally and in the database, the session leaves downloading, and
                // listeners are told.
                if (session.isDeleted()) {
                    lock.lock();
                    try {
                        for (DownloadTask task : session.tasks) {
                            ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                            ddt.delete();
                            GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                        }
                        downloadingSessions.remove(session.bookId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                    // Per-book state changes are broadcast as what 516 with the book id as obj;
                    // the same pattern repeats throughout the class.
                    Message msg = Message.obtain();
                    msg.what = 516;
                    msg.obj = session.bookId;
                    MessageCenter.dispatchLocally(msg);
                    continue;
                }
                // A session paused before the worker took it is moved to paused without being
                // started; doResume later puts it back into pending.
                if (session.isPaused()) {
                    lock.lock();
                    try {
                        downloadingSessions.remove(session.bookId);
                        pausedSessions.put(session.bookId, session);
                    } finally {
                        lock.unlock();
                    }
                    Message msg = Message.obtain();
                    msg.what = 516;
                    msg.obj = session.bookId;
                    MessageCenter.dispatchLocally(msg);
                    continue;
                }

                session.start();
                List<Volume> vs = null;
                // If VolumeRepository.getVolumeList throws, the session goes back into pendingSessions after resume() and
                // the worker sleeps 1.5 s. Pending is then non-empty, so the worker does not wait
                // on notEmpty. It takes the smallest pending key next, possibly this same book
                // again, with no signal needed.
                try {
                    vs = VolumeRepository.getVolumeList(session.getBookId());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    lock.lock();
                    try {
                        session.resume();
                        downloadingSessions.remove(session.bookId);
                        pendingSessions.put(session.bookId, session);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 516;
                    msg.obj = session.bookId;
                    MessageCenter.dispatchLocally(msg);
                    continue;
                }
                try {
                    // A null volume list is turned into ErrorMsgException and caught at once.
                    // loadSessionChapters is then skipped, and the session continues with whatever
                    // needDownloadChapters already held.
                    if (vs == null) {
                        throw new ErrorMsgException("获取目录失败");
                    }
                    loadSessionChapters(vs, session);
                } catch (ErrorMsgException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "下载章节数****:" + session.needDownloadChapters.size());
                // Works on a copy, so the batch loop and the fetch tasks shrink this local list
                // and not session.needDownloadChapters. totalCount starts at the copied size.
                List<Chapter> needDownloadChapters = new ArrayList<>();
                needDownloadChapters.addAll(session.needDownloadChapters);
                int totalCount = needDownloadChapters.size();
                //多线程处理
                while (running && !needDownloadChapters.isEmpty() &&
                        !session.isPaused() && !session.isDeleted()) {
                    // Each round checks the stop, pause and delete flags again, so pausing or
                    // deleting takes effect between batches, not in the middle of one.
                    List<Chapter> chapters = new ArrayList<Chapter>(CHAPTER_BATCH_SIZE);
                    List<Chapter> tempRemoveList = new ArrayList<>();
                    final int size = needDownloadChapters.size();
                    // k walks the list and i counts chapters picked for fetching. Null and already
                    // cached chapters do not count toward the 100, and the scan also ends at the
                    // list's end. Example: with 250 chapters whose first 10 are cached, the scan
                    // stops at k = 110, with 100 chapters picked and 10 marked for removal.
                    for (int i = 0, k = 0; i < CHAPTER_BATCH_SIZE; ) {
                        Chapter chapter = needDownloadChapters.get(k);
                        if (chapter == null) {
                            if (++k == size) break;
                            continue;
                        }

                        if (!ChapterCache.hasChapterFile(session.getBookId(), chapter.getId())) {
                            chapters.add(chapter);
                            i++;
                        } else {//已经下载过了
                            tempRemoveList.add(chapter);//临时存起来，后面具体删除
                        }

                        if (++k == size) {
                            break;
                        }
                    }
                    //处理已经下载过的
                    if (!tempRemoveList.isEmpty()) {
                        for (Chapter remove : tempRemoveList) {
                            needDownloadChapters.remove(remove);
                        }
                        totalCount -= tempRemoveList.size();
                        session.updateRemaining(needDownloadChapters.size());
                        Message message = Message.obtain();
                        message.what = 516;
                        message.obj = session.bookId;
                        MessageCenter.dispatchLocally(message);

                    }

                    tempRemoveList.clear();
                    // Every picked chapter gets its own ChapterFetchTask. Each task shares this
                    // batch list and the remaining list, and removes its chapter from both once
                    // the chapter file exists.
                    if (!chapters.isEmpty()) {

                        try {
                            for (int i = 0; i < chapters.size(); i++) {
                                final ChapterFetchTask chapterFetchTask = new ChapterFetchTask(chapters, needDownloadChapters, chapters.get(i), session, totalCount);
                                // After the tasks are submitted, the pool is shut down and the
                                // worker polls isTerminated in a tight loop, so the round does not
                                // go on until that call returns true.
                                ThreadPoolManager.getInstance(GlobalApp.getInstance().getApplicationContext()).execute(chapterFetchTask);
                            }

                            //执行
                            ThreadPoolManager.getInstance(GlobalApp.getInstance().getApplicationContext()).shutdown();
                            while (true) {
                                if (ThreadPoolManager.getInstance(GlobalApp.getInstance().getApplicationContext()).isTerminated()) {//如果线程终止了即跳出
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //说明有下载失败的
                        if (!chapters.isEmpty()) {
                            StringBuffer idBuffer = new StringBuffer();
                            idBuffer.append("本次失败的id:");
                            for (int i = 0; i < chapters.size(); i++) {
                                // Appends each chapter's toString to a log line only; nothing else
                                // reads this buffer.
                                idBuffer.append(chapters.get(i));
                                idBuffer.append(", ");
                                //删除下载失败的，防止列表中有
                                needDownloadChapters.remove(chapters.get(i));
                                //重新记录一下当前剩余要下载的个数
                                session.updateRemaining(needDownloadChapters.size());
                            }
                            LogUtil.d(TAG, idBuffer.toString());
                        }

                        Message message = Message.obtain();
                        message.what = 516;
                        message.obj = session.bookId;
                        MessageCenter.dispatchLocally(message);
                    }

                    chapters.clear();
                }

                // A true result (deleted or paused) and a false one (finished or saved as
                // unfinished) both clear the local list and go back to the top of the loop.
                if (checkSessionFinished(session, true, totalCount, needDownloadChapters)) {
                    needDownloadChapters.clear();
                    continue;
                }

                needDownloadChapters.clear();
            }
            LogUtil.d(TAG, "下载工作线程结束...");
        }
    };

    /**
     * Only fills tasks that arrive without a chapter list. All chapters of every non-null volume
     * are taken, then the task goes through addDownloadTask again. If VolumeRepository.getVolumeList gives null or an empty
     * list, the task is dropped and nothing is stored.
     */
    private void loadChapters(DownloadTask task) {
        ArrayList<Chapter> needDownloadChapter = task.getNeedDownloadChapters();
        if (needDownloadChapter == null || needDownloadChapter.isEmpty()) {
            List<Volume> vs = VolumeRepository.getVolumeList(task.getBookId());

            ArrayList<Chapter> chapters = new ArrayList<>();
            if (vs != null && !vs.isEmpty()) {
                chapters.clear();
                for (Volume v : vs) {
                    if (v != null) {
                        chapters.addAll(v.getChapters());
                    }
                }

                task.setNeedDownloadChapters(chapters);
                addDownloadTask(task);
            }
        }
    }

    /**
     * Flattens every volume into one chapter list. Each queued task's chapter list is replaced by
     * every uncached chapter of the book, with book id and neighbours set, and merged into the
     * session's list. The session's progress is then set, the tasks are dropped from the session
     * and their stored records are deleted.
     */
    private void loadSessionChapters(List<Volume> vs, DownloadSession session) throws ErrorMsgException {
        LinkedList<DownloadTask> needDeleteTasks;
        if (vs == null) {
            LogUtil.i(TAG, "loadSessionDownloadChapters no vs!!");
            return;
        }
        List<DownloadTask> unAddTasks = session.tasks;
        List<Chapter> needDownloadChapters = session.needDownloadChapters;
        needDeleteTasks = new LinkedList<>();

        int max = 0;

        List<Chapter> chapters = new ArrayList<>();
        for (Volume v : vs) {
            if (v.getChapters() != null) {
                chapters.addAll(v.getChapters());
            }
        }

        int chapterCount = chapters.size();
        for (DownloadTask task : unAddTasks) {
            //需要下载的章节
            List<Chapter> shouldDownloadList = new ArrayList<>();

            // Previous and next links point into the full flattened list, so a neighbour may be a
            // chapter that is already cached.
            for (int i = 0; i < chapterCount; i++) {
                Chapter chapter = chapters.get(i);
                //本地章节不存在即当做下载处理
                if (!ChapterCache.hasChapterFile(task.bookId, chapter.getId())) {
                    chapter.setBookId(task.bookId);
                    Chapter preChapter = (i > 0) ? chapters.get(i - 1) : null;
                    Chapter nextChapter = i < chapterCount - 1 ? chapters.get(i + 1) : null;
                    chapter.setPreChapter(preChapter);
                    chapter.setNextChapter(nextChapter);
                    shouldDownloadList.add(chapter);
                }
            }

            needDeleteTasks.add(task);

            task.needDownloadChapters.clear();
            task.needDownloadChapters.addAll(shouldDownloadList);
            task.totalNeedChapterCount = task.needDownloadChapters.size();
            max += task.totalNeedChapterCount;
            LogUtil.d(TAG, "needDownloadChapters is empty" + task.needDownloadChapters.size());
            // removeAll before addAll keeps the session list free of duplicates by Chapter.equals.
            // Overlapping chapters move to the end: session [A, B] plus task [B, C] gives [A, B,
            // C].
            needDownloadChapters.removeAll(task.needDownloadChapters);
            needDownloadChapters.addAll(task.needDownloadChapters);
            // Marks the task as handled, so saveSession deletes its record instead of leaving it
            // behind.
            task.mConsumed = true;
        }
        chapters.clear();

        LogUtil.d(TAG, "needDownloadChapters is empty" + needDownloadChapters.size());
        //合并task的max同session的needDownloadChapters size
        max = max < needDownloadChapters.size() ? needDownloadChapters.size() : max;
        max = max < 1 ? 100 : max;
        session.initProgress(max, needDownloadChapters.size());
        session.tasks.removeAll(needDeleteTasks);

        Message msg = Message.obtain();
        msg.what = 516;
        msg.obj = session.bookId;
        MessageCenter.dispatchLocally(msg);

        //已处理的任务，从数据库中删除
        lock.lock();
        try {
            for (DownloadTask task : needDeleteTasks) {
                ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                ddt.delete();
                GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Persists one session at shutdown. Records of consumed tasks are deleted, and if chapters
     * remain, a single new task holding all of them, with totalNeedChapterCount taken from
     * maxCount, is saved to the database and locally. It runs inside the MSG_SAVE handler, which
     * already holds the lock.
     */
    private void saveSession(DownloadSession session) {
        lock.lock();
        try {
            for (DownloadTask task : session.tasks) {
                if (task.mConsumed) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    ddt.delete();
                    LogUtil.d(TAG, "删除任务1:" + ddt.getId());
                    GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                    LogUtil.d(TAG, "删除任务1:" + ddt.getId() + " " + task.bookId + " " + task.bookName);
                }
            }
            if (session.needDownloadChapters.size() > 0) {
                DownloadTask task = new DownloadTask(session.bookId, session.bookName);
                task.bookId = session.bookId;
                task.bookName = session.bookName;
                task.isDownloadAllFreeChapters = false;
                task.forceDownloadChapterCount = 0;
                task.totalNeedChapterCount = session.maxCount;
                task.needDownloadChapters.addAll(session.needDownloadChapters);

                ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                GlobalApp.getDbManager().saveDownloadTask(JsonUtils.toJson(ddt));
                ddt.save();
                LogUtil.d(TAG, "保存未完成任务:" + ddt.getId() + " " + task.bookName + " max:" + task.totalNeedChapterCount + " needDownload:" + task.needDownloadChapters.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    int counter = 0;

    /**
     * The lock and maps are built before MSG_LOAD is queued, so doLoad on the handler thread finds
     * them ready.
     */
    public DownloadManager2() {
        super(false);
        lock = new ReentrantLock(true);
        notEmpty = lock.newCondition();
        pendingSessions = new TreeMap<>();
        downloadingSessions = new LinkedHashMap<>();
        pausedSessions = new LinkedHashMap<>();
        priority = 0x1;
        running = false;
        sendEmptyToWorker(MSG_LOAD);
    }

    /**
     * Only queues MSG_SAVE; the real super.quitThread runs at the end of that message's handling,
     * after the sessions are saved.
     */
    @Override
    public void quitThread() {
        sendEmptyToWorker(MSG_SAVE);
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                doLoad();
                break;
            // Downloading and paused sessions go through saveSession. Pending sessions are cleared
            // without it, so their task records stay in the database as they were. doStop then
            // interrupts the worker before the handler thread quits.
            case MSG_SAVE:
                LogUtil.d(TAG, "BG_MSG_SAVE");
                lock.lock();
                for (String name : downloadingSessions.keySet()) {
                    DownloadSession session = downloadingSessions.get(name);
                    if (session != null) {
                        saveSession(session);
                        LogUtil.d(TAG, "保存在正在下载任务..");
                    }
                }

                for (String name : pausedSessions.keySet()) {
                    DownloadSession session = pausedSessions.get(name);
                    if (session != null) {
                        saveSession(session);
                        LogUtil.d(TAG, "保存在正在暂停任务..");
                    }
                }

                pausedSessions.clear();
                downloadingSessions.clear();
                pendingSessions.clear();
                doStop();
                super.quitThread();
                lock.unlock();
                break;

            case MSG_PAUSE:
                doPause((String) msg.obj);
                break;
            case MSG_RESUME:
                doResume((String) msg.obj);
                break;
            case MSG_DELETE:
                doDelete((String) msg.obj);
                break;
            case MSG_ADD_TASK:
                doAddTask((DownloadTask) msg.obj);
                break;
            case MSG_FETCH_CHAPTERS:
                loadChapters((DownloadTask) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Looks a book up in pending, then downloading, then paused; it returns null for a null id or
     * an unknown book, and addDownloadTask treats null as not queued yet.
     */
    public DownloadState getDownloadState(String bookId) {
        if (bookId == null) {
            return null;
        }
        DownloadSession session = null;

        lock.lock();
        try {
            session = pendingSessions.get(bookId);
            if (session == null) session = downloadingSessions.get(bookId);
            if (session == null) session = pausedSessions.get(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return session != null ? session.getDownloadState() : null;
    }

    /**
     * 下载指定的单个目录的章节
     */
    public void requestLoadChapters(DownloadTask task) {
        // loadChapters runs on the handler thread, so the VolumeRepository call never happens on
        // the caller's thread.
        Message msg = Message.obtain(null, MSG_FETCH_CHAPTERS, task);
        sendToWorker(msg);
    }

    /**
     * Nothing is posted before the thread is started or while the book is in any map. The check
     * runs on the caller's thread at call time, and a null task passes it but is dropped by
     * doAddTask. The message is delivered after 100 ms.
     */
    public void addDownloadTask(DownloadTask task) {
        boolean containsTask = (task != null) && (getDownloadState(task.getBookId()) != null);
        if (isStarted() && !containsTask) {
            Message msg = Message.obtain(null, MSG_ADD_TASK, task);
            sendToWorkerDelayed(msg, 100);
        }
    }

    /**
     * 恢复下载
     *
     * @param bookId 书籍Id
     */
    public boolean resumeDownload(String bookId) {
        // Returns true whether or not a message was posted; the same holds for deleteDownload and
        // pauseDownload.
        if (isStarted()) {
            Message msg = Message.obtain(null, MSG_RESUME, bookId);
            sendToWorker(msg);
        }
        return true;
    }

    public boolean deleteDownload(String bookId) {
        if (isStarted()) {
            Message msg = Message.obtain(null, MSG_DELETE, bookId);
            sendToWorker(msg);
        }
        return true;
    }

    public boolean pauseDownload(String bookId) {
        if (isStarted()) {
            Message msg = Message.obtain(null, MSG_PAUSE, bookId);
            sendToWorker(msg);
        }
        return true;
    }

    /**
     * Only a paused session can be resumed; a book that is pending or downloading is left alone.
     */
    private void doResume(String bookId) {
        LogUtil.d(TAG, "doResumeDownload:" + bookId);
        if (bookId != null) {
            lock.lock();
            try {
                List<Chapter> needDownloadChapters = new ArrayList<Chapter>();

                DownloadSession session = pausedSessions.remove(bookId);
                if (session != null) {
                    session.resume();
                    // The worker waits on notEmpty only when pending is empty, so a signal is sent
                    // only when this put makes pending non-empty.
                    boolean flag = pendingSessions.isEmpty();
                    pendingSessions.put(session.bookId, session);
                    if (flag) notEmpty.signalAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * A downloading session is paused in place: the worker, which still holds it, sees isPaused at
     * its next batch check and checkSessionFinished returns true for it.
     */
    private void doPause(String bookId) {
        if (bookId == null) return;
        LogUtil.d(TAG, "doPauseDownload:" + bookId);
        if (bookId != null) {
            lock.lock();
            try {
                DownloadSession session = downloadingSessions.remove(bookId);
                if (session != null) {
                    session.pause();
                    pausedSessions.put(bookId, session);
                }

                // A pending session is paused too, so the worker will not start it until doResume
                // moves it back.
                session = pendingSessions.remove(bookId);
                if (session != null) {
                    session.pause();
                    pausedSessions.put(bookId, session);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Runs before the worker exists, since doStart is called only at the end, so the maps are
     * filled without the lock. Records that fail load(), or give no book id or no chapters, are
     * deleted from the database. Sessions left with valid false are dropped. The worker starts
     * only when the device is online; otherwise doAddTask starts it when a task is added.
     */
    private void doLoad() {
        LogUtil.d(TAG, "dowLoad start...");
        try {
            List<ChapterDownloadTask> tasks = (List<ChapterDownloadTask>) JsonUtils.fromJson(GlobalApp.getDbManager().getAllDownloadTasks(),
                    new TypeToken<List<ChapterDownloadTask>>() {
                    }.getType());

            for (ChapterDownloadTask ddt : tasks) {
                // Records that fail load are deleted from the database at once; the remaining ones
                // are turned into DownloadTask objects and checked before use.
                if (ddt.load()) {
                    LogUtil.d(TAG, "dowLoad start... task:" + ddt.getTotalNeedChapterCount() + " " + ddt.getDownloadChapters().size());
                    DownloadTask task = ChapterDownloadTask.createDownloadTask(ddt);
                    if (task == null ||
                            task.bookId == null ||
                            task.needDownloadChapters == null ||
                            task.needDownloadChapters.isEmpty()) {
                        GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));//出现问题了 真的删除
                        continue;
                    }

                    // Several stored records for one book are merged into a single pending
                    // session.
                    DownloadSession session = pendingSessions.get(task.bookId);
                    if (session == null) {
                        session = new DownloadSession(task.bookId, task.bookName);
                        pendingSessions.put(task.bookId, session);
                    }
                    LogUtil.d(TAG, "session max:" + session.getDownloadState().getMax() + " process" + session.getDownloadState().getProcess());
                    session.addTask(task);
                    LogUtil.d(TAG, "add task session max:" + session.getDownloadState().getMax() + " process" + session.getDownloadState().getProcess());
                } else {
                    // 加载失败，将数据库中的删除
                    GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        List<String> toRemoveBooks = new ArrayList<String>();
        for (String bookId : pendingSessions.keySet()) {
            if (bookId != null) {
                DownloadSession session = pendingSessions.get(bookId);
                if (session != null) {
                    if (!session.valid) {
                        toRemoveBooks.add(bookId);
                    }
                }
            }
        }
        for (String bookId : toRemoveBooks) {
            pendingSessions.remove(bookId);
        }
        if (DeviceInfo2.isOnline()) {
            doStart();
        }
        // This broadcast carries no book id, unlike the per-book notifications, since it follows a
        // full reload.
        Message msg = Message.obtain();
        msg.what = 516;
        msg.obj = null;
        MessageCenter.dispatchLocally(msg);
    }

    /**
     * Starts the worker only once; later calls do nothing while running is true. The pool and the
     * loop each hold exactly one thread.
     */
    private void doStart() {
        LogUtil.d(TAG, "doStartDownload");
        if (!running) {
            running = true;
            downloadExecutor = Executors.newFixedThreadPool(1);
            for (int i = 0; i < 1; ++i) {
                downloadExecutor.execute(downloadWorker);
            }
        }
    }

    /**
     * Pending and paused sessions are removed and marked deleted. A downloading session stays in
     * its map and is only marked, so the worker ends it and removes it itself. All collected
     * records are deleted locally, then passed to deleteDownloadTasks in one call, which gets an
     * empty list when the book is unknown.
     */
    private void doDelete(String bookId) {

        if (bookId == null) return;

        lock.lock();
        try {
            List<ChapterDownloadTask> needDeleteTask = new LinkedList<ChapterDownloadTask>();

            DownloadSession pendingSession = pendingSessions.remove(bookId);
            if (pendingSession != null) {
                pendingSession.markDeleted();
                for (DownloadTask task : pendingSession.tasks) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    needDeleteTask.add(ddt);
                }
            }
            DownloadSession downloadingSession = downloadingSessions.get(bookId);
            if (downloadingSession != null) {
                downloadingSession.markDeleted();
                for (DownloadTask task : downloadingSession.tasks) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    needDeleteTask.add(ddt);
                }
            }

            DownloadSession session = pausedSessions.remove(bookId);
            if (session != null) {
                session.markDeleted();
                for (DownloadTask task : session.tasks) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    needDeleteTask.add(ddt);
                }
            }

            for (ChapterDownloadTask ddt : needDeleteTask) {
                ddt.delete();
            }
            GlobalApp.getDbManager().deleteDownloadTasks(JsonUtils.toJson(needDeleteTask));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * shutdownNow interrupts the worker. An await interrupted there is caught by the worker's
     * catch, the finally unlocks, session stays null, and the loop exits because running is
     * already false.
     */
    private void doStop() {
        LogUtil.d(TAG, "doStopDownload");
        if (running) {
            running = false;
            if (downloadExecutor != null) {
                downloadExecutor.shutdownNow();
            }
        }
        downloadExecutor = null;
    }


    /**
     * Adds a task to the book's pending session, or to its paused session, in which case the task
     * waits with it, or else to a new pending session. A session marked deleted takes nothing. The
     * record is saved to the database and locally, task.id takes the record's id, and the worker
     * is woken or started, for example when doLoad found the device offline.
     */
    private void doAddTask(DownloadTask task) {

        DownloadSession session = null;
        DownloadSession notifySession = null;
        if (task == null || task.bookId == null) {
            return;
        }
        LogUtil.d(TAG, "添加任务1...");
        ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
        if (ddt == null) {
            return;
        }
        lock.lock();
        try {
            session = pendingSessions.get(task.bookId);
            if (session == null) {
                session = pausedSessions.get(task.bookId);
            }
            if (session == null) {
                session = new DownloadSession(task.bookId, task.bookName);
                pendingSessions.put(task.bookId, session);
            }

            // Listeners get what 515 without a book id once the task joins a session; the per-book
            // 516 follows after the lock is released.
            if (!session.isDeleted()) {
                task.mConsumed = false;
                session.addTask(task);
                Message msg = Message.obtain();
                msg.what = 515;
                MessageCenter.dispatchLocally(msg);

                GlobalApp.getDbManager().saveDownloadTask(JsonUtils.toJson(ddt));
                task.id = ddt.getId();
                LogUtil.d(TAG, "task:" + new Gson().toJson(ddt));
                ddt.save();

                LogUtil.d(TAG, "添加任务成功...");
                notEmpty.signal();
                doStart();
                notifySession = session;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "添加任务异常...");
            e.printStackTrace();
            // Listeners are told about the book even when saving failed, so they can refresh their
            // state.
            notifySession = session;
        } finally {
            lock.unlock();
        }

        if (notifySession != null) {
            Message msg = Message.obtain();
            msg.what = 516;
            msg.obj = notifySession.bookId;
            MessageCenter.dispatchLocally(msg);
        }
    }

    /**
     * Builds a probe chapter and matches it through Chapter.equals in downloading, then pending,
     * then paused sessions. A task with isDownloadAllFreeChapters counts as covering any chapter
     * of its book.
     */
    public boolean isChapterDownloading(String bookId, String chapterId) {
        boolean b = false;
        if (bookId == null) {
            return false;
        }
        LogUtil.d(TAG, "checkChapterDownloadState: " + bookId + " isDownloading:" + chapterId);
        Chapter chapter = new Chapter();
        chapter.setBookId(bookId);
        chapter.setId(chapterId);

        try {
            DownloadSession session = downloadingSessions.get(bookId);
            if (session != null) {
                // The session list sets the first answer; the task loop can only turn it to true.
                b = session.needDownloadChapters.contains(chapter);
                for (DownloadTask task : session.tasks) {
                    if (task.isDownloadAllFreeChapters || task.needDownloadChapters.contains(chapter)) {
                        b = true;
                        break;
                    }
                }
            }

            if (!b) {
                session = pendingSessions.get(bookId);
                if (session != null) {
                    b = session.needDownloadChapters.contains(chapter);
                    for (DownloadTask task : session.tasks) {
                        if (task.isDownloadAllFreeChapters || task.needDownloadChapters.contains(chapter)) {
                            b = true;
                            break;
                        }
                    }
                }
            }
            if (!b) {
                session = pausedSessions.get(bookId);
                if (session != null) {
                    b = session.needDownloadChapters.contains(chapter);
                    for (DownloadTask task : session.tasks) {
                        if (task.isDownloadAllFreeChapters || task.needDownloadChapters.contains(chapter)) {
                            b = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "checkChapterDownloadState: " + chapterId + " isDownloading:" + b);
        return b;
    }

    /**
     * 线程章节查询服务
     */
    private class ChapterFetchTask implements Runnable {

        /**
         * chapters is the batch list shared by all fetch tasks of one round and serves as their
         * lock; remainingChapters is the worker's local list of chapters still to fetch.
         */
        private List<Chapter> chapters;
        private List<Chapter> remainingChapters;
        private Chapter chapter;
        private DownloadSession session;
        private int totalCount;

        public ChapterFetchTask(List<Chapter> chapters, List<Chapter> remainingChapters, Chapter chapter, DownloadSession session, int totalCount) {
            this.chapters = chapters;
            this.remainingChapters = remainingChapters;
            this.chapter = chapter;
            this.totalCount = totalCount;
            this.session = session;
        }

        @Override
        public void run() {

            // Success is judged only by whether the chapter file exists after save, not by
            // anything save returns.
            ChapterStorage chapterStorage = new ChapterStorage();
            chapterStorage.save(chapter);
            // A chapter now on disk leaves the batch (whose leftovers count as failed) and the
            // remaining list, and the session's progress follows.
            if (ChapterCache.hasChapterFile(chapter.getBookId(), chapter.getId())) {
                synchronized (chapters) {
                    chapters.remove(chapter);
                    remainingChapters.remove(chapter);
                    session.updateRemaining(remainingChapters.size());
                }
            }
        }
    }

    /**
     * Returns true only for a deleted or a paused session. A finished session has its records
     * removed, and os decides whether the 517 broadcast is sent. An unfinished one has its records
     * replaced by one record of the remaining chapters and goes back to pending.
     */
    private boolean checkSessionFinished(DownloadSession session, boolean os, int totalCount, List<Chapter> needDownloadChapters) {
        if (session.isDeleted()) {
            lock.lock();
            try {
                downloadingSessions.remove(session.bookId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            // Tasks already handled by loadSessionChapters were removed from session.tasks, so
            // this loop only deletes records of tasks added after that.
            List<DownloadTask> tmpTasks = session.tasks;
            lock.lock();
            try {
                for (DownloadTask task : tmpTasks) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    ddt.delete();
                    GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            Message msg = Message.obtain();
            msg.what = 516;
            msg.obj = session.bookId;
            MessageCenter.dispatchLocally(msg);
            return true;
        } else if (session.isPaused()) {
            LogUtil.d(TAG, "needDownloadChapters is isPausing");
            return true;
        } else if (needDownloadChapters.isEmpty()) {
            LogUtil.d(TAG, "needDownloadChapters is empty2");
            List<DownloadTask> tmpTasks = session.tasks;
            lock.lock();
            try {
                for (DownloadTask task : tmpTasks) {
                    ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                    ddt.delete();
                    GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }

            if (os) {
                LogUtil.d(TAG, "needDownloadChapters is empty11");
                Message msg = Message.obtain();
                msg.what = 517;
                msg.obj = session.bookId;
                MessageCenter.dispatchLocally(msg);
                LogUtil.d(TAG, "needDownloadChapters is empty22");
            }

            try {
                lock.lock();
                try {
                    downloadingSessions.remove(session.bookId);
                } finally {
                    lock.unlock();
                }
                // doDelete also clears any pending or paused session for this book. Any records
                // the database still holds for the book are then deleted as well.
                doDelete(session.bookId);
                String json = GlobalApp.getDbManager().getBookDownloadTasks(session.bookId);
                List<ChapterDownloadTask> tasks;
                if (json != null && !json.isEmpty()) {
                    tasks = (List<ChapterDownloadTask>) JsonUtils.fromJson(json, new TypeToken<List<ChapterDownloadTask>>() {
                    }.getType());

                    for (ChapterDownloadTask task : tasks) {
                        task.delete();
                    }

                    GlobalApp.getDbManager().deleteDownloadTasks(json);
                    tasks.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when the batch loop ended with chapters left and the session is neither
            // paused nor deleted, for example after doStop cleared running.
            LogUtil.i(TAG, "未下载完成 state: (待: " + needDownloadChapters.size() + ",总:" + session.maxCount + ",下载器下载状态:" + running + ",任务暂停状态:" + session.isPaused());

            // While running, the old records are deleted and the replacement is saved in one
            // locked step.
            if (running) {
                lock.lock();
                try {
                    for (DownloadTask task : session.tasks) {
                        ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                        ddt.delete();
                        GlobalApp.getDbManager().deleteDownloadTask(JsonUtils.toJson(ddt));
                        LogUtil.d(TAG, "删除任务1:" + task.id + " " + task.bookId + " " + task.bookName);
                    }
                    saveUnfinishedSession(session, needDownloadChapters);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            } else {
                saveUnfinishedSession(session, needDownloadChapters);
            }

            Message msg = Message.obtain();
            msg.what = 516;
            msg.obj = session.bookId;
            MessageCenter.dispatchLocally(msg);
        }
        return false;
    }

    /**
     * Saves one record holding the remaining chapters, with totalNeedChapterCount taken from
     * maxCount, and puts the session back into pending. No signal is needed because the worker
     * itself loops back and finds pending non-empty. The session leaves downloading even when
     * nothing remains.
     */
    private void saveUnfinishedSession(DownloadSession session, List<Chapter> needDownloadChapters) {
        try { //避免保存到数据库进行无用功
            if (needDownloadChapters.size() > 0) {
                DownloadTask task = new DownloadTask(session.bookId, session.bookName);
                task.bookId = session.bookId;
                task.bookName = session.bookName;
                task.isDownloadAllFreeChapters = false;
                task.forceDownloadChapterCount = 0;
                task.totalNeedChapterCount = session.maxCount;
                task.needDownloadChapters.addAll(needDownloadChapters);

                ChapterDownloadTask ddt = ChapterDownloadTask.loadFromDownloadTask(task);
                GlobalApp.getDbManager().saveDownloadTask(JsonUtils.toJson(ddt));
                ddt.save();

                LogUtil.d(TAG, "保存未完成任务:" + ddt.getId() + " " + task.bookName + " max:" + task.totalNeedChapterCount + " needDownload:" + task.needDownloadChapters.size());

                pendingSessions.put(session.bookId, session);
            }
            downloadingSessions.remove(session.bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
