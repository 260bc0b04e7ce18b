/*
 * Retrofit endpoint fetching a book's raw detail string by bookid.
 */
package com.bytedance.bdtracker;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookDetailApi {
  @GET("/cx/bookDetailYS")
  io.reactivex.Observable<String> getBookDetail(@Query("bookid") long bookId);
}
