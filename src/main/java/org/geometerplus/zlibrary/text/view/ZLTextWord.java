package org.geometerplus.zlibrary.text.view;

/**
 * A word: a run of Latin letters and digits, or one character of any other script.
 */
public final class ZLTextWord extends ZLTextElement {
    public final String Text;

    ZLTextWord(String text) {
        Text = text;
    }
}
