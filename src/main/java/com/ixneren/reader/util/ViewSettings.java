package com.ixneren.reader.util;

import java.util.regex.Pattern;

/**
 * Text checks used when sorting file names.
 */
public class ViewSettings {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private ViewSettings() {
    }

    /** True when the text holds at least one Chinese (CJK unified) character. */
    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }
}
