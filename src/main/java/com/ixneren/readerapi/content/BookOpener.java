/*
 * Launches ReadActivity for a shelf book, choosing the chapter and deciding whether it must be
 * fetched first. openBookAt resolves a chapter id from the caller, the stored reading position or
 * the shelf entry's first chapter. When that chapter's file is already cached it starts the reader
 * at once; otherwise ChapterLoadTask fetches the chapter while the activity shows its loading
 * view. A single static loadTask is kept, so a new fetch cancels the previous one and only the
 * latest request can open the reader. Opening from the shelf and opening with a tag both go
 * through openBookAt, except for plain text books.
 */
package com.ixneren.readerapi.content;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.StartupHelper;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mianfeia.book.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.json.JSONException;

public class BookOpener {

    /**
     * The most recent fetch; replaced on each uncached open and cleared when cancelled.
     */
    private static ChapterLoadTask loadTask = null;
    private BookOpener() {};

    /**
     * Opens the book from getFirstShelfBook. If a RemoteException leaves book null, the no-books toast
     * is shown.
     */
    public static void openBookFromShelf(Activity activity, int sourceSign, int adSpecificId) {
        ShelfBook book = null;
        try {
            book = JsonUtils.fromJson(GlobalApp.getDbManager().getFirstShelfBook(), ShelfBook.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (book != null) {
            // Txt books go straight to the reader with no chapter id and no source type, skipping
            // the chapter lookup and cache check here.
            if(book.getBookType() == IBook.BookType.Type_Txt.ordinal()){
                Intent intent = IntentLauncher.buildReaderIntent(null, book, null, false, "");
                intent.setClass(activity, ReadActivity.class);
                intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
                intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
                activity.startActivity(intent);
            }else{
                openBookAt(activity, book, null, sourceSign, adSpecificId, "");
            }
        } else {
            ToastUtils.showLong(R.string.txt_no_books);
        }
    }

    public static void openBookWithSign(Activity activity, ShelfBook book, String chapterId, String sourceTag) {
        // No sign or ad id is given, so -1 goes into both extras.
        openBookAt(activity, book, chapterId, -1, -1, sourceTag);
    }

    public static void openBookAt(Activity activity, ShelfBook book, String chapterId, int sourceSign, int adSpecificId, String sourceTag) {
        if (book == null)
            return;
        // Set only when the chapter id was worked out here rather than passed in; it picks
        // ST_BOOKINTRODUCTION over ST_BOOKDIRECTORY.
        boolean isIntroSource = false;
        // 未指定章节时，依次尝试阅读记录和首章
        if (TextUtils.isEmpty(chapterId) || "0".equals(chapterId)) {
            // Stored positions are read only for Type_IxneRen books; the position tag is used
            // as the chapter id.
            if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                ReadBook readBook = ReadBook.getByFile(new ZL17KPlainTxtFile(book.getBookId(), book.getBookName(), null));
                if(readBook != null){
                    ZLTextPosition position = readBook.getStoredPosition();
                    if (position != null) {
                        chapterId = position.getTag();
                    }
                }
            }
            // Falls back to the shelf entry's first chapter; "0" counts as no chapter here, as
            // above.
            if (TextUtils.isEmpty(chapterId) || "0".equals(chapterId)) {
                ShelfBook pb = BookShelfManager.startThreadIfNeeded().getShelfBook(book.getBookId());
                if (pb != null && !TextUtils.isEmpty(pb.getFirstChapter())) {
                    chapterId = pb.getFirstChapter();
                }
            }
            // Example: called with "0" and a stored tag "c12", chapterId becomes "c12" and this
            // flag turns true; called with "c5" directly, this block is skipped and the flag stays
            // false.
            if (!TextUtils.isEmpty(chapterId) && !"0".equals(chapterId)) {
                isIntroSource = true;
            }
        }
        // Only a chapter file already stored locally lets the reader start without a network call.
        if (!TextUtils.isEmpty(chapterId) && ChapterCache.hasChapterFile(book.getBookId(), chapterId)) {
            Intent intent = IntentLauncher.buildReaderIntent(chapterId, book, isIntroSource?SOURCE_TYPE.ST_BOOKINTRODUCTION:SOURCE_TYPE.ST_BOOKDIRECTORY, false, sourceTag);
            intent.setClass(activity, ReadActivity.class);
            intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
            intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
            activity.startActivity(intent);
        } else {
            // Cancels the earlier fetch first so its result cannot open a second reader; this
            // happens even when the new request then fails the online check.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancelLoading();
                loadTask = null;
            }
            if (DeviceInfo2.isOnline()) {
                loadTask = new ChapterLoadTask(activity, chapterId, isIntroSource, sourceSign, adSpecificId, sourceTag);
                StartupHelper.getInstance().execute(loadTask, new ShelfBook[]{book});
            } else {
                // Offline with no cached chapter: a toast is shown and nothing is loaded.
                ToastUtils.showLong(R.string.txt_network_exception);
            }
        }
    }

