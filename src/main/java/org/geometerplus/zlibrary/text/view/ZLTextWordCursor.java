/*
 * A position bound to a built paragraph cursor: the paragraph index is read from the cursor, while
 * the element and character indexes are stored. Keeping the cursor lets callers reach the elements
 * themselves; the tag starts null.
 */
package org.geometerplus.zlibrary.text.view;

/**
 * A position on an element of a paragraph cursor.
 */
public final class ZLTextWordCursor extends ZLTextPosition {
    private final ZLTextParagraphCursor myParagraphCursor;
    private final int myElementIndex;
    private final int myCharIndex;

    public ZLTextWordCursor(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex) {
        myParagraphCursor = paragraphCursor;
        myElementIndex = elementIndex;
        myCharIndex = charIndex;
    }

    public ZLTextParagraphCursor getParagraphCursor() {
        return myParagraphCursor;
    }

    @Override
    public int getParagraphIndex() {
        return myParagraphCursor.Index;
    }

    @Override
    public int getElementIndex() {
        return myElementIndex;
    }

    @Override
    public int getCharIndex() {
        return myCharIndex;
    }
}
