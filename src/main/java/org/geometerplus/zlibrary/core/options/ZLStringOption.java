/*
 * A string setting in which null becomes the empty string, both as default and when written, so
 * values set here never read back as null.
 */
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption extends ZLOption {
    private final String myDefault;

    public ZLStringOption(String group, String name, String defaultValue) {
        super(group, name);
        myDefault = defaultValue != null ? defaultValue : "";
    }

    public String getValue() {
        return prefs().getString(key(), myDefault);
    }

    public void setValue(String value) {
        prefs().edit().putString(key(), value != null ? value : "").apply();
    }
}
