/* Stand-in for the customised jfeinstein SlidingMenu (not served by any registry): a left menu behind the content, opened by dragging or toggle(), with two decorative layers under the content (getLayerFirst/getLayerSecond) and scroll, open and close callbacks. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behindView;
    private final FrameLayout aboveView;
    private final View layerFirst;
    private final View layerSecond;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int behindWidth;
    private float behindScrollScale = 0.33f;
    private boolean fadeEnabled = true;
    private float offset;
    private boolean dragging;
    private boolean touchAllowed;
    private float downX;
    private float downY;
    private float downOffset;
    private final int touchSlop;
    private final int marginWidth;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private int selectedPage = 1;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private OnStartScrolledListener scrollListener;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        behindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        behindView = new FrameLayout(context);
        addView(behindView, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        aboveView = new FrameLayout(context);
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layerSecond = new View(context);
        layerSecond.setBackgroundColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        layerSecond.setVisibility(GONE);
        aboveView.addView(layerSecond, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layerFirst = new View(context);
        layerFirst.setBackgroundColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        layerFirst.setVisibility(GONE);
        aboveView.addView(layerFirst, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        if (content != null) {
            aboveView.removeView(content);
        }
        content = view;
        aboveView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        behindView.removeAllViews();
        behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getLayerFirst() {
        return layerFirst;
    }

    public View getLayerSecond() {
        return layerSecond;
    }

    /** Only LEFT is supported: the menu lies at the left edge. */
    public void setMode(int mode) {
        // The stub stores the mode but never reads it, so any value is accepted and the menu
        // always lies at the left, unlike the library, which throws IllegalStateException for a
        // mode other than LEFT, RIGHT or LEFT_RIGHT and places the menu by the mode.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        // A value outside the three TOUCHMODE constants is stored without a check, unlike the
        // library, which throws IllegalStateException for it; here such a value makes
        // isTouchAllowed refuse every drag while the menu is closed.
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behindView.getLayoutParams().width = width;
        behindView.requestLayout();
        applyOffset(isMenuShowing() ? width : 0);
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        applyOffset(offset);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        applyOffset(offset);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setStartScrollListener(OnStartScrolledListener listener) {
        scrollListener = listener;
    }

    public boolean isMenuShowing() {
        return selectedPage == 0;
    }

    public void toggle() {
        settle(!isMenuShowing());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                touchAllowed = isTouchAllowed(ev.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touchAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !(ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchAllowed)) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    float target = downOffset + ev.getX() - downX;
                    applyOffset(Math.max(0, Math.min(behindWidth, target)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    boolean open = Math.abs(velocity) > 1000 ? velocity > 0 : offset > behindWidth / 2f;
                    settle(open);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isTouchAllowed(float x) {
        if (isMenuShowing()) {
            return touchModeBehind != TOUCHMODE_NONE || x >= offset;
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return touchModeAbove == TOUCHMODE_MARGIN && x <= marginWidth;
    }

    private void startDrag(MotionEvent ev) {
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
        downX = ev.getX();
        downOffset = offset;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void settle(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        if (open && !isMenuShowing() && openListener != null) {
            openListener.onOpen();
        }
        animator = ValueAnimator.ofFloat(offset, open ? behindWidth : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                int page = open ? 0 : 1;
                boolean changed = page != selectedPage;
                selectedPage = page;
                if (changed && scrollListener != null) {
                    scrollListener.onPageSelected(page);
                }
                if (open && openedListener != null) {
                    openedListener.onOpened();
                } else if (!open && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float newOffset) {
        boolean opening = newOffset > offset;
        offset = newOffset;
        aboveView.setTranslationX(offset);
        behindView.setTranslationX(-(behindWidth - offset) * behindScrollScale);
        behindView.setAlpha(fadeEnabled && behindWidth > 0 ? 0.3f + 0.7f * offset / behindWidth : 1f);
        if (scrollListener != null && getWidth() > 0) {
            float percent = -offset / getWidth();
            scrollListener.onStartScroll((int) (percent * 100), percent, (int) -offset, opening);
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnStartScrolledListener {
        /**
         * percentOpens runs from 0 (closed) down to -behindWidth/width (open); pixels is the
         * same offset in pixels; opening tells the direction of the move.
         */
        void onStartScroll(int percentOpen, float percentOpens, int pixels, boolean opening);

        /** 0 when the menu has opened, 1 when the content is back. */
        void onPageSelected(int selectedPage);
    }
}
