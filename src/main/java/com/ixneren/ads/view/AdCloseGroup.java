/*
 * Wraps ad content in a FrameLayout and overlays a close icon on it. Styled attributes choose the
 * icon, its margins, its corner and whether it shows, and setupCloseView turns them into an
 * ImageView plus layout params. The icon is attached when the window gains focus or
 * setCloseIsShow(true) is called. It is removed first and then added again, so it becomes the last
 * child and draws above the ad. Tapping the icon opens the VIP center with the current advId and
 * then notifies the OnCloseClickListener.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

public class AdCloseGroup extends FrameLayout{

    // 右上
    private int closeLocation;
    private int closeRightMargin;
    private int closeLeftMargin;
    private int closeTopMargin;
    private int closeBottomMargin;
    /**
     * Defaults to true when the attribute is absent, so the icon shows unless a layout turns it
     * off.
     */
    private boolean closeIsShow;
    @DrawableRes private int closeIconRes;

    private LayoutParams closeLayoutParams;

    private ImageView closeImageView;

    private OnCloseClickListener onCloseClickListener;

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    /**
     * Passed to openVipCenter on each tap; it stays empty until setAdvId is called.
     */
    private String advId = "";

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public OnCloseClickListener getOnCloseClickListener() {
        return onCloseClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public AdCloseGroup(Context context) {
        super(context);
        loadAttributes(null);
    }

    public AdCloseGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public AdCloseGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        TypedArray a = null;
        try {
            // Attributes are read by raw index, so these indices must match the order of the
            // AdColseGroup styleable. When attributes are absent, the location is 0 (right-top),
            // the right and top margins are 5dp, the left and bottom margins are 0, and the icon
            // is shown.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.AdColseGroup);

            closeLocation = a.getInt(6, 0);
            closeRightMargin = a.getDimensionPixelSize(2, DeviceInfo2.dpToPx(5));
            closeLeftMargin = a.getDimensionPixelSize(1, 0);
            closeTopMargin = a.getDimensionPixelSize(3, DeviceInfo2.dpToPx(5));
            closeBottomMargin = a.getDimensionPixelSize(0, 0);

            closeIsShow = a.getBoolean(5, true);

            closeIconRes = a.getResourceId(4, R.drawable.ad_banner_close);

        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Runs on every constructor path, so closeImageView is non-null once construction ends;
        // setColseIcon depends on this.
        setupCloseView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Removing first prevents addView from failing on a view that already has a parent.
        // Re-adding places the icon after every other child.
        if (closeIsShow && closeImageView != null &&hasWindowFocus) {
            try {
                removeView(closeImageView);
            }catch (Exception e){
                e.printStackTrace();
            }
            addView(closeImageView, closeLayoutParams);
        } else if (!closeIsShow && closeImageView != null &&hasWindowFocus) {
            removeView(closeImageView);
        }
    }

    /**
     * Maps the integer location attribute to a gravity pair; rule always holds the horizontal
     * gravity first and the vertical gravity second.
     */
    public enum CloseLocationEnum {
        RIGHT_TOP(0, Gravity.RIGHT, Gravity.TOP),
        RIGHT_BUTTOM(1, Gravity.RIGHT, Gravity.BOTTOM),
        LEFT_TOP(2, Gravity.LEFT, Gravity.TOP),
        LEFT_BUTTOM(3, Gravity.LEFT, Gravity.BOTTOM);

        private int location;
        private int[] rule;

        private CloseLocationEnum(int location, int... rule) {
            this.location = location;
            this.rule = rule;
        }

        public static CloseLocationEnum getLoacationEnum(int location) {
            for (CloseLocationEnum loacationEnum : CloseLocationEnum.values()) {
                if (location == loacationEnum.location) {
                    return loacationEnum;
                }
            }
            // An unmatched value, such as 7, falls back to the right-top corner.
            return CloseLocationEnum.RIGHT_TOP;
        }
    }


    public void setupCloseView() {
        closeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // For example, location 1 gives RIGHT | BOTTOM.
        closeLayoutParams.gravity = CloseLocationEnum.getLoacationEnum(closeLocation).rule[0]
                | CloseLocationEnum.getLoacationEnum(closeLocation).rule[1];
        closeLayoutParams.rightMargin = closeRightMargin;
        closeLayoutParams.topMargin = closeTopMargin;
        closeLayoutParams.leftMargin = closeLeftMargin;
        closeLayoutParams.bottomMargin = closeBottomMargin;

        // A new view is built on each call and is not attached here; onWindowFocusChanged or
        // setCloseIsShow adds it.
        closeImageView = new ImageView(getContext());
        closeImageView.setImageResource(closeIconRes);
        closeImageView.setId(R.id.ad_close_id);
        closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeImageView.setAdjustViewBounds(true);
        closeImageView.setOnClickListener(new CloseButtonClickListener());
    }

    /**
     * Returns the widest measured width among the children, or 0 when there are none.
     */
    private int getMaxChildWidth() {
        int maxWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getMeasuredWidth() > maxWidth) {
                maxWidth = childView.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    public class CloseButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The VIP center opens on every tap, before the listener runs.
            IntentLauncher.openVipCenter(getContext(), advId);
            if (onCloseClickListener != null) {
                onCloseClickListener.onCloseClick();
            }
        }
    }

    public void setCloseIsShow(boolean isShow) {
        this.closeIsShow = isShow;
        // Uses the same remove-then-add step as onWindowFocusChanged, then requests a redraw so
        // the change shows.
        if (closeImageView != null && isShow) {
            try {
                removeView(closeImageView);
            }catch (Exception e){
            }
            addView(closeImageView, closeLayoutParams);
        } else if (closeImageView != null) {
            removeView(closeImageView);
        }
        postInvalidate();
    }

    public void setColseIcon(@DrawableRes int closeIconRes) {
        this.closeIconRes = closeIconRes;
        // Updates the existing view directly; the new icon is kept in the field as well, but
        // setupCloseView is not re-run.
        closeImageView.setImageResource(closeIconRes);
    }

}
