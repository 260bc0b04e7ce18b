/*
 * VideoView that chooses its own measured size in onMeasure and reports it to an optional
 * listener. When fullscreen is set, it takes the full size offered by the parent and skips the
 * listener. Otherwise it fits a 1.78 ratio into a tall space or scales to the video ratio. pathUrl
 * is only stored and returned for callers.
 */
package com.fenvozo.ffmob.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FFTVideoView extends VideoView {
    private int measuredWidth = 480;
    private int measuredHeight = 480;
    private int videoWidth = 1;
    private int videoHeight = 1;
    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public void setMeasurelistener(OnSizeChangedListener measureListener) {
        this.measureListener = measureListener;
    }

    private OnSizeChangedListener measureListener;

    private String pathUrl;

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    private boolean fullscreen;

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public FFTVideoView(Context context) {
        super(context);
    }

    public FFTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FFTVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FFTVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec size for exact or at-most specs, and 0 when the
        // spec is unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (height > width) {
            // 竖屏时按 1.78 的宽高比计算高度
            measuredWidth = width;
            // For example, a width of 1080 gives a height of 606.
            measuredHeight = (int) (measuredWidth / 1.78f);

        } else if (videoHeight > videoWidth) {
            // 视频为竖屏时按视频宽高比缩放宽度
            measuredHeight = height;
            float scale = (float) videoWidth / videoHeight;
            // For example, a 720x1280 video in a height of 1080 gives scale 0.5625 and a width of
            // 607.
            measuredWidth = (int) (measuredHeight * scale);

        } else {
            measuredHeight = height;
            measuredWidth = width;
        }

        if (fullscreen) {
            setMeasuredDimension(width, height);
        } else {
            // The listener receives the size before it is applied, on every measure pass that is
            // not fullscreen.
            if (measureListener != null) {
                measureListener.onSizeChanged(measuredWidth, measuredHeight);
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

    }
}
