/*
 * Pairs the book-detail view, which receives a raw detail string, with the presenter's load call.
 */
package com.bytedance.bdtracker;

public class BookDetailContract {
  public static interface DetailView extends MessageView {
    void showBookDetail(String bookDetail);
  }

  public static interface DetailPresenter extends BasePresenter2 {
    void loadBookDetail(long bookId);
  }
}
