/*
 * Draws centred white 10sp text; setBadgeCount also hides the badge for negative counts, and GONE
 * frees its layout space.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small count badge: shows the count (99+ above 99) and hides itself at 0.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setSingleLine(true);
    }

    /**
     * Minimum width and height, in dp.
     */
    public void setMin2(int dp) {
        // Rounds to the nearest pixel: 20 dp at density 2.75 gives 55.5, cast to 55.
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        setMinWidth(px);
        setMinHeight(px);
        // View keeps its own minimum apart from TextView's, so both pairs are set.
        setMinimumWidth(px);
        setMinimumHeight(px);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
