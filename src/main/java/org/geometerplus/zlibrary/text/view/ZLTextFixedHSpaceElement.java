package org.geometerplus.zlibrary.text.view;

/**
 * A paragraph indent as wide as the given number of full-width characters.
 */
public final class ZLTextFixedHSpaceElement extends ZLTextElement {
    public final short Length;

    ZLTextFixedHSpaceElement(short length) {
        Length = length;
    }
}
