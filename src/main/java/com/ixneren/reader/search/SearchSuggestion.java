/*
 * Holds one search suggestion, an id, text and an int type, as filled from the suggestion response
 * by SuggestionLoader.
 */
package com.ixneren.reader.search;

public class SearchSuggestion {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_FOURTH = 3;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    private String id;
    private String text;
    private int type;

    /**
     * Returns an empty string instead of null, so callers can use the text directly.
     */
    public String getText() {
        return this.text == null ? "" : this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
