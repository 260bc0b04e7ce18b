/*
 * Turns a string book id and display details into a shelf entry and passes it, with the sign and
 * order list, to the reader API's BookOpener.openBookWithSign. A null id returns without doing
 * anything.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;

public class BookOpener {
    private static final String TAG = "xq";
    public static void openBook(Activity activity,String bookId,String authorName,String bookName,String bookImgUrl,String sign,String orderList) {
        if(bookId != null) {
            // -1 marks an id that did not parse. A non-numeric id is only logged, and the reader
            // API is then called with a null shelf book. An id that really parses to -1 takes the
            // same path.
            long bookIdLong = -1;
            try {
                bookIdLong = Long.parseLong(bookId);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG,"format book id error:" + e);
            } catch (NullPointerException e) {
                LogUtil.e(TAG,"format book id error:" + e);
            }

            ShelfBook shelfBook = null;
            if(bookIdLong != -1) {
                shelfBook = new ShelfBook(bookIdLong);
                shelfBook.setAuthorName(authorName);
                shelfBook.setBookName(bookName);
                shelfBook.setBookImgUrl(bookImgUrl);
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId(bookId);
            }
            com.ixneren.readerapi.content.BookOpener.openBookWithSign(activity,shelfBook,sign,orderList);
        }
    }
}
