/*
 * Request body for buying chapters of one book: the book, the total to pay, a rule id and the
 * chosen chapters, each given as id, title and price. It has setters only, so it is built here and
 * read elsewhere, for example when serialized into the request.
 */
package com.cysanor.voicebook.player.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pay request of single chapters.
 */
public class PayChapterListInfo implements Serializable {

    private String bookId;

    private int payPrice;

    private int ruleId;

    private List<ChapterBean> chapter;

    public static class ChapterBean implements Serializable {

        private String id;

        private String title;

        private int price;

        public ChapterBean(String id, String title, int price) {
            this.id = id;
            this.title = title;
            this.price = price;
        }
    }

    public void setChapter(List<ChapterBean> chapter) {
        this.chapter = chapter;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }
}