    /**
     * Fetches one chapter for one book and opens the reader at the returned chapter's id.
     */
    static class ChapterLoadTask extends AsyncTask<ShelfBook, Void, Chapter> {

        /**
         * Soft, so the task does not keep the activity strongly reachable; getActivity may then
         * return null, and the UI steps are skipped.
         */
        private SoftReference<Activity> activityRef;
        private String chapterId;
        private ShelfBook book;
        /**
         * Set by cancelLoading; onPostExecute checks it before touching the activity.
         */
        private boolean cancelled;
        private boolean isIntroSource;
        private int sourceSign;
        private int adSpecificId;
        private String sourceTag = "";

        public ChapterLoadTask(Activity activity, String chapterId, boolean isIntroSource, int sourceSign, int adSpecificId, String sourceTag) {
            this.activityRef = new SoftReference<Activity>(activity);
            this.chapterId = chapterId;
            this.cancelled = false;
            this.isIntroSource = isIntroSource;
            this.adSpecificId = adSpecificId;
            this.sourceSign = sourceSign;
            this.sourceTag = sourceTag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = getActivity();
            // Only the two activity base types shown have a loading view; other activities get
            // none.
            if (activity != null && !activity.isFinishing()) {
                if(activity instanceof AnalyticsSupportedActivity){
                    ((AnalyticsSupportedActivity) activity).showLoading();
                }else if(activity instanceof SlidingFragmentActivity){
                    ((SlidingFragmentActivity) activity).showLoading();
                }
            }
        }

        @Override
        protected Chapter doInBackground(ShelfBook... params) {
            // The book is kept for onPostExecute, which builds the reader intent from it.
            book = params[0];
            Chapter chapter = null;
            try {
                chapter = BookNetwork.getChapter(book.getBookId(), chapterId);
                return chapter;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each of the three failures ends here as null, which onPostExecute reports as a load
            // failure.
            return null;
        }

        @Override
        protected void onPostExecute(Chapter chapter) {
            super.onPostExecute(chapter);

            if (!cancelled) {
                Activity activity = getActivity();
                // A finished or collected activity means the result is dropped without a toast.
                if (activity != null && !activity.isFinishing()) {
                    if(activity instanceof AnalyticsSupportedActivity){
                        ((AnalyticsSupportedActivity) activity).dismissLoading();
                    }else if(activity instanceof SlidingFragmentActivity){
                        ((SlidingFragmentActivity) activity).dismissLoading();
                    }
                    if (chapter != null) {
                        // Uses the returned chapter's id rather than the requested one.
                        Intent intent = IntentLauncher.buildReaderIntent(chapter.getId(), book, isIntroSource?SOURCE_TYPE.ST_BOOKINTRODUCTION:SOURCE_TYPE.ST_BOOKDIRECTORY, false, sourceTag);
                        intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
                        intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
                        intent.setClass(activity, ReadActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showLong(R.string.txt_book_load_fail);
                    }
                }
            }
        }

        private Activity getActivity() {
            return this.activityRef == null ? null : this.activityRef.get();
        }

        public void cancelLoading() {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if(activity instanceof AnalyticsSupportedActivity){
                    ((AnalyticsSupportedActivity) activity).dismissLoading();
                }else if(activity instanceof SlidingFragmentActivity){
                    ((SlidingFragmentActivity) activity).dismissLoading();
                }
            }
            // Dropping the reference and setting cancelled make any later onPostExecute do
            // nothing; cancel(false) lets the running network call finish without interruption.
            this.activityRef = null;
            this.cancelled = true;
            this.cancel(false);
        }
    }

    public static boolean isReadUrl(String url){
        return !TextUtils.isEmpty(url) && url.contains(READ_URL_PREFIX);
    }

    public static final String READ_URL_PREFIX = "read://";
}
