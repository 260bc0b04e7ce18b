package org.geometerplus.zlibrary.ui.android.library;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLIntegerOption;

public final class ZLAndroidLibrary extends ZLibrary {
    /**
     * The reader's own screen brightness, 0 to 100, used while it does not follow the system.
     */
    public final ZLIntegerOption ScreenBrightnessLevelOption = new ZLIntegerOption("LookNFeel", "ScreenBrightnessLevel", 50);
}
