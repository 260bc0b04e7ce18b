/*
 * Stores an enum setting as its constant's name.
 */
package org.geometerplus.zlibrary.core.options;

public final class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    private final T myDefault;

    public ZLEnumOption(String group, String name, T defaultValue) {
        super(group, name);
        myDefault = defaultValue;
    }

    public T getValue() {
        try {
            // The default must be non-null, since its class picks the enum type; a stored name
            // that matches no constant falls back to the default.
            return Enum.valueOf(myDefault.getDeclaringClass(), prefs().getString(key(), myDefault.name()));
        } catch (IllegalArgumentException e) {
            return myDefault;
        }
    }

    public void setValue(T value) {
        prefs().edit().putString(key(), value.name()).apply();
    }
}
