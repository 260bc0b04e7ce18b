/*
 * Image view that always center-crops, can show one of two default drawables and, when enabled,
 * clips its drawing to a rectangle whose top, bottom or all corners are rounded by a fixed 4dp
 * radius. setCornerEnabled stores the choice and invalidates; onDraw rebuilds the clip path for
 * the current size on each draw.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

/**
 * Image of a board banner, special card or earn feed: shows a default picture until its image
 * is loaded, and can clip its corners round.
 */
public class BoardImageView extends AppCompatImageView {

    public enum Corner {
        ALL, TOP, BOTTOM
    }

    private boolean cornerEnabled;
    private Corner corner = Corner.ALL;
    /**
     * Converted to pixels once, when the view is created.
     */
    private final float radius = DeviceInfo2.dpToPx(4);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public BoardImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BoardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the default picture of a big (wide banner) or small image until one is loaded. */
    public void setImageDefault(boolean big) {
        setImageResource(big ? R.drawable.board_default_big : R.drawable.board_default_small);
    }

    public void setCornerEnabled(boolean enabled, Corner corner) {
        this.cornerEnabled = enabled;
        // A null corner falls back to ALL.
        this.corner = corner == null ? Corner.ALL : corner;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-size view draws without clipping.
        if (cornerEnabled && getWidth() > 0 && getHeight() > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            // BOTTOM zeroes the top radii and TOP zeroes the bottom ones; ALL keeps both at
            // radius.
            float top = corner == Corner.BOTTOM ? 0 : radius;
            float bottom = corner == Corner.TOP ? 0 : radius;
            clipPath.reset();
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so TOP gives four radius values followed by four zeros.
            clipPath.addRoundRect(bounds, new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
            // Saved and restored so the clip applies only to this view's own drawing.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
