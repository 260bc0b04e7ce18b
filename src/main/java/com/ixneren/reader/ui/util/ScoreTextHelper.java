/*
 * Writes a score into a TextView: rounds it to one decimal, shows it in the Bebas Neue asset font
 * with a small trailing 分, or clears the text when the rounded score is zero.
 */
package com.ixneren.reader.ui.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mianfeia.book.R;

import java.math.BigDecimal;

public class ScoreTextHelper {

    public static void applyBebasFont(TextView textView) {
        // The typeface is loaded from assets again on every call.
        Typeface typeface = Typeface.createFromAsset(GlobalApp.getInstance().getAssets(), "font/BebasNeue.ttf");
        textView.setTypeface(typeface);
    }

    public static void setScoreText(float scoreF, TextView textView) {
        // new BigDecimal(float) takes the float's exact binary value, so 7.25f rounds HALF_UP to
        // 7.3 and 0.04f rounds to 0.0, which clears the text.
        BigDecimal b = new BigDecimal(scoreF);
        scoreF = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//Float类型的四舍五入
        if (scoreF != 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.font_color));
            ScoreTextHelper.applyBebasFont(textView);
            Spannable spanText = new SpannableString(scoreF + "分");
            // The score characters get 18dp and the last character, 分,
            // gets 9dp, whatever the number of digits before the point.
            spanText.setSpan(new AbsoluteSizeSpan(18, true), 0, spanText.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new AbsoluteSizeSpan(9, true), spanText.length() - 1, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spanText);
        } else {
            // The visibility is left as it was; only the text is emptied.
            textView.setText("");
        }
    }
}
