/*
 * ItemDecoration that reserves space after each item in getItemOffsets and paints a filled
 * rectangle into that space in onDraw. Both go through hasLine, so reserved space and drawn line
 * always agree. orientation is compared only with LinearLayoutManager.HORIZONTAL; any other value
 * takes the vertical-line branch.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given thickness and colour after each item: a horizontal line under it
 * (orientation HORIZONTAL) or a vertical line to its right (VERTICAL). Without drawLast the last
 * item gets no line.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    /**
     * Thickness in pixels, used both as the gap size and as the painted width or height.
     */
    private final int dividerHeight;
    private final boolean drawLast;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // This form draws a line after the last item too.
        this(context, orientation, dividerHeight, dividerColor, true);
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, boolean drawLast) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        this.drawLast = drawLast;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        // Example with 10 items and drawLast false: positions 0 to 8 get a line, 9 does not. A
        // child being removed reports NO_POSITION (-1), which is below the limit, so it still gets
        // a line.
        return drawLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            // No reserved space for the last item, so it sits flush with the list end.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts below the child's bottom margin and spans the parent's width
                // inside its padding; e.g. bottom 200, margin 4, thickness 2 paints rows 204 to
                // 206.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                // The vertical line starts past the right margin and runs the child's own height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerHeight, child.getBottom(), paint);
            }
        }
    }
}
