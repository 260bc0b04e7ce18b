package org.geometerplus.fbreader.formats.m17k;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.txt.ChapterParser;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * Reads the chapters of an online book: from the chapter cache, or else from the server, which
 * also caches them. A chapter is loaded off the main thread and then shown.
 */
public class MTxtNovelReader extends BasicChapterReader {
    private static final Handler ourHandler = new Handler(Looper.getMainLooper());

    private ZLTextPosition myStartPosition;
    private boolean myStartAtEnd;

    public MTxtNovelReader(String bookId, String bookName, BookModel bookModel) {
        super(bookId, bookName, bookModel);
    }

    /**
     * Where the next chapter read is shown: at the position, or else at its end or its start.
     */
    public void setStartPosition(ZLTextPosition position, boolean atEnd) {
        myStartPosition = position;
        myStartAtEnd = atEnd;
    }

    /**
     * The chapter list saved for the book, read again.
     */
    public List<Chapter> getChaptersDir() {
        return new ChapterParser(myBookId.hashCode()).loadDir();
    }

    /**
     * The chapter with its text (or the server's message when it refuses the chapter), or null when it is neither
     * cached nor to be had.
     */
    protected Chapter loadChapter(String bookId, String chapterId) throws Exception {
        Chapter chapter = ChapterCache.loadChapter(bookId, chapterId);
        if ((chapter == null || chapter.getContent() == null) && DeviceInfo2.isOnline()) {
            final Chapter fetched = BookNetwork.getChapter(bookId, chapterId);
            chapter = ChapterCache.loadChapter(bookId, fetched != null && !TextUtils.isEmpty(fetched.getId()) ? fetched.getId() : chapterId);
            if (chapter == null && fetched != null && fetched.getContent() != null) {
                // Not saved: the server refused the chapter (a VIP chapter), and its message stands as the text.
                chapter = fetched;
            }
        }
        return chapter;
    }

    /**
     * The first chapter of the book, from its chapter list or its cached catalogue; null when
     * neither is there.
     */
    protected String firstChapterId(String bookId) {
        final List<Chapter> chapters = getChaptersDir();
        return chapters != null && !chapters.isEmpty() ? chapters.get(0).getId() : ChapterCache.getFirstChapterId(bookId);
    }

    /**
     * The chapter after the given one in the chapter list, or null.
     */
    private Chapter followingInDir(Chapter chapter) {
        final List<Chapter> chapters = getChaptersDir();
        if (chapters != null && chapter != null) {
            for (int i = 0; i + 1 < chapters.size(); ++i) {
                if (TextUtils.equals(chapters.get(i).getId(), chapter.getId())) {
                    return chapters.get(i + 1);
                }
            }
        }
        return null;
    }

    @Override
    public boolean readChapter(String bookId, String chapterId, boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback) {
        doReadChapter(bookId, chapterId, exitAfterReadChapter, readCallback);
        return true;
    }

    @Override
    public void gotoChapter(Chapter chapter, boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback) {
        final String bookId = TextUtils.isEmpty(chapter.getBookId()) ? myBookId : chapter.getBookId();
        doReadChapter(bookId, chapter.getId(), exitAfterReadChapter, readCallback);
    }

    @Override
    public void gotoNextChapter(ReadActivity.ReadCallback readCallback, boolean display) {
        if (!display) {
            doEnd(false, myBookId, "");
            return;
        }
        Chapter next = getNextChapter();
        if (next == null || TextUtils.isEmpty(next.getId())) {
            next = followingInDir(mReadingChapter);
        }
        if (next == null || TextUtils.isEmpty(next.getId())) {
            doEnd(true, myBookId, "");
            finished(readCallback, false);
            return;
        }
        setStartPosition(null, false);
        gotoChapter(next, false, readCallback);
    }

    @Override
    public void gotoPreChapter(boolean display, ReadActivity.ReadCallback readCallback) {
        if (!display) {
            doEnd(false, myBookId, "");
            return;
        }
        if (!hasPreviousChapter()) {
            ToastUtils.showLong(R.string.txt_book_first_chapter);
            finished(readCallback, false);
            return;
        }
        setStartPosition(null, true);
        gotoChapter(getPreviousChapter(), false, readCallback);
    }

    @Override
    protected void doReadChapter4NetError(FBReaderApp fbreader, Chapter mPreChapter) {
        ToastUtils.showLong(R.string.txt_network_exception);
    }

    @Override
    protected void doReadChapter(final String bookId, final String chapterId, final boolean exitAfterReadChapter, final ReadActivity.ReadCallback readCallback) {
        final ZLTextPosition position = myStartPosition;
        final boolean atEnd = myStartAtEnd;
        myStartPosition = null;
        myStartAtEnd = false;
        new Thread("chapter-reader") {
            @Override
            public void run() {
                Chapter chapter = null;
                try {
                    final boolean none = TextUtils.isEmpty(chapterId) || "0".equals(chapterId);
                    chapter = loadChapter(bookId, none ? firstChapterId(bookId) : chapterId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Chapter loaded = chapter;
                final char[][] content = chapter != null ? ChapterCache.toCharLines(chapter.getContent()) : null;
                ourHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(bookId, chapterId, loaded, content, position, atEnd, exitAfterReadChapter, readCallback);
                    }
                });
            }
        }.start();
    }

    private void show(String bookId, String chapterId, Chapter chapter, char[][] content, ZLTextPosition position,
                      boolean atEnd, boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback) {
        final FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
        if (fbreader == null || fbreader.Model != mBookModel || mBookReader == null) {
            finished(readCallback, false);
            return;
        }
        if (chapter == null) {
            final Chapter requested = new Chapter();
            requested.setBookId(bookId);
            requested.setId(chapterId);
            doReadChapter4NetError(fbreader, requested);
            finished(readCallback, false);
            return;
        }
        if (TextUtils.isEmpty(chapter.getBookId())) {
            chapter.setBookId(bookId);
        }
        chapter.setContent(null);
        setReadChapter(chapter);
        setChapterContent(chapter.getName(), content);
        fbreader.BookTextView.gotoPosition(position, atEnd);
        final ZLViewWidget widget = fbreader.getViewWidget();
        if (widget != null) {
            widget.reset();
            widget.repaint();
        }
        if (exitAfterReadChapter && fbreader.getAppContext() != null) {
            fbreader.getAppContext().finish();
        }
        finished(readCallback, true);
    }

    private static void finished(ReadActivity.ReadCallback readCallback, boolean success) {
        if (readCallback != null) {
            readCallback.onChapterRead(success);
        }
    }
}
