package org.geometerplus.zlibrary.core.util;

/**
 * A MIME type name, such as "text/plain".
 */
public final class MimeType {
    public final String Name;

    public MimeType(String name) {
        Name = name;
    }
}
