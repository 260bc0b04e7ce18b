package org.geometerplus.zlibrary.ui.android.util;

import org.geometerplus.zlibrary.core.util.ZLColor;

public abstract class ZLAndroidColorUtil {
    /**
     * The colour as an opaque Android colour int.
     */
    public static int rgb(ZLColor color) {
        return color != null ? (0xFF000000 | color.getIntValue()) : 0;
    }
}
