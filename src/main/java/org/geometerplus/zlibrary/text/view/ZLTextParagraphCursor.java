/*
 * Splits one model paragraph into layout elements, once per model and index: cursor looks in
 * ZLTextParagraphCursorCache and builds and stores a cursor only on a miss. A title paragraph
 * yields only its title element; other paragraphs yield an optional indent, then words and single
 * spaces.
 */
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

/**
 * One paragraph of a model split into elements.
 */
public final class ZLTextParagraphCursor {
    public final ZLTextModel Model;
    public final int Index;
    private final ArrayList<ZLTextElement> myElements = new ArrayList<ZLTextElement>();

    public static ZLTextParagraphCursor cursor(ZLTextModel model, int index) {
        ZLTextParagraphCursor result = ZLTextParagraphCursorCache.get(model, index);
        if (result == null) {
            result = new ZLTextParagraphCursor(model, index);
            ZLTextParagraphCursorCache.put(model, index, result);
        }
        return result;
    }

    public static void clearCache() {
        ZLTextParagraphCursorCache.clear();
    }

    private ZLTextParagraphCursor(ZLTextModel model, int index) {
        Model = model;
        Index = index;
        final ZLTextModel.Paragraph paragraph = model.getParagraph(index);
        // The title element stands alone; the paragraph's indent and text are not read.
        if (paragraph.Title != null) {
            myElements.add(paragraph.Title);
            return;
        }
        if (paragraph.Indent > 0) {
            myElements.add(new ZLTextFixedHSpaceElement(paragraph.Indent));
        }
        final StringBuilder text = paragraph.Text;
        final int length = text.length();
        int i = 0;
        while (i < length) {
            final char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == '\u3000') {
                // Runs of spaces collapse to one Space, so "a  b" gives a, Space, b; leading
                // whitespace yields a Space too, after the indent if there is one.
                if (myElements.isEmpty() || myElements.get(myElements.size() - 1) != ZLTextElement.Space) {
                    myElements.add(ZLTextElement.Space);
                }
                i++;
            } else if (isLatin(c)) {
                // Letters and digits below U+2E80, such as "Hi2", stay one word; each ideograph or
                // punctuation mark becomes a word of its own.
                int end = i + 1;
                while (end < length && isLatin(text.charAt(end))) {
                    end++;
                }
                myElements.add(new ZLTextWord(text.substring(i, end)));
                i = end;
            } else {
                myElements.add(new ZLTextWord(String.valueOf(c)));
                i++;
            }
        }
    }

    private static boolean isLatin(char c) {
        return c < 0x2E80 && Character.isLetterOrDigit(c);
    }

    public int getParagraphLength() {
        return myElements.size();
    }

    public ZLTextElement getElement(int index) {
        return myElements.get(index);
    }

    /**
     * True for the final paragraph of the model.
     */
    public boolean isLast() {
        return Index + 1 >= Model.size();
    }
}
