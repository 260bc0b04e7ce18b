/*
 * Checks for blank text with trim, so strings made only of tabs, newlines or other control
 * characters count as blank.
 */
package com.bytedance.bdtracker;

/**
 * 字符串判空：null、空串或只有空白时为 true
 */
public class StringUtil {

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
