/*
 * Holds the shelf page's membership flag and new-user gift bag: data carries isVip as an int and
 * an optional GiftBag with an id and a day count. Each class implements Serializable with
 * serialVersionUID 1, so instances can be written out and read back as long as the fields stay
 * compatible.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 书架页的会员信息和新人礼包
 */
public class BookShelfVipInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int isVip;
        private GiftBag giftBag;

        public int getIsVip() {
            return isVip;
        }

        public GiftBag getGiftBag() {
            return giftBag;
        }
    }

    public static class GiftBag implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private int days;

        public long getId() {
            return id;
        }

        public int getDays() {
            return days;
        }
    }
}
