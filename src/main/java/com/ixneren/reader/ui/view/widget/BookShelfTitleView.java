/*
 * Builds a title bar in code as a vertical LinearLayout. On API 19 and above it first adds a
 * spacer as tall as the status bar, then a RelativeLayout row of fixed bar height. That row holds
 * a left action view with a badge, up to four right image-text views chained leftward from the
 * right edge, a centred title and a left text. Every setter that changes a side view's content or
 * visibility ends by calling updateLayoutWidths, which resizes the title, or a custom view that
 * replaces it, from the space the visible sides take. Clicks on the side views and on a lazily
 * created bubble go through one onClick to an OnTitleBarClickListener. The bubble's shake
 * animation keeps restarting until stopBubbleAnimation clears it.
 */
package com.ixneren.reader.ui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.ui.util.StatusBarUtils2;
import com.ixneren.reader.ui.view.BadgeView;
import com.cysanor.voicebook.common.view.TitleBarActionView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

public class BookShelfTitleView extends LinearLayout implements View.OnClickListener {

    /**
     * Row of barHeight height below the status bar spacer; the badge, every side view, the title,
     * the tip image and the bubble are added to it.
     */
    private RelativeLayout contentLayout;
    /**
     * Kept so updateLayoutWidths can change the title width in place and reapply it.
     */
    private RelativeLayout.LayoutParams titleParams;
    private RelativeLayout.LayoutParams leftTextParams;
    /**
     * Null until setCustomView runs; updateLayoutWidths only sizes a custom view once both this
     * and customView are set.
     */
    private RelativeLayout.LayoutParams customParams;
    private BadgeView badgeView;
    private TextView titleView;
    private TextView leftTextView;
    private TitleBarActionView leftView;
    private ImageView tipImage;
    private TextView bubbleView;
    private View customView;
    private ImageTextView rightView;
    private ImageTextView rightView2;
    private ImageTextView rightView3;
    private ImageTextView rightView4;
    private View statusBarView;

    private OnTitleBarClickListener clickListener;

    /**
     * Non-null while the shake loop is active: startBubbleAnimation returns early when it is set,
     * and the end listener restarts the animation only while it is non-null.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Chooses how the custom view is placed and sized: centred with a width symmetric on both
     * sides, or left-aligned right after the left side.
     */
    private boolean centerTitle = true;

    private int sidePadding;
    private int titleColor;
    private int titleSize;
    /**
     * Device screen width in pixels from DeviceInfo2, not the parent's measured width; it is the
     * bar's own width and the base of every title width calculation.
     */
    private int screenWidth;
    private int barHeight;
    /**
     * Stays 0 below API 19, so the bar's total height is then just barHeight.
     */
    private int statusBarHeight;

    /**
     * A null listener is allowed; onClick then ignores every click.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * onRightClick receives 0 for rightView through 3 for rightView4; both left views report
     * through onLeftClick.
     */
    public interface OnTitleBarClickListener {
        public void onLeftClick();

        public void onRightClick(int index);

        public void onBubbleClick();
    }

    /**
     * No-op implementation, so a caller overrides only the callbacks it needs.
     */
    public static class TitleBarClickAdapter implements OnTitleBarClickListener {

        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick(int index) {
        }

        @Override
        public void onBubbleClick() {
        }

    }

    public BookShelfTitleView(Context context) {
        this(context, null);
    }

