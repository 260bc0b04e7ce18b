/*
 * Static helpers over the system clipboard. Each one looks up ClipboardManager from the given
 * context, and does nothing or returns null when that service is unavailable.
 */
package com.bytedance.bdtracker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板：复制文字、读取文字、清空
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String getText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read, and coerceToText also turns URI or intent items into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static void clearText(Context context) {
        // Sets an empty plain-text clip instead of removing the clip, so getText afterwards
        // returns an empty string rather than null.
        copyText(context, "");
    }
}
