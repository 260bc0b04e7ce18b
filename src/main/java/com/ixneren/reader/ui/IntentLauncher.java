/*
 * Static entry points that build Intents and start the app's screens from any Context: the reader,
 * book detail, voice pages, task center, web pages, frame tabs and book end, plus sharing and a
 * forced exit. The reader path runs openReader, then openReaderWithSource, then buildReaderIntent,
 * which wraps the ReadIntent made by createReadIntent in a Bundle under the key ChapterIntent. The
 * integral shop, VIP center and daily sign pages open in StartNewWebActivity with a url extra
 * built by UrlManager. Every method is static and the class keeps no fields, so calls share no
 * state.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.reader.index.entity.BoardBookInfo;
import com.cysanor.voicebook.voicebook.home.VoiceHomeActivity;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

import java.util.List;

public class IntentLauncher {

    /**
     * Shortcut for opening the reader from a book introduction: source type ST_BOOKINTRODUCTION
     * and openLastChapter false.
     */
    public static void openReader(Context context, ShelfBook shelfBook, String chapter_uuid, final String sourcePage) {
        openReaderWithSource(context, shelfBook, chapter_uuid, SOURCE_TYPE.ST_BOOKINTRODUCTION, false, sourcePage);
    }

    public static void openReaderWithSource(Context context, ShelfBook shelfBook,
                                            String chapter_uuid, final SOURCE_TYPE sourceType,
                                            boolean openLastChapter, final String sourcePage) {
        // buildReaderIntent returns an Intent with no component, so the ReadActivity target is set
        // here before starting it.
        Intent intent = buildReaderIntent(chapter_uuid, shelfBook, sourceType, openLastChapter, sourcePage);
        intent.setClass(context, ReadActivity.class);
        context.startActivity(intent);
    }

    public static Intent buildReaderIntent(String chapter_uuid, ShelfBook shelfBook, final SOURCE_TYPE sourceType,
                                           boolean openLastChapter, final String sourcePage) {
        final ReadIntent intent = createReadIntent(chapter_uuid, shelfBook, sourceType, openLastChapter);
        final Bundle bundle = new Bundle();
        final Intent intentData = new Intent();
        // NEW_TASK lets the start succeed from a non-Activity Context; CLEAR_TOP finishes any
        // activities stacked above an existing instance of the target in that task.
        intentData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole ReadIntent travels as one Serializable under ChapterIntent, so it and the
        // objects it carries must be Serializable for the Bundle to be written.
        bundle.putSerializable("ChapterIntent", intent);
        intentData.putExtras(bundle);
        return intentData;
    }

    /**
     * Source type is rewritten only for local txt books. Example: a Txt shelf book with a null or
     * empty chapter_uuid gets chapter id "" and ST_LOCALFILE_TXT; the same book with chapter "c1"
     * keeps "c1" and gets ST_LOCALFILE_TXT_DIRECTORY; any other book type, or a null shelfBook,
     * keeps the sourceType passed in.
     */
    public static ReadIntent createReadIntent(String chapter_uuid, ShelfBook shelfBook, SOURCE_TYPE sourceType, boolean openLastChapter) {
        final ReadIntent intent = new ReadIntent();
        intent.setChapterId(chapter_uuid);
        intent.setSourceType(sourceType);
        intent.setShelfBook(shelfBook);
        if (null != shelfBook) {
            intent.setShelfBook(shelfBook);
            // getBookType is an int, so it is matched against the enum ordinal; reordering
            // IBook.BookType would change which books take this branch.
            if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) { // 如果是本地txt，判断是否初始化
                if (TextUtils.isEmpty(chapter_uuid)) {
                    intent.setChapterId("");
                    intent.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT);
                } else {
                    intent.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT_DIRECTORY);
                }
            }
        }
        return intent;
    }

    public static void openBookDetail(Context context, String bookId) {
        context.startActivity(BookDetailActivity.createIntentWithId(context, bookId));
    }

    public static boolean openBookDetailFromUrl(Context context, String url) {
        // A non-empty id from isBookDetailUrl means the url is handled here: an event is logged
        // and the detail page opens. false means nothing was started, so the caller can handle the
        // url another way.
        String bookId = UrlManager.isBookDetailUrl(url);
        if(!TextUtils.isEmpty(bookId)){
            LogService.getInstance().logEvent(bookId, "2201","", "URL跳转");
            openBookDetail(context,bookId);
            return true;
        }
        return false;
    }

    public static void openBookDetailWithExtras(Context context,String id, String title, String author, String bookFrom){
        context.startActivity(BookDetailActivity.createIntentWithId(context,id));
    }

    public static void openBookDetailByModel(Context context, BookDetail book,String source){
        context.startActivity(BookDetailActivity.createIntentWithBook(context, book));
    }

    public static void openVoiceHome(Context context, String page) {
        context.startActivity(VoiceHomeActivity.createIntent(context, page));
    }

    public static void openVoiceDetail(Context context, String id, String page) {
        context.startActivity(VoiceDetailActivity.createIntent(context, id, page));
    }

    public static void openBookDetailStub(Context context, BookDetail book, String title, String author, String characterUrl, String isUpdateRecord) {
    }

    // 目录内容
    public static void openChapterContent(Context context, ShelfBook shelfBook) {
        final Intent intent = new Intent(context, ChapterContentActivity.class);
        intent.putExtra("book_data", shelfBook);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openTaskCenter(Context context, String tabValue) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        // The tab extra is added only for a non-empty value; otherwise TaskCenterActivity receives
        // no such extra at all.
        if (!TextUtils.isEmpty(tabValue))
            intent.putExtra("earn_integral_tab_value", tabValue);
        context.startActivity(intent);
        GlobalApp.getInstance().overridePageTransition(context);
    }

    public static void openIntegralShop(Context context) {
        String url = UrlManager.getIntegralShopUrl();
        final Intent intent = new Intent(context, StartNewWebActivity.class);
        // The shop url goes through getCommonUrl before it is handed to the web page.
        intent.putExtra("url", UrlManager.getCommonUrl(url));
        context.startActivity(intent);
    }

    public static void openVipCenter(Context context, String sourceTag) {
        // pageSource defaults to the tag itself. Example: "GG7" maps to reader_ad, "2004&4-152" to
        // reader_adfree, and "xyz", empty or null pass through unchanged; the raw tag still goes
        // to getVipCenter alongside the mapped value.
        String pageSource = sourceTag;
        if(!TextUtils.isEmpty(sourceTag)){
            if (sourceTag.startsWith("GG"))
                pageSource = "reader_ad";
            else if(sourceTag.equals("2004&4-152"))
                pageSource = "reader_adfree";
        }
        Intent intent = new Intent(context, StartNewWebActivity.class);
        intent.putExtra("url", UrlManager.getVipCenter(sourceTag, pageSource));
        intent.putExtra("web_refresh_flag", 333);
        // NEW_TASK lets this run from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openVipCenterAd(Context context) {
        Intent intent = new Intent(context, StartNewWebActivity.class);
        // Same extras and flag as openVipCenter, but with an empty tag and the page source fixed
        // to reader_ad, which openVipCenter("") would not give since an empty tag passes through
        // unchanged.
        intent.putExtra("url", UrlManager.getVipCenter("","reader_ad"));
        intent.putExtra("web_refresh_flag", 333);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openHomeFrame(Context context) {
        context.startActivity(FrameActivity.instance(context, -1));
    }

    public static void openFrameTab5(Context context){
        context.startActivity(FrameActivity.instance(context, 5));
    }

    public static void openFrameTab1(Context context){
        // Unlike the other frame openers, this one logs an event before starting FrameActivity
        // with 1.
        LogService.getInstance().logEvent("2041", "1-1");
        context.startActivity(FrameActivity.instance(context, 1));
    }

    public static void openDailySign(Context context){
        // The daily sign path is appended to the main url, and the joined url goes through
        // getUrlForMoreParams.
        String url = UrlManager.getUrlForMoreParams(UrlManager.getMainUrl()+UrlManager.getDailySignUrl());
        Intent intent = new Intent(context,StartNewWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        intent.putExtra("duiba_from",2);
        context.startActivity(intent);
    }

    public static void openBookEnd(Context context, String bookId, String bookName, String author){
        // These keys, including the uppercase NAME in key_book_NAME, have to be read back with
        // exactly these spellings.
        final Intent intent = new Intent(context, BookEndActivity.class);
        intent.putExtra("key_book_id", bookId);
        intent.putExtra("key_book_NAME", bookName);
        intent.putExtra("key_book_author", author);
        context.startActivity(intent);
    }

    public static void shareContent(Context context, final ContentValues contentValues) {
        // Request code 100 lets the starting Activity receive the share result in its
        // onActivityResult.
        Intent intent = new Intent(new Intent(context, SocialShareActivity.class));
        intent.putExtra("share", "jsWeb");
        intent.putExtra("content_value", contentValues);
        // Every branch makes the same startActivityForResult call; a Context that is not an
        // Activity starts nothing.
        if (context instanceof WebViewActivity)
            ((WebViewActivity) context).startActivityForResult(intent, 100);
        else if (context instanceof StartNewWebActivity)
            ((StartNewWebActivity) context).startActivityForResult(intent, 100);
        else if (context instanceof AppCompatActivity)
            ((AppCompatActivity) context).startActivityForResult(intent, 100);
        else if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 100);

    }

    /**
     * 强制结束软件
     */
    public static void forceExit(Context context) {
        // The FlashActivity start is requested first, then every other process listed by
        // getRunningAppProcesses is killed, and the calling process is killed last, so nothing
        // after this method runs.
        Intent intent = new Intent(context, FlashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //kill后台进程
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        for (int i = 0; i < pids.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);
            // The own pid is skipped here so the loop can finish before the final self kill.
            if (info.pid != android.os.Process.myPid())
                android.os.Process.killProcess(info.pid);
        }
        //kill当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the detail page of a book from a board or recommendation list.
     */
    public static void openBoardBookDetail(Context context, BoardBookInfo book, String source) {
        // Only the board entry's book id is used to open the detail page.
        openBookDetail(context, book.getBookId());
    }
}
