package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.mianfeia.book.R;

/**
 * Title bar action made of an optional icon followed by a text.
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelSize(R.dimen.ui_title_bar_padding);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setCompoundDrawablePadding(padding / 3);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ui_title_bar_action_size));
        setTextColor(getResources().getColor(R.color.ui_title_bar_text));
    }

    /**
     * An icon of 0 shows the text alone.
     */
    public void setImageText(int iconRes, String text) {
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        setText(text);
    }

    /**
     * Text without icon, in the highlight colour or the normal one.
     */
    public void setText(String text, boolean highlight) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTextColor(getResources().getColor(highlight ? R.color.ui_highlight_text : R.color.ui_title_bar_text));
        setText(text);
    }
}
