/*
 * TextView with an oval GradientDrawable background whose fill colour switches between two values;
 * the count is shown as text, capped at "99+".
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round badge with a count; highlighted it is red, otherwise grey.
 */
public class BadgeView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setShape(GradientDrawable.OVAL);
        // The colour is set on the drawable before it is installed, so the badge starts grey.
        setHighlight(false);
        setBackgroundDrawable(background);
    }

    public void setBadgeCount(int count) {
        // Example: 99 shows "99", 100 and above show "99+"; zero and negative counts are shown as
        // they are.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void setHighlight(boolean highlight) {
        // Only the shared drawable's colour changes; invalidate redraws the badge with it.
        background.setColor(highlight ? Color.parseColor("#F5453B") : Color.parseColor("#999999"));
        invalidate();
    }
}
