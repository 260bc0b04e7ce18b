/*
 * Holds the chapter list of the current book and decides what VoiceBookService plays. playBook
 * either reuses the loaded list or fetches /audio/chapterListAll through loadBookChapters.
 * startPlayback then plays a given index, or asks VoiceServiceHandler for the saved play record
 * (query 1). playChapter checks bounds, takedown and payment before playResolvedChapter picks a
 * cached file or a signed remote URL. playLocalFile builds a one-chapter list for a downloaded
 * file and queries with 2. The onNetRecordFound and onLocalRecordFound callbacks start playback
 * from a record's position. Failures show a toast and notify BookPalyManager and
 * PlayEntranceViewManger.
 */
package com.cysanor.voicebook.player.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.google.gson.Gson;
import com.cysanor.voicebook.common.CommonParams;
import com.cysanor.voicebook.common.Constant;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.manager.PlayEntranceViewManger;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.voice.SignInfoUtils;
import com.cysanor.voicebook.player.base.InquireResultInfo;
import com.cysanor.voicebook.player.bean.ChapterPalyInfo;
import com.cysanor.voicebook.player.bean.PayChapterListInfo;
import com.cysanor.voicebook.player.bean.VoiceBookInfo;
import com.cysanor.voicebook.player.service.VoiceBookService;
import com.cysanor.voicebook.player.util.VoiceOkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据，控制播放顺序
 */

public class VoiceDataControl {

    /**
     * Index in chapters of the chapter last handed to the service. playNext and playPrevious step
     * from it, and getEdgeState compares it with the list ends.
     */
    private int chapterIndex;
    private ChapterPalyInfo currentChapter;
    private final VoiceBookService service;
    private RequestParams requestParams = new RequestParams();
    private List<ChapterPalyInfo> chapters = new ArrayList<ChapterPalyInfo>();
    public VoiceBookInfo bookInfo;
    /**
     * True after a downloaded chapter was started. It forces the next playBook to refetch and
     * changes the edge messages in playChapter.
     */
    private boolean fromLocal = false;

    private final VoiceServiceHandler handler;

    public VoiceDataControl(VoiceBookService service) {
        this.service = service;
        handler = new VoiceServiceHandler(this, "voice_recode");
    }

    /**
     * realIndex must be inside the list, or get throws; an empty list is ignored.
     */
    public void setChapterPayStatus(int realIndex, int status) {
        if (chapters != null && chapters.size() > 0) {
            ChapterPalyInfo info = chapters.get(realIndex);
            if (info != null) {
                info.setPayStatus(status);
            }
        }
    }

    public void playBook(final String bookId, final int chapterIndex, final String bookName, final String cover, final int bookStatus) {
        LogUtil.e("数据库中的数据", "--------" + bookId);
        // A bookId of "0" is treated the same as a missing one.
        if (TextUtils.isEmpty(bookId) || bookId.equals("0")) {
            Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            LogUtil.e("播放服务", "bookId==0");
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyReset();
            return;
        }
        // The loaded list is reused only for a specific index of the same, non-local book.
        // Example: with book "42" loaded, playBook("42", 5, …) goes straight to chapter 5.
        // playBook("42", -1, …) refetches and then looks up the saved record.
        if (chapterIndex != -1 && bookInfo != null && bookInfo.getBookId().equals(bookId) && chapters.size() != 0 && !fromLocal) {
            startPlayback(chapterIndex, bookId);
        } else {
            fromLocal = false;
            LogUtil.e("播放服务", "清空上次资源");
            if (service.isPlaying()) {
                service.pause();
            }
            loadBookChapters(true, bookId, chapterIndex, bookName, cover, bookStatus);
        }
    }

    /**
     * Needs bookInfo to be non-null.
     */
    public void refreshBookChapters() {
        // Reload without playing: chapterIndex -2 is never used. The outcome goes to notifyUpdateAllList,
        // 1 on success and 2 on failure. Needs bookInfo to be non-null.
        loadBookChapters(false, getBookId(), -2, getBookName(), getBookCove(), bookInfo.getBookStatus());
    }

