/*
 * Chapter entry whose int id, title and price are fixed in the constructor and never read by this
 * class.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * A chapter entry of a pay request.
 */
public class SubChapterInfo implements Serializable {

    private int id;

    private String title;

    private int price;

    public SubChapterInfo(int id, String title, int price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }
}
