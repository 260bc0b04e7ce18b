package org.geometerplus.zlibrary.text.view;

/**
 * One unit of laid-out text: a word, a space, an indent or the chapter title.
 */
public abstract class ZLTextElement {
    /**
     * A breakable space between words.
     */
    public static final ZLTextElement Space = new ZLTextElement() {
    };
}
