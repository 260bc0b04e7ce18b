/*
 * Ties the open book to the page view. The constructor makes the FBView, sets it as the
 * application's view and binds the volume keys to page turns. openFile picks a chapter reader for
 * the book's type, swaps in the new BookModel, chooses the chapter and the start position, and
 * asks the reader to read that chapter. storePosition writes the page start to the book whenever
 * it has changed; it runs before another book opens, after each repaint and on close, before the
 * model is dropped.
 */
package org.geometerplus.fbreader.fbreader;

import android.text.TextUtils;

import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The reader application: the open book's model, the page view that shows it, and where the
 * reader is in the book.
 */
public final class FBReaderApp extends ZLApplication {
    public final ZLStringOption SubTitleFontOption = new ZLStringOption("Style", "SubTitleFont", "sans-serif");

    public final FBView BookTextView;
    /**
     * Replaced by openFile and cleared by closeWindow. Callers copy it into a local first, so a
     * null check and the later use see the same model.
     */
    public volatile BookModel Model;

    private final ColorProfile myColorProfile = new ColorProfile();
    /**
     * The last position written to the book, which storePosition uses to avoid writing the same
     * place twice. It is reset when another book opens.
     */
    private ZLTextPosition myStoredPosition;
    /**
     * Battery percent shown in the page footer. It stays at 100 until setBatteryLevel is called.
     */
    private int myBatteryLevel = 100;

    public FBReaderApp() {
        BookTextView = new FBView(this);
        setView(BookTextView);
        addAction("volumeKeyScrollForward", new TurnPageAction(this, true));
        addAction("volumeKeyScrollBackward", new TurnPageAction(this, false));
    }

    public ColorProfile getColorProfile() {
        return myColorProfile;
    }

    public int getBatteryLevel() {
        return myBatteryLevel;
    }

    public void setBatteryLevel(int level) {
        myBatteryLevel = level;
    }

    /**
     * Opens the book of the file at its given chapter and position, or else where it was last
     * read, or else at its first chapter. The action runs once the chapter is shown.
     */
    public void openFile(ZLFile file, final Runnable postAction) {
        if (file == null) {
            return;
        }
        // Saves the place in the book being left while Model still refers to it.
        storePosition();
        final ReadBook book = ReadBook.getOrCreateByFile(file);
        final BookModel model = BookModel.createModel(book);
        final MTxtNovelReader reader;
        if (book instanceof M17kPlainTxtBook) {
            reader = ((M17kPlainTxtBook) book).createReader(model);
        } else if (book instanceof MTxtBook) {
            reader = ((MTxtBook) book).createReader(model);
        } else {
            // Only the two plain-text book types have a chapter reader here. Any other book
            // returns without replacing Model.
            return;
        }
        // Clears the old text from the view, so no page of the previous book is laid out while the
        // new chapter loads.
        BookTextView.setModel(null);
        Model = model;
        myStoredPosition = null;

        ZLTextPosition position = file.getStartPosition();
        String chapterId = file.getChapterId();
        // A stored position is used only when the file names neither a start position nor a
        // chapter.
        if (position == null && TextUtils.isEmpty(chapterId)) {
            position = book.getStoredPosition();
        }
        // Positions are tagged with their chapter id, so the position chooses the chapter when
        // none was given.
        if (TextUtils.isEmpty(chapterId) && position != null) {
            chapterId = position.getTag();
        }
        if (TextUtils.isEmpty(chapterId) && file.getShelfBook() != null) {
            chapterId = file.getShelfBook().getFirstChapter();
        }
        // A position tagged with a different chapter would point at the wrong paragraphs, so it is
        // dropped and the chapter opens at its start. Example: a start position tagged c1 with
        // chapter id c2 gives a null position.
        if (position != null && !TextUtils.equals(position.getTag(), chapterId)) {
            position = null;
        }
        reader.setStartPosition(position, false);
        // Without a postAction no callback is passed. Otherwise postAction runs whether or not the
        // read succeeded.
        reader.readChapter(reader.getBookId(), chapterId, false, postAction == null ? null : new ReadActivity.ReadCallback() {
            @Override
            public void onChapterRead(boolean success) {
                postAction.run();
            }
        });
    }

    public void clearTextCaches() {
        BookTextView.clearCaches();
    }

    /**
     * Stores the reading position when it has changed since it was last stored.
     */
    public void storePosition() {
        final BookModel model = Model;
        if (model == null) {
            return;
        }
        final ZLTextPosition position = BookTextView.getStartPosition();
        // Compares both the place and the chapter tag, because the same paragraph and element in
        // another chapter is a different place.
        if (position == null || (myStoredPosition != null && position.compareTo(myStoredPosition) == 0
                && TextUtils.equals(position.getTag(), myStoredPosition.getTag()))) {
            return;
        }
        myStoredPosition = position;
        model.Book.storePosition(position);
    }

    @Override
    public void onRepaintFinished() {
        storePosition();
    }

    @Override
    public void closeWindow() {
        storePosition();
        // The position is stored first because storePosition needs both the model and the view,
        // which the lines below clear.
        super.closeWindow();
        BookTextView.setModel(null);
        Model = null;
    }

    /**
     * Turns to the next or the previous page.
     */
    private static final class TurnPageAction extends FBAction {
        private final boolean myForward;

        TurnPageAction(FBReaderApp fbreader, boolean forward) {
            super(fbreader);
            myForward = forward;
        }

        @Override
        protected void run(Object... params) {
            Reader.BookTextView.turnPage(myForward);
        }
    }
}
