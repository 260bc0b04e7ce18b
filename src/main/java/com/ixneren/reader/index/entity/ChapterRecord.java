/*
 * Mutable record for one chapter: id, a type set at construction but changeable later, display
 * name, path, hash, size and an ordering index. There is no no-arg constructor, so every instance
 * must be given a type up front.
 */
package com.ixneren.reader.index.entity;

public class ChapterRecord {

    private int id;
    private int type;
    private String name;
    private String path;
    private String hash;
    private int size;
    /**
     * Stored as given; nothing here checks it against size or against other records.
     */
    private int index;

    public ChapterRecord(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
