/*
 * A plain mutable holder that pairs a string with a list of Link ranges. Each Link records start
 * and end offsets, a LinkType, and either display text or a value with an extra string.
 */
package com.ixneren.reader.ui.view.widget.model;

import java.util.List;

public class LinkedText {

    private String text;
    /**
     * Stays null until setLinks is called; no empty list is created.
     */
    private List<Link> links;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Offsets are stored as given, and nothing ties them to the parent text or checks their order.
     */
    public static class Link {
        private int start;
        private int end;
        private String value;
        private String extra;
        private String text;
        private LinkType type;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public LinkType getType() {
            return type;
        }

        public void setType(LinkType type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Sets text and leaves value and extra null.
         */
        public Link(int start, int end, String text, LinkType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        /**
         * Sets value and extra and leaves text null; the two constructors fill disjoint fields.
         */
        public Link(int start, int end, String value, String extra, LinkType type) {
            this.start = start;
            this.end = end;
            this.value = value;
            this.extra = extra;
            this.type = type;
        }

        public int getStart() {

            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