    private void loadBookChapters(final boolean isPlay, final String bookId, final int chapterIndex, final String bookName, final String cover, final int bookStatus) {
        // requestParams is shared by every call, so old parameters are cleared before bookId is
        // added.
        requestParams.urlParams.clear();
        requestParams.put("bookId", String.valueOf(bookId));
        VoiceOkHttpUtils.request(true, "/audio/chapterListAll", requestParams, VoiceBookInfo.class, new VoiceOkHttpUtils.VoiceOkHttpListener<VoiceBookInfo>() {
            @Override
            public void onSuccess(VoiceBookInfo data) {
                // Only a non-empty chapter list counts as success. The caller's name, cover, id
                // and status are written over the response before it becomes bookInfo.
                if (data.getData() != null && data.getData().size() > 0) {
                    LogUtil.e("播放服务", "请求成功");
                    data.setBookId(bookId);
                    data.setBookCove(cover);
                    data.setBookName(bookName);
                    data.setBookStatus(bookStatus);
                    // bookInfo and chapters change only on success, so a failed fetch leaves the
                    // previous book's list in place.
                    bookInfo = null;
                    chapters.clear();
                    bookInfo = data;
                    chapters.addAll(bookInfo.getData());
                    if (isPlay) {
                        startPlayback(chapterIndex, bookId);
                    } else {
                        BookPalyManager.getInstance().notifyUpdateAllList(1);
                    }
                } else {
                    Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    LogUtil.e("播放服务", "请求失败-data.getResult==null或者size ==0");

                    if (isPlay) {
                        BookPalyManager.getInstance().notifyError();
                        PlayEntranceViewManger.getInstance().notifyReset();
                    } else {
                        BookPalyManager.getInstance().notifyUpdateAllList(2);
                    }
                }
            }

        });
    }

    private void startPlayback(int index, final String bookId) {
        if (chapters.size() == 0) {
            Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            LogUtil.e("播放服务", "获取书籍资源错误");
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyReset();
        } else {
            // -1 means resume from the saved record instead of a fixed chapter.
            if (index == -1) {
                //查询播放记录
                handler.query(1, bookId);
            } else {
                // An explicit index always starts at position 0.
                playChapter(index, 0l);
            }
        }
    }

