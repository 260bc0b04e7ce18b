package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows its first lines and expands to the whole text when tapped; a second tap folds
 * it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        collapse();
    }

    /**
     * Shows a new text folded.
     */
    public void setContent(CharSequence content) {
        setText(content);
        collapse();
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expanded = true;
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    private void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
