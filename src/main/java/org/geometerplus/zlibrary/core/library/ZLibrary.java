package org.geometerplus.zlibrary.core.library;

import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * The platform library of the reader; it holds the settings of the screen.
 */
public abstract class ZLibrary {
    private static ZLibrary ourImplementation;

    public final ZLStringOption OrientationOption = new ZLStringOption("LookNFeel", "Orientation", "portrait");

    public static ZLibrary Instance() {
        if (ourImplementation == null) {
            ourImplementation = new ZLAndroidLibrary();
        }
        return ourImplementation;
    }
}
