/*
 * Keeps a single-line marquee running on demand: startMarquee sets a flag and selects the view,
 * and isFocused reports true while that flag is set, so scrolling goes on without real focus.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls sideways while started, whether or not it has the focus.
 */
public class AlwaysMarqueeTextView extends TextView {
    private boolean marquee;

    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // A limit of -1 repeats the scroll forever.
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void startMarquee() {
        marquee = true;
        setSelected(true);
    }

    public void stopMarquee() {
        marquee = false;
        setSelected(false);
    }

    @Override
    public boolean isFocused() {
        return marquee || super.isFocused();
    }
}
