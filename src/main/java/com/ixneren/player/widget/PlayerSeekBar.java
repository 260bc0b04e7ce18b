/*
 * Draws a horizontal seek bar measured in seconds and turns touches into a new position. Three
 * rectangles share one centre line: the full track, the buffered part up to cacheProgress and the
 * played part up to currentProgress. A rounded thumb showing "mm:ss/mm:ss" sits at the played
 * position. The setters clamp progress into 0..maxProgress and call invalidate. While a finger is
 * down, the dragging flag makes setCurrentProgress ignore player updates so the thumb follows the
 * touch. Call setMaxProgress before the progress setters, since clamping uses the current maximum.
 */
package com.ixneren.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Progress bar of the player in seconds: a track, the buffered part, the played part and a thumb
 * that shows "played/total" as mm:ss. Dragging the thumb reports the new position on release.
 */
public class PlayerSeekBar extends View {

    /**
     * Called once per completed drag, on ACTION_UP, with the released position in seconds.
     */
    public interface ProgressListener {
        void onProgressChanged(int targetProgress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float progressBarHeight;
    private float cacheProgressBarHeight;
    private float currentProgressHeight;
    private int progressBarColor = 0xFFF2F2F2;
    private int cacheProgressBarColor = 0xFFCCCCCC;
    private int currentProgressColor = 0xFF5C6773;
    private int textBgColor = 0xFF5C6773;
    private int textColor = 0xFFFFFFFF;
    private float textSize;

    private int maxProgress;
    private int currentProgress;
    private int cacheProgress;
    private boolean dragging;
    private ProgressListener progressListener;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar heights default to 2dp and the label to 10sp, each converted to pixels with the
        // current display density.
        progressBarHeight = cacheProgressBarHeight = currentProgressHeight = dp(2);
        textSize = sp(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setProgressBarHeight(float heightDp) {
        progressBarHeight = dp(heightDp);
        invalidate();
    }

    public void setCacheProgressBarHeight(float heightDp) {
        cacheProgressBarHeight = dp(heightDp);
        invalidate();
    }

    public void setCurrentProgressHeight(float heightDp) {
        currentProgressHeight = dp(heightDp);
        invalidate();
    }

    /**
     * Takes a color resource id, not an ARGB value; the other color setters work the same way.
     */
    public void setProgressBarColor(int colorRes) {
        progressBarColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setCacheProgressBarColor(int colorRes) {
        cacheProgressBarColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setCurrentProgressColor(int colorRes) {
        currentProgressColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setTextBgColor(int colorRes) {
        textBgColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setTextColor(int colorRes) {
        textColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setTextSize(int sizeSp) {
        textSize = sp(sizeSp);
        invalidate();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        // A negative maximum becomes 0, which makes the view refuse touches and draw no played or
        // cached length. Existing progress values are not reclamped here.
        this.maxProgress = Math.max(0, maxProgress);
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        // Updates are ignored while dragging so that playback does not pull the thumb away from
        // the finger; the first update after release takes effect.
        if (!dragging) {
            currentProgress = clamp(progress);
            invalidate();
        }
    }

    public void setCacheProgress(int progress) {
        cacheProgress = clamp(progress);
        invalidate();
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(progress, maxProgress));
    }

    private String label() {
        return format(currentProgress) + "/" + format(maxProgress);
    }

    private static String format(int seconds) {
        // Minutes are not wrapped into hours, so 3725 seconds shows as 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private float thumbWidth() {
        paint.setTextSize(textSize);
        // The thumb is the label width plus 12dp of padding, so its width changes with the text,
        // for example when the total reaches 100 minutes and gains a digit.
        return paint.measureText(label()) + dp(12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // The height is the text size plus 10dp plus padding, which leaves room for the thumb
        // (text size plus 6dp). The width takes whatever the parent offers.
        int height = (int) (textSize + dp(10)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumb = thumbWidth();
        float left = getPaddingLeft();
        // The track length leaves out the thumb, so the thumb's left edge runs from left to left +
        // track and the thumb never leaves the view.
        float track = getWidth() - getPaddingRight() - left - thumb;
        float centerY = getHeight() / 2f;
        // Maps seconds to pixels; for example, a 600px track at 30 of 120 seconds gives 150px. A
        // maximum of 0 gives 0 instead of a NaN or infinite width.
        float played = maxProgress == 0 ? 0 : track * currentProgress / maxProgress;
        float cached = maxProgress == 0 ? 0 : track * cacheProgress / maxProgress;

        paint.setColor(progressBarColor);
        canvas.drawRect(left, centerY - progressBarHeight / 2, left + track + thumb, centerY + progressBarHeight / 2, paint);
        paint.setColor(cacheProgressBarColor);
        // The cached and played bars end at the thumb's centre (thumb / 2), so the filled part
        // reaches the middle of the thumb.
        canvas.drawRect(left, centerY - cacheProgressBarHeight / 2, left + cached + thumb / 2, centerY + cacheProgressBarHeight / 2, paint);
        paint.setColor(currentProgressColor);
        canvas.drawRect(left, centerY - currentProgressHeight / 2, left + played + thumb / 2, centerY + currentProgressHeight / 2, paint);

        float thumbHeight = textSize + dp(6);
        rect.set(left + played, centerY - thumbHeight / 2, left + played + thumb, centerY + thumbHeight / 2);
        paint.setColor(textBgColor);
        canvas.drawRoundRect(rect, thumbHeight / 2, thumbHeight / 2, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on centerY, while
        // Align.CENTER centres them horizontally on the thumb.
        canvas.drawText(label(), rect.centerX(), centerY - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no maximum, the view declines the touch so the parent can handle it.
        if (maxProgress <= 0) {
            return false;
        }
        float thumb = thumbWidth();
        float track = getWidth() - getPaddingLeft() - getPaddingRight() - thumb;
        // This inverts the drawing mapping by treating touch x as the thumb centre. A touch at
        // padding + thumb / 2 gives 0, and one at padding + track + thumb / 2 gives maxProgress.
        // For example, with a 600px track and a maximum of 120, x at 300px past that start gives
        // 60.
        int progress = track <= 0 ? 0 : clamp(Math.round((event.getX() - getPaddingLeft() - thumb / 2) * maxProgress / track));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture in the middle of a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                currentProgress = progress;
                break;
            case MotionEvent.ACTION_MOVE:
                currentProgress = progress;
                break;
            case MotionEvent.ACTION_UP:
                currentProgress = progress;
                dragging = false;
                if (progressListener != null) {
                    progressListener.onProgressChanged(currentProgress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag leaves the last moved position on screen but does not notify
                // the listener; the next setCurrentProgress replaces it.
                dragging = false;
                break;
        }
        invalidate();
        return true;
    }
}
