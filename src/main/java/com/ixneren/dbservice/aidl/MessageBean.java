/*
 * Holds one message-center row as a plain Serializable bean, with a no-argument constructor, a
 * nine-argument constructor for most columns, and a getter and setter for each field. Nothing is
 * checked or derived, and each getter returns the value as it was set.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

/**
 * Entity of table MESSAGE_CENTER: one message of the in-app message center.
 */
public class MessageBean implements Serializable {
    /**
     * Boxed Long, so it is null after the no-argument constructor or when null is passed, and
     * getId then returns that null.
     */
    private Long id;
    private String bookId;
    private String content;
    private String h5Url;
    /**
     * Primitive fields such as messageType and messageTime start at 0 after the no-argument
     * constructor, so a 0 can't be told apart from a stored zero.
     */
    private int messageType;
    private long messageTime;
    private String extra;
    private String messageId;
    private String bookCover;
    /**
     * The constructor doesn't take messageValues, bookName or bookAuthor, so they stay null until
     * their setters are called.
     */
    private String messageValues;
    private String bookName;
    private String bookAuthor;

    public MessageBean() {
    }

    /**
     * The parameters follow the field order but leave out the last three fields, and each argument
     * is stored as given, nulls included.
     */
    public MessageBean(Long id, String bookId, String content, String h5Url, int messageType, long messageTime,
                       String extra, String messageId, String bookCover) {
        this.id = id;
        this.bookId = bookId;
        this.content = content;
        this.h5Url = h5Url;
        this.messageType = messageType;
        this.messageTime = messageTime;
        this.extra = extra;
        this.messageId = messageId;
        this.bookCover = bookCover;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getMessageValues() {
        return messageValues;
    }

    public void setMessageValues(String messageValues) {
        this.messageValues = messageValues;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }
}
