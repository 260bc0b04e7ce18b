/*
 * Serializable value object for one catalogue volume, filled through its setters while the
 * catalogue reply is parsed; because chapters holds dbservice Chapter entities, a volume and its
 * chapters serialize together.
 */
package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.entity.Chapter;

import java.io.Serializable;
import java.util.List;

/**
 * One volume of a book's catalogue and its chapters (see JsonParser2.parseVolumeArray).
 */
public class Volume implements Serializable {
    private String id;
    private String name;
    private int buyout;
    /**
     * Null until setChapters is called.
     */
    private List<Chapter> chapters;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBuyout(int buyout) {
        this.buyout = buyout;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
