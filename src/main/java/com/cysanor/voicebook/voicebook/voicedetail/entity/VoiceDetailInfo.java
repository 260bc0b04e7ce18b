/*
 * Holds the detail of one audio book as received, with getters only. The class never combines
 * price with specialPrice and never checks isSpecial or isLimitFree; choosing which price applies
 * is left to whoever reads the getters.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import java.io.Serializable;

/**
 * Detail of an audio book.
 */
public class VoiceDetailInfo implements Serializable {

    private String bookId;

    private String bookName;

    private String authorName;

    private String imgUrl;

    private String introduction;

    private String lecturer;

    /**
     * status and bookStatus are separate fields. bookStatusName is stored next to bookStatus but
     * is not derived from it here.
     */
    private int status;

    private int bookStatus;

    private String bookStatusName;

    private int categoryId;

    /**
     * price and specialPrice are ints, so amounts arrive as whole numbers in whatever unit the
     * source uses.
     */
    private int price;

    private int specialPrice;

    private int isSpecial;

    private int isLimitFree;

    private int isPay;

    private int payType;

    private String sameBookId;

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public String getBookStatusName() {
        return bookStatusName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsLimitFree() {
        return isLimitFree;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public String getLecturer() {
        return lecturer;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public String getSameBookId() {
        return sameBookId;
    }

    public int getSpecialPrice() {
        return specialPrice;
    }

    public int getStatus() {
        return status;
    }
}
