/*
 * Builds one rounded text chip per BookIndex and arranges the chips in rows that wrap at the
 * view's inner width. setTags rebuilds the children. onMeasure walks the children to compute the
 * height, and onLayout walks them again with the same wrap rule to place them, so the two loops
 * must stay in step or the placed rows will not match the measured height. A tap on a chip passes
 * that tag's url to BoardUtils.handleRoute.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.reader.index.entity.BookIndex;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

/**
 * The text tags of a board, laid out left to right and wrapped onto new lines. A tap opens the
 * tag's url.
 */
public class FlowTagView extends ViewGroup {

    /**
     * Gap in pixels, used both between chips on a row and between rows.
     */
    private final int spacing = DeviceInfo2.dpToPx(10);

    public FlowTagView(Context context) {
        super(context);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<BookIndex> tags) {
        // Old chips are dropped first, so each call replaces the whole set; a null list leaves the
        // view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padH = DeviceInfo2.dpToPx(12);
        int padV = DeviceInfo2.dpToPx(5);
        for (final BookIndex tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag.getTagName());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(getResources().getColor(R.color.board_tag_text));
            view.setBackgroundResource(R.drawable.board_tag_bg);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padH, padV, padH, padV);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final tag, so each chip routes to the url it
                    // was built for.
                    BoardUtils.handleRoute(getContext(), tag.getTagUrl());
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with at most the inner width, so a long chip text wraps
            // instead of growing past the row.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            // Here x already includes the spacing after the previous chip. Example with maxWidth
            // 300 and spacing 10: widths 120 and 150 end at x 130 and 290, and a third chip of 100
            // gives 390 > 300, so it starts a new row. The x > 0 test keeps an over-wide chip on
            // the current row instead of leaving an empty row above it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the rows above the last one, plus the last row and the padding; with no
        // children it is just the padding.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, with the width taken from the final bounds instead of
            // the measure spec.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
