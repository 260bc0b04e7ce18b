/*
 * A position that holds its three indexes as plain final values rather than a paragraph cursor, so
 * a copy keeps no model or elements alive.
 */
package org.geometerplus.zlibrary.text.view;

public class ZLTextFixedPosition extends ZLTextPosition {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;

    public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
        ParagraphIndex = paragraphIndex;
        ElementIndex = elementIndex;
        CharIndex = charIndex;
    }

    /**
     * This copy also carries over the chapter tag, which the three-index constructor leaves null.
     */
    public ZLTextFixedPosition(ZLTextPosition position) {
        this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
        setTag(position.getTag());
    }

    @Override
    public final int getParagraphIndex() {
        return ParagraphIndex;
    }

    @Override
    public final int getElementIndex() {
        return ElementIndex;
    }

    @Override
    public final int getCharIndex() {
        return CharIndex;
    }
}