    public BookShelfTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here; attrs and defStyle reach only the superclass, and no
     * custom attributes are read.
     */
    public BookShelfTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        centerTitle = true;
        this.setOrientation(LinearLayout.VERTICAL);
        // Row height and all other sizes are read once here, so later resource or screen changes
        // are not picked up by an existing bar.
        barHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_50);// 标题高度
        screenWidth = DeviceInfo2.getScreenSize().first;// 屏幕宽度
        sidePadding = context.getResources().getDimensionPixelSize(R.dimen.title_bar_search_padding_lr);
        titleColor = context.getResources().getColor(com.cysanor.player.R.color.color_title_bar_txt);
        titleSize = context.getResources().getDimensionPixelSize(R.dimen.title_bar_title_size);
        //状态栏高度
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // The spacer is added before the content row, so the vertical orientation puts it on top;
        // on older API levels there is no spacer and statusBarHeight stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = DeviceInfo2.getStatusBarHeight();
            statusBarView = new View(context);
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            this.addView(statusBarView, statusBarParams);
            // The spacer gets a black tint at alpha 30 of 255 only when StatusBarUtils2 reports
            // fallback; otherwise it shows this bar's own background colour.
            if (StatusBarUtils2.isStatusBarFallback()) {
                statusBarView.setBackgroundColor(Color.argb(30, 0, 0, 0));
            }
        }
        // Either way the bar is forced to screen width and barHeight plus statusBarHeight; with
        // 150 and 63, that is 213 px tall.
        if (params == null) {
            params = new ViewGroup.LayoutParams(screenWidth, barHeight + statusBarHeight);
        } else {
            params.width = screenWidth;
            params.height = barHeight + statusBarHeight;
        }
        this.setLayoutParams(params);
        this.setBackgroundColor(getResources().getColor(R.color.color_act_bg));
        //创建内容容器
        contentLayout = new RelativeLayout(context);
        contentLayout.setPadding(sidePadding, 0, sidePadding, 0);

        // The content row takes the full width and exactly barHeight, leaving the spacer's height
        // above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), barHeight);
        addView(contentLayout, lp);
        //创建各种控件
        initChildViews();
    }

    /**
     * Ids are set on the left view and the right views before any rule points at them, because the
     * badge aligns to title_left_view and each right view after the first is placed LEFT_OF the
     * one before it.
     */
    private void initChildViews() {
        //左边icontext
        leftView = new TitleBarActionView(getContext());
        leftView.setId(R.id.title_left_view);
        // The side views start GONE, so they reserve no space in updateLayoutWidths until a setter
        // makes them visible.
        leftView.setVisibility(View.GONE);
        leftView.setOnClickListener(this);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentLayout.addView(leftView, leftParams);

        badgeView = new BadgeView(getContext());
        badgeView.setId(R.id.tv_bottom_red_dot);
        badgeView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The badge is pinned to leftView's top-right corner, moved 3 dp down and pushed 4 dp past
        // the right edge by a negative margin, so it overlaps the corner.
        positionParams.addRule(RelativeLayout.ALIGN_TOP, R.id.title_left_view);
        positionParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.title_left_view);
        positionParams.topMargin = DeviceInfo2.dpToPx(3);
        positionParams.rightMargin = -DeviceInfo2.dpToPx(4);
        badgeView.setLayoutParams(positionParams);
        contentLayout.addView(badgeView, positionParams);
        badgeView.setMin2(14);
        // Oval badge background in the highlight colour with a 1 dp white ring.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(getResources().getColor(R.color.highlight));
        gradientDrawable.setStroke(DeviceInfo2.dpToPx(1), getResources().getColor(R.color.white));
        badgeView.setBackgroundDrawable(gradientDrawable);
        //右边icontext
        rightView = new ImageTextView(getContext());
        rightView.setId(R.id.title_right_view);
        rightView.setVisibility(View.GONE);
        rightView.setOnClickListener(this);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        // rightView anchors the chain at the parent's right edge; rightView2 to rightView4 each
        // sit LEFT_OF the previous one.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(rightView, rightParams);
        //右边icontext2
        rightView2 = new ImageTextView(getContext());
        rightView2.setId(R.id.title_right_view_2);
        rightView2.setVisibility(View.GONE);
        rightView2.setOnClickListener(this);
        RelativeLayout.LayoutParams right2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        right2Params.addRule(RelativeLayout.LEFT_OF, R.id.title_right_view);
        right2Params.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(rightView2, right2Params);
        //右边icontext3
        rightView3 = new ImageTextView(getContext());
        rightView3.setId(R.id.title_right_view_3);
        rightView3.setVisibility(View.GONE);
        rightView3.setOnClickListener(this);
        RelativeLayout.LayoutParams right3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        right3Params.addRule(RelativeLayout.LEFT_OF, R.id.title_right_view_2);
        right3Params.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(rightView3, right3Params);
        //右边icontext4
        rightView4 = new ImageTextView(getContext());
        rightView4.setId(R.id.title_right_view_4);
        rightView4.setVisibility(View.GONE);
        rightView4.setOnClickListener(this);
        RelativeLayout.LayoutParams right4Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        right4Params.addRule(RelativeLayout.LEFT_OF, R.id.title_right_view_3);
        right4Params.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(rightView4, right4Params);
        //标题文本
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The starting width is screenWidth minus two bar heights, for example 1080 - 2 * 150 =
        // 780; the first updateLayoutWidths call replaces it.
        titleParams = new RelativeLayout.LayoutParams(screenWidth - barHeight * 2, barHeight);
        // The title is only centred horizontally; its height equals the row, so gravity CENTER
        // centres the text vertically too.
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(titleView, titleParams);
        //左边文本
        leftTextView = new TextView(getContext());
        leftTextView.setId(R.id.title_left_text_view);
        leftTextView.setOnClickListener(this);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        leftTextView.setTextColor(titleColor);
        leftTextView.setGravity(Gravity.CENTER);
        leftTextView.setSingleLine(true);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        leftTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(leftTextView, leftTextParams);

        badgeView.setVisibility(View.GONE);
    }

    /**
     * Replaces the title with a caller's view. A previous custom view and the title view are
     * removed from the row. The titleView field stays set, so title setters still change a view
     * that is no longer shown. fullHeight picks barHeight or the search-bar height dimension, and
     * the width is recomputed at the end.
     */
    public void setCustomView(View customView, boolean fullHeight, boolean centerTitle) {
        if (this.customView != null) {
            contentLayout.removeView(this.customView);
        }
        this.centerTitle = centerTitle;
        this.customView = customView;
        contentLayout.removeView(titleView);
        // The starting width matches the title's; updateLayoutWidths at the end of this method
        // overwrites it.
        customParams = new RelativeLayout.LayoutParams(screenWidth - barHeight * 2, barHeight);
        if (centerTitle) {
            customParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            customParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            customParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (fullHeight) {
            customParams.height = barHeight;
        } else {
            customParams.height = getResources().getDimensionPixelSize(R.dimen.title_bar_search_height);
        }
        contentLayout.addView(customView, customParams);
        updateLayoutWidths();
    }

    public void setLeftTitle(String title) {
        if (leftTextView != null) {
            leftTextView.setText(title);
        }
    }

    public void setLeftTitleColor(int color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    /**
     * Returns the live view; changing its text or visibility directly skips updateLayoutWidths.
     */
    public TextView getmLeftTitleView() {
        return leftTextView;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitle(int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    /**
     * The trimmed title text, or an empty string when titleView is null.
     */
    public String getTitle() {
        if (titleView != null) {
            return titleView.getText().toString().trim();
        }
        return "";
    }

    /**
     * Each left setter clears the other kind of content (text or image) so only one shows, forces
     * the view visible, and then recomputes widths because leftView's content width changed.
     */
    public void setLeftDrawable(int iconRes) {
        if (leftView != null) {
            leftView.setImageResource(iconRes);
            leftView.setText("");
            leftView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    //设置左边圆角图标
    public void setLeftRoundImage(Bitmap bitmap) {
        if (leftView != null) {
            leftView.setIconBitmap(bitmap);
            leftView.setText("");
            leftView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setLeftRoundImage(int iconRes) {
        if (leftView != null) {
            leftView.setIconResource(iconRes);
            leftView.setText("");
            leftView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setLeftText(int textRes) {
        if (leftView != null) {
            leftView.setImageDrawable(null);
            leftView.setTextResource(textRes);
            leftView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setLeftVisibility(int visibility) {
        // Skips the relayout when the visibility is unchanged, or when the view is null.
        if (leftView == null || visibility == leftView.getVisibility()) {
            return;
        }
        leftView.setVisibility(visibility);
        updateLayoutWidths();
    }

    public void setRightImageText(int iconRes, String text) {
        if (rightView != null) {
            rightView.setImageText(iconRes, text);
            rightView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRightText(int textRes) {
        setRightText(getContext().getString(textRes));
    }

    public void setRightText(String text) {
        if (rightView != null) {
            // Passes 0 as the icon resource together with the text.
            rightView.setImageText(0, text);
            rightView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    /**
     * Differs from setRightNormalText only in the boolean passed to ImageTextView.setText.
     */
    public void setRightCancleText(String text) {
        if (rightView != null) {
            rightView.setText(text, true);
            rightView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRightNormalText(String text) {
        if (rightView != null) {
            rightView.setText(text, false);
            rightView.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRightVisibility(int visibility) {
        if (rightView == null || rightView.getVisibility() == visibility) {
            return;
        }
        rightView.setVisibility(visibility);
        updateLayoutWidths();
    }

    public void setRight2ImageText(int iconRes, String text) {
        if (rightView2 != null) {
            rightView2.setImageText(iconRes, text);
            rightView2.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    /**
     * Same as setRight2ImageText but text-only: the string resource is resolved here and passed
     * with icon 0.
     */
    public void setRight2Text(int textRes) {
        if (rightView2 != null) {
            rightView2.setImageText(0, getContext().getString(textRes));
            rightView2.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRight2Visibility(int visibility) {
        if (rightView2 == null || rightView2.getVisibility() == visibility) {
            return;
        }
        rightView2.setVisibility(visibility);
        updateLayoutWidths();
    }

    public void setRight3ImageText(int iconRes, String text) {
        if (rightView3 != null) {
            rightView3.setImageText(iconRes, text);
            rightView3.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRight4ImageText(int iconRes, String text) {
        if (rightView4 != null) {
            rightView4.setImageText(iconRes, text);
            rightView4.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRight3Text(int textRes) {
        if (rightView3 != null) {
            rightView3.setImageText(0, getContext().getString(textRes));
            rightView3.setVisibility(View.VISIBLE);
            updateLayoutWidths();
        }
    }

    public void setRight3Visibility(int visibility) {
        if (rightView3 == null || rightView3.getVisibility() == visibility) {
            return;
        }
        rightView3.setVisibility(visibility);
        updateLayoutWidths();
    }

    public void setRight4Visibility(int visibility) {
        if (rightView4 == null || rightView4.getVisibility() == visibility) {
            return;
        }
        rightView4.setVisibility(visibility);
        updateLayoutWidths();
    }

    /**
     * leftSpace is sidePadding plus the left view's content width and the left text's measured
     * width. rightSpace is sidePadding plus the measured width of each visible right view. A view
     * that is INVISIBLE reserves no space here, just as one that is GONE. The title always gets
     * the wider side subtracted on both sides, so it stays centred on screen.
     */
    private void updateLayoutWidths() {
        int leftSpace = sidePadding;
        if (leftView != null && leftView.getVisibility() == View.VISIBLE) {
            // The left view's width comes from its own getContentWidth instead of a measure pass.
            leftSpace += leftView.getContentWidth();
        }
        int rightSpace = sidePadding;
        if (rightView != null && rightView.getVisibility() == View.VISIBLE) {
            // Each side view is measured here, so one that has not been laid out yet (as while the
            // screen is created) still counts with its content width.
            rightView.measure(0, 0);
            rightSpace += rightView.getMeasuredWidth();
        }
        if (rightView2 != null && rightView2.getVisibility() == View.VISIBLE) {
            rightView2.measure(0, 0);
            rightSpace += rightView2.getMeasuredWidth();
        }
        if (rightView3 != null && rightView3.getVisibility() == View.VISIBLE) {
            rightView3.measure(0, 0);
            rightSpace += rightView3.getMeasuredWidth();
        }

        if (rightView4 != null && rightView4.getVisibility() == View.VISIBLE) {
            rightView4.measure(0, 0);
            rightSpace += rightView4.getMeasuredWidth();
        }
        if (leftTextView != null && leftTextView.getVisibility() == View.VISIBLE) {
            leftTextView.measure(0, 0);
            leftSpace += leftTextView.getMeasuredWidth();
        }

        // Example: screenWidth 1080 and sidePadding 30; a left icon 120 wide gives leftSpace 150,
        // and right views 100 and 90 wide give rightSpace 220. empty is then 220, and the title
        // width is 1080 - 440 - 20 = 620.
        int empty = Math.max(leftSpace, rightSpace);

        if (titleView != null) {
            titleParams.width = screenWidth - empty * 2 - 20;
            titleView.setLayoutParams(titleParams);
        }
        if (customView != null && customParams != null) {
            if (centerTitle) {
                customParams.width = screenWidth - empty * 2 - 20;
            } else {
                // A left-aligned custom view takes whatever both sides leave: with 150 and 220
                // that is 1080 - 370 - 20 = 690, starting leftSpace in from the row's left
                // padding.
                customParams.width = screenWidth - leftSpace - rightSpace - 20;
                // When no right view is visible but the left side is occupied, sidePadding is
                // taken off once more; for example, left 150 and right 30 give 880 - 30 = 850.
                if (rightSpace == sidePadding && leftSpace > sidePadding) {
                    customParams.width -= sidePadding;
                }
                customParams.leftMargin = leftSpace;
            }
            customView.setLayoutParams(customParams);
        }
    }

    /**
     * The tip is created once and its margins fixed at that moment, so later changes to the left
     * icon do not move it; without a left view nothing happens.
     */
    public void showTipImage() {
        if (leftView != null) {
            if (tipImage == null) {
                tipImage = new ImageView(getContext());
                tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
                tipImage.setImageResource(R.drawable.new_msg_tip);
                int size = getResources().getDimensionPixelSize(R.dimen.title_bar_tips_width);
                // No alignment rules are added, so the margins are measured from the row's
                // top-left padding corner.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                Drawable drawable = leftView.getDrawable();
                if (drawable != null) {
                    // With leftView.getContentWidth() at 120 and an icon 48 wide, the margin is 120 - (120 - 48)
                    // / 2 = 84.
                    params.leftMargin = leftView.getContentWidth() - (leftView.getContentWidth() - drawable.getIntrinsicWidth()) / 2;
                    // Centres the tip with the icon vertically: with barHeight 150 and an icon 48
                    // high, (150 - 48) / 2 = 51.
                    params.topMargin = (barHeight - drawable.getIntrinsicHeight()) / 2;
                } else {
                    // Without an icon, the tip goes right after the left view's content, 10 px
                    // from the top.
                    params.leftMargin = leftView.getContentWidth();
                    params.topMargin = 10;
                }
                contentLayout.addView(tipImage, params);
            }
            tipImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideTipImage() {
        if (tipImage != null) {
            tipImage.setVisibility(View.GONE);
        }
    }

    public void setBadgeCount(int num) {
        if (badgeView != null) {
            badgeView.setBadgeCount(num);
        }
    }

    // 显示提示气泡
    public void showBubble(String text) {
        if (bubbleView == null) {
            bubbleView = new TextView(getContext());
            bubbleView.setBackgroundResource(R.drawable.bg_btn_theme_solid);
            bubbleView.setPadding(DeviceInfo2.dpToPx(15), DeviceInfo2.dpToPx(3),
                    DeviceInfo2.dpToPx(15), DeviceInfo2.dpToPx(3));
            bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            bubbleView.setTextColor(getContext().getResources().getColor(R.color.white));
            bubbleView.setGravity(Gravity.CENTER);
            bubbleView.setOnClickListener(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Placed right of leftView with a 10 dp gap and centred vertically; its clicks reach
            // onBubbleClick.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.title_left_view);
            params.setMargins(DeviceInfo2.dpToPx(10), 0, 0, 0);
            contentLayout.addView(bubbleView, params);
        }
        bubbleView.setText(text);
        bubbleView.setVisibility(View.VISIBLE);
    }

    public void hideBubble() {
        if (bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    //启动 bubble 震动
    public void startBubbleAnimation() {
        if (shakeAnimator != null) {
            return;
        }
        shakeAnimator = ObjectAnimator.ofFloat(bubbleView, TRANSLATION_X, 0.0f, -15.0f, 0.0f, 15.0f,
                0.0f, -15.0f, 0.0f, 15.0f, 0.0f);
        shakeAnimator.setDuration(2500);
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarts only while the field is set; stopBubbleAnimation clears it to break the
                // loop.
                if (shakeAnimator != null) {
                    shakeAnimator.setStartDelay(10000);
                    shakeAnimator.start();
                }
            }
        });
        shakeAnimator.start();
    }

    //停止bubble 震动
    public void stopBubbleAnimation() {
        if (shakeAnimator != null) {
            // end() jumps to the last keyframe, translation 0, and fires onAnimationEnd, whose
            // listener schedules another run because the field is still set. cancel() then stops
            // that run, and the listeners are removed before the field is cleared.
            shakeAnimator.end();
            shakeAnimator.cancel();
            shakeAnimator.removeAllListeners();
            shakeAnimator = null;
        }
        if (bubbleView != null) {
            bubbleView.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        // Matches the view by reference; leftView and leftTextView both map to onLeftClick, and
        // the right views map to indexes 0 to 3.
        if (v == leftView) {
            clickListener.onLeftClick();
        } else if (v == leftTextView) {
            clickListener.onLeftClick();
        } else if (v == rightView) {
            clickListener.onRightClick(0);
        } else if (v == rightView2) {
            clickListener.onRightClick(1);
        } else if (v == rightView3) {
            clickListener.onRightClick(2);
        } else if (v == rightView4) {
            clickListener.onRightClick(3);
        } else if (v == bubbleView) {
            clickListener.onBubbleClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the direct children, the status bar spacer and the content row, and drops the
        // listener so no later click is reported.
        removeAllViews();
        clickListener = null;
    }

}
