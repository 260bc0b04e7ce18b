/*
 * Serializable holder for a batch purchase request: a book id, a rule id, an int pay price and
 * lists of chapter and cash entries. Unset lists stay null, and each getter returns the stored
 * list reference itself, so changes made through it show up in this object.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;
import java.util.List;

public class SubBatchInfo implements Serializable {
    private String bookId;
    private int ruleId;
    private int payPrice;

    private List<SubChapterInfo> chapter;
    private List<SubCashInfo> cash;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public List<SubChapterInfo> getChapter() {
        return chapter;
    }

    public void setChapter(List<SubChapterInfo> chapter) {
        this.chapter = chapter;
    }

    public List<SubCashInfo> getCash() {
        return cash;
    }

    public void setCash(List<SubCashInfo> cash) {
        this.cash = cash;
    }
}
