package com.ixneren.dbservice.entity;

/**
 * The "add book" tile shown as the last item of the shelf.
 */
public class AddShelfData implements IBook {

    /**
     * The cover tag the shelf adapters recognise this tile by.
     */
    public String getBookImg() {
        return "AddShelfData";
    }

    @Override
    public Long getLastReadTime() {
        return null;
    }
}
