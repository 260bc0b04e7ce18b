/*
 * Holds one shared base text style. The first Instance() call builds the collection, and later
 * calls return that same object with the same style.
 */
package org.geometerplus.zlibrary.text.view.style;

public final class ZLTextStyleCollection {
    private static ZLTextStyleCollection ourInstance;

    private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();

    public static ZLTextStyleCollection Instance() {
        if (ourInstance == null) {
            ourInstance = new ZLTextStyleCollection();
        }
        return ourInstance;
    }

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }
}