    /**
     * @param index 播放章节
     */
    public void playChapter(int index, long pos) {
        if (chapters == null || chapters.size() == 0) {
            Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            LogUtil.e("播放服务", "获取书籍资源错误");
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyReset();
            return;
        }
        // Past the last chapter, a local book only shows a toast. Otherwise a closing clip plays:
        // type 1 "charge_all_end.mp3" when book status is 3, else type 2. Example: 20 chapters and
        // playNext from index 19 requests 20 and lands here.
        if (index > chapters.size() - 1) {
            LogUtil.e("播放服务", "当前为最后一张--" + index);
            if (fromLocal) {
                Toast.makeText(service, "当前为本地章节，限定播放一章,请列表中选择", Toast.LENGTH_SHORT).show();
            } else {
                if (bookInfo.getBookStatus() == 3) {
                    if (service != null) {
                        service.playLocal(1, "charge_all_end.mp3");
                    }
                } else {
                    if (service != null) {
                        service.playLocal(2, "charge_serialize_end.mp3");
                    }
                }
            }
            return;
        }

        // Reached by playPrevious from chapter 0, which asks for index -1.
        if (index < 0) {
            Toast.makeText(service, "当前是第一章节！", Toast.LENGTH_SHORT).show();
            LogUtil.e("播放服务", "当前为第一张--" + index);
            if (fromLocal) {
                Toast.makeText(service, "本地章节，限定播放一章,请列表中选择", Toast.LENGTH_SHORT).show();
            } else {
                BookPalyManager.getInstance().notifyError();
                PlayEntranceViewManger.getInstance().notifyReset();
            }
            return;
        }

        final ChapterPalyInfo chapter = chapters.get(index);
        if (chapter == null) {
            Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            LogUtil.e("播放服务", "当前章节支援出错");
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyReset();
            return;
        }

        // A chapter with status 2 is refused with the takedown toast.
        if (chapter.getStatus() == 2) {
            LogUtil.e("播放服务", "当前章节下架");
            Toast.makeText(service, "当前章节已下架！", Toast.LENGTH_SHORT).show();
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyReset();
            return;
        }

        // A chapter needing payment pauses the service, plays clip type 3 and reports the index to
        // start payment. chapterIndex stays at the previous chapter.
        if (chapter.getPayStatus() == 2) {
            LogUtil.e("播放服务", "当前章节需要收费");
            if (service != null) {
                service.pause();
                service.playLocal(3, "charge_next_charge.mp3");
                BookPalyManager.getInstance().notifyStartPay(index);
            }
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("chapterstatus", (chapter.getPayStatus() == 2 ? "2" : "1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the play event before playback is resolved.
        StaticsLogService.getInstance().logVoiceEvent(chapter.getBookId(), "12160", "", chapter.getId(), json.toString());
        playResolvedChapter(pos, index, chapter);
    }

    /**
     * 播放已下载到本地的章节
     */
    public void playLocalFile(String bookId, String bookName, String cover, String chapterId, String chapterName) {
        // chapterName is not checked and may be null.
        if (bookId == null || bookName == null || cover == null || chapterId == null) {
            Toast.makeText(service, "资源错误！", Toast.LENGTH_SHORT).show();
            return;
        }

        String filePath = Constant.getVoiceFilePath(bookId, chapterId);
        File f = new File(filePath);
        if (!f.exists() || f.isDirectory()) {
            Toast.makeText(service, "当前文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new or absent book gets a bookInfo built from the arguments, and the old chapter list
        // and current chapter are dropped.
        if (bookInfo == null || !bookInfo.getBookId().equals(bookId)) {
            //还原
            bookInfo = new VoiceBookInfo();
            bookInfo.setBookId(bookId);
            bookInfo.setBookName(bookName);
            bookInfo.setBookCove(cover);
            chapters.clear();
            currentChapter = null;

        }
        if (currentChapter == null) {
            currentChapter = new ChapterPalyInfo();
        }
        currentChapter.setBookId(bookId);
        currentChapter.setId(chapterId);
        currentChapter.setTitle(chapterName);
        currentChapter.setAudioUrl(filePath);
        // The list becomes exactly this one chapter. onLocalRecordFound plays it as index 0, so
        // next and previous reach the list edges at once.
        chapters.clear();
        chapters.add(currentChapter);

        handler.query(2, bookId);

    }

    public void clearPlaylist() {
        if (chapters != null) {
            chapters.clear();
        }
        currentChapter = null;
        bookInfo = null;
    }

    /**
     * A downloaded file for the chapter wins over the network. In that case chapterIndex and
     * currentChapter are updated at once.
     */
    private void playResolvedChapter(final long pos, final int index, final ChapterPalyInfo chapter) {

        // 判断本地文件是否存在
        String filePath = Constant.getVoiceFilePath(chapter.getBookId(), chapter.getId());
        File f = new File(filePath);
        if (f.exists() && !f.isDirectory()) {
            // 先播放已缓存的文件
            chapterIndex = index;
            currentChapter = chapter;
            if (service != null) {
                service.playUrl(true, filePath, pos);
            }

        } else {
            String audioUrl = chapter.getAudioUrl();
            if (!TextUtils.isEmpty(audioUrl)) {
                // The signature arrives asynchronously. chapterIndex and currentChapter change
                // only inside the callback, after the built URL passes the space check.
                SignInfoUtils.requestSign(new SignInfoUtils.SignNetListener() {
                    @Override
                    public void onSignReceived(String sign) {

                        String url = CommonParams.buildChapterUrl(chapter.getAudioUrl(), chapter.getBookId(), chapter.getId(), sign);

                        // A URL containing a space is rejected and playback is not started.
                        if (url.contains(" ")) {
                            BookPalyManager.getInstance().notifyError();
                            PlayEntranceViewManger.getInstance().notifyReset();
                            LogUtil.e("播放服务", "当前播放链接中包括空格");
                            Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chapterIndex = index;
                        currentChapter = chapter;
                        if (service != null) {
                            service.playUrl(true, url, pos);
                        }
                    }
                });

            } else {
                LogUtil.e("播放服务", "当前播放链接损坏");
                BookPalyManager.getInstance().notifyError();
                PlayEntranceViewManger.getInstance().notifyReset();
                Toast.makeText(service, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serializes a one-chapter pay request (ruleId 1) with Gson. It needs currentChapter to be
     * non-null.
     */
    private String buildPayRequestJson() {
        PayChapterListInfo info = new PayChapterListInfo();
        info.setBookId(currentChapter.getBookId());
        info.setPayPrice(currentChapter.getPrice());
        info.setRuleId(1);
        List<PayChapterListInfo.ChapterBean> list = new ArrayList<PayChapterListInfo.ChapterBean>();
        list.add(new PayChapterListInfo.ChapterBean(currentChapter.getId(), currentChapter.getTitle(), currentChapter.getPrice()));
        info.setChapter(list);
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    /**
     * Focus is abandoned before switching; playChapter then handles an index that runs past the
     * end.
     */
    public void playNext() {
        if (service != null) {
            VoiceAudioManager.getInstance(service).abandonFocus();
            playChapter(chapterIndex + 1, 0l);
        }
    }

    public void playPrevious() {
        if (service != null) {
            VoiceAudioManager.getInstance(service).abandonFocus();
            playChapter(chapterIndex - 1, 0l);
        }
    }

    public String getBookName() {
        return bookInfo == null ? "" : bookInfo.getBookName();
    }

    public String getLecturer() {
        return currentChapter == null ? "" : currentChapter.getLecturer();
    }

    public String getChapterTitle() {
        return currentChapter != null ? currentChapter.getTitle() : "";
    }

    public String getChapterId() {
        return currentChapter != null ? (TextUtils.isEmpty(currentChapter.getId()) ? "" : currentChapter.getId()) : "";
    }

    /**
     * Pay status 1 or 2 maps to "2"; any other value, or no current chapter, gives "1".
     */
    public String getPayStatusCode() {
        int status = 1;
        if (currentChapter != null) {
            switch (currentChapter.getPayStatus()) {
                case 1:
                case 2:
                    status = 2;
                    break;
                default:
                    break;
            }
        }
        return String.valueOf(status);
    }

    public String getAudioUrl() {
        return currentChapter != null ? currentChapter.getAudioUrl() : "";
    }

    public String getEmptyTitle() {
        return "";
    }

    public String getBookId() {
        return bookInfo == null ? "" : bookInfo.getBookId();
    }


    public String getBookCove() {
        return bookInfo == null ? "" : bookInfo.getBookCove();
    }

    /**
     * Falls back to status 1 when no book is loaded.
     */
    public int getBookStatus() {
        return bookInfo == null ? 1 : bookInfo.getBookStatus();
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public void savePlayRecord() {
        if (service != null) {
            // The record stores the service's progress from recordProgress(2) and the total
            // duration under the current book and chapter ids. It is written through the handler.
            PlayRecordTable table = new PlayRecordTable(getBookId(), getChapterId(), service.recordProgress(2), service.getDuration(), getChapterTitle(), 0L);
            handler.save(table);
        }
    }

    public VoiceBookService getService() {
        return service;
    }


    public void onLocalRecordFound(InquireResultInfo resultInfo) {
        LogUtil.e("数据库中数据", "本地查询成功");
        this.fromLocal = true;
        this.chapterIndex = 0;
        // Relies on currentChapter set by playLocalFile. The saved position is used only when the
        // record's chapter id matches and its duration is not -1; otherwise playback starts at 0.
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.getChapterId()) && resultInfo.getChapterId().equals(currentChapter.getId()) && resultInfo.getVoiceDuration() != -1l) {
            LogUtil.e("数据库中数据", "本地查询成功，有记录----" + resultInfo.getVoiceDuration());
            if (service != null) {
                service.playUrl(false, currentChapter.getAudioUrl(), resultInfo.getVoiceDuration());
            }
        } else {
            LogUtil.e("数据库中数据", "本地查询成功，没有记录----" + (resultInfo == null ? -1l : resultInfo.getVoiceDuration()));
            if (service != null) {
                service.playUrl(false, currentChapter.getAudioUrl(), 0l);
            }
        }
    }

    public void onNetRecordFound(InquireResultInfo resultInfo) {
        LogUtil.e("数据库中数据", "网络查询成功");
        // The record's voice duration serves as the resume position, and -1 marks no record.
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.getChapterId()) && resultInfo.getVoiceDuration() != -1l) {
            LogUtil.e("数据库中数据", "网络resultInfo！=null,判断是否有记录");

            int index = -1;
            // Finds the saved chapter by id in the fetched list. If it is not found, the first
            // chapter plays from the start.
            for (int i = 0; i < chapters.size(); i++) {
                ChapterPalyInfo info = chapters.get(i);
                if (info != null && info.getId().equals(resultInfo.getChapterId())) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {//请求的章节数据包不存在，播放第一章
                LogUtil.e("数据库中数据", "网络resultInfo！=null,没有记录");
                playChapter(0, 0l);
            } else {
                LogUtil.e("数据库中数据", "网络resultInfo！=null,有记录----" + resultInfo.getVoiceDuration());
                playChapter(index, resultInfo.getVoiceDuration());
            }

        } else {
            LogUtil.e("数据库中数据", "网络resultInfo==null,或者没有记录");
            playChapter(0, 0l);
        }
    }

    /**
     * 最后一章返回2，第一章返回1，否则返回-1
     */
    public int getEdgeState() {
        // The last-chapter test is applied second, so it wins. Example: 10 chapters gives 1 at
        // index 0, 2 at index 9 and -1 at index 4. With a one-chapter list, index 0 returns 2.
        int state = chapterIndex == 0 ? 1 : -1;
        return chapterIndex == chapters.size() - 1 ? 2 : state;
    }
}
