/*
 * An int setting read with the given default while unset; setValue writes through apply, which
 * saves to disk in the background.
 */
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerOption extends ZLOption {
    private final int myDefault;

    public ZLIntegerOption(String group, String name, int defaultValue) {
        super(group, name);
        myDefault = defaultValue;
    }

    public int getValue() {
        return prefs().getInt(key(), myDefault);
    }

    public void setValue(int value) {
        prefs().edit().putInt(key(), value).apply();
    }
}
