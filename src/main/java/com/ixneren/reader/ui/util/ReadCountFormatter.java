package com.ixneren.reader.ui.util;

import android.widget.TextView;

import com.mianfeia.book.R;

import java.util.Locale;

/**
 * Writes a book's reader count: "12345" becomes "1.2万人在读", below ten thousand the plain number.
 */
public class ReadCountFormatter {

    public static void setReadCount(float count, TextView textView) {
        if (count >= 10000) {
            String value = String.format(Locale.CHINA, "%.1f", count / 10000f);
            textView.setText(textView.getContext().getString(R.string.ui_read_count_wan, value));
        } else {
            textView.setText(textView.getContext().getString(R.string.ui_read_count, String.valueOf((int) count)));
        }
    }
}
