/*
 * Takes the ShelfBook from the intent or builds one, sets up the title bar, then adds a
 * ChapterContentView to the container and binds the book to it. Without book_data and without a
 * non-empty bookId, the screen finishes at once.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.view.ChapterContentView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

/**
 * A book's catalog outside the reader. It takes the book as the extra "book_data" (a ShelfBook),
 * or builds it from "bookId", "bookName", "authorPenname" and "imageurl"; a tap on a chapter opens
 * the book there.
 */
public class ChapterContentActivity extends AnalyticsSupportedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_chapter_content_activity);
        ShelfBook book = (ShelfBook) getIntent().getSerializableExtra("book_data");
        // book_data wins; the separate extras are read only when it is absent.
        if (book == null) {
            String bookId = getIntent().getStringExtra("bookId");
            if (TextUtils.isEmpty(bookId)) {
                finish();
                // finish only schedules the close, so the return is needed to stop the rest of
                // onCreate.
                return;
            }
            book = new ShelfBook();
            book.setBookId(bookId);
            book.setBookName(getIntent().getStringExtra("bookName"));
            book.setAuthorName(getIntent().getStringExtra("authorPenname"));
            book.setBookImgUrl(getIntent().getStringExtra("imageurl"));
            // A book built from the extras is always given the type Type_IxneRen.
            book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
        }
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        String title = getIntent().getStringExtra("higherName");
        // A non-empty higherName extra replaces the book name as the title.
        titleBar.setTitle(TextUtils.isEmpty(title) ? book.getBookName() : title);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ChapterContentView contentView = new ChapterContentView(this);
        ((FrameLayout) findViewById(R.id.chapter_content_container)).addView(contentView);
        contentView.setProgressBar((ProgressBar) findViewById(R.id.chapter_content_progress));
        // The book is bound last, once the view is in the layout and has its progress bar; the
        // second argument is null here.
        contentView.bindBook(book, null);
    }
}
