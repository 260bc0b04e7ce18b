package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;

import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;

/**
 * The text of one chapter: its paragraphs in order. A paragraph is either the chapter title or a
 * run of text with a leading indent.
 */
public final class ZLTextModel {
    public static final class Paragraph {
        /**
         * The kind the paragraph was written under (34 for the title, 0 for text).
         */
        public final byte Kind;
        /**
         * Indent, in full-width characters.
         */
        public short Indent;
        public final StringBuilder Text = new StringBuilder();
        public ZLTextTitleElement Title;

        Paragraph(byte kind) {
            Kind = kind;
        }
    }

    private final ArrayList<Paragraph> myParagraphs = new ArrayList<Paragraph>();

    public int size() {
        return myParagraphs.size();
    }

    public Paragraph getParagraph(int index) {
        return myParagraphs.get(index);
    }

    public Paragraph createParagraph(byte kind) {
        final Paragraph paragraph = new Paragraph(kind);
        myParagraphs.add(paragraph);
        return paragraph;
    }
}
