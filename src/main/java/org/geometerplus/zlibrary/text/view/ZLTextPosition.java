package org.geometerplus.zlibrary.text.view;

import java.io.Serializable;

/**
 * A place in a chapter's text: paragraph, element of the paragraph and character of the element.
 * The tag names the chapter.
 */
public abstract class ZLTextPosition implements Comparable<ZLTextPosition>, Serializable {
    private String myTag;

    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();

    public String getTag() {
        return myTag;
    }

    public void setTag(String tag) {
        myTag = tag;
    }

    @Override
    public int compareTo(ZLTextPosition position) {
        if (getParagraphIndex() != position.getParagraphIndex()) {
            return getParagraphIndex() < position.getParagraphIndex() ? -1 : 1;
        }
        if (getElementIndex() != position.getElementIndex()) {
            return getElementIndex() < position.getElementIndex() ? -1 : 1;
        }
        return Integer.compare(getCharIndex(), position.getCharIndex());
    }
}
