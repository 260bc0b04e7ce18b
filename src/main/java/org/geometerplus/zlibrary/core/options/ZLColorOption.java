/*
 * Stores a colour setting as the ARGB int from getIntValue; a missing key means the default.
 */
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * A colour setting; null means unset and gives the default.
 */
public final class ZLColorOption extends ZLOption {
    private final ZLColor myDefault;

    public ZLColorOption(String group, String name, ZLColor defaultValue) {
        super(group, name);
        myDefault = defaultValue;
    }

    public ZLColor getValue() {
        // Checked first because getInt's fallback 0 would read as transparent black.
        if (!prefs().contains(key())) {
            return myDefault;
        }
        final int argb = prefs().getInt(key(), 0);
        // ZLColor masks each part to 8 bits, so 0x80FF0000 gives red 255, green 0, blue 0 and
        // alpha 128.
        return new ZLColor(argb >> 16, argb >> 8, argb, argb >>> 24);
    }

    public void setValue(ZLColor value) {
        if (value == null) {
            prefs().edit().remove(key()).apply();
        } else {
            prefs().edit().putInt(key(), value.getIntValue()).apply();
        }
    }
}
