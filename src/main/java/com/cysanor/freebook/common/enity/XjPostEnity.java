package com.cysanor.freebook.common.enity;

/**
 * One user action (show, click, duration, share, comment) on a recommended book, sent with the
 * recommendation's item set, scene and context so the server can attribute it.
 */
public class XjPostEnity {

    private String action;
    private String actionValues;
    private String actionValues2;
    private String itemSetId;
    private String scenceID;
    private String bookId;
    private String context;
    private long time = System.currentTimeMillis();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionValues(String actionValues) {
        this.actionValues = actionValues;
    }

    public void setActionValues2(String actionValues2) {
        this.actionValues2 = actionValues2;
    }

    public void setItemSetId(String itemSetId) {
        this.itemSetId = itemSetId;
    }

    public void setScenceID(String scenceID) {
        this.scenceID = scenceID;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
