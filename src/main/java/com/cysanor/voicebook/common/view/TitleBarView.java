/*
 * Builds a fixed-height app bar: an optional status-bar spacer, then a row with a left action, up
 * to two right actions, and either a centered title or a search box. Child views are created
 * lazily by the ensure… helpers or the show… methods and kept in fields, so most setters first
 * ensure the view exists and then call refreshLayout. refreshLayout is the one place that turns
 * the visible actions into widths and margins for the title and search views, and every setter
 * that changes an action's content or visibility ends with it. Taps from the actions, the title
 * and both search boxes all go to one OnTitleBarClickListener.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.util.AndroidUtils;

public class TitleBarView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private TitleBarActionView leftAction;
    private TitleBarActionView rightAction;
    private TitleBarActionView rightSecondAction;
    private TitleInputView inputView;
    private TitleInputShowView inputShowView;
    /**
     * Same object that ensureTitleView passes to addView, so refreshLayout resizes the title by
     * changing it; a new one is made whenever titleView is rebuilt.
     */
    private FrameLayout.LayoutParams titleParams;
    private int barHeight;
    private int titleSize;
    /**
     * Shared by both right actions: each right setter overwrites it first (tips width, the
     * standard margin, or 0). refreshLayout applies the latest value to rightAction and subtracts
     * it from the title and search widths, so changing it for one action also moves the other.
     */
    private int rightMargin;
    private int screenWidth;
    private int searchPadding;
    private int titleColor;
    /**
     * Stays 0 below KitKat, where no spacer is added; every child's topMargin adds it so content
     * sits below the spacer.
     */
    private int statusBarHeight;
    /**
     * Only setRightCenter turns this on; until then onClick ignores taps on the title.
     */
    private boolean titleClickable = false;
    private OnTitleBarClickListener clickListener;
    private ImageView newMsgTip;
    private ImageView vipBadge;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Reads dimensions once; screenWidth is captured here and not refreshed, so all later width
     * math uses the screen width at construction.
     */
    private void initialize(Context context) {
        barHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        screenWidth = AndroidUtils.getScreenSize().first;
        searchPadding = context.getResources().getDimensionPixelSize(R.dimen.title_bar_search_padding_lr);
        rightMargin = context.getResources().getDimensionPixelSize(R.dimen.title_bar_rigth_margin);
        titleColor = context.getResources().getColor(R.color.common_title_txt_color);
        titleSize = context.getResources().getDimensionPixelSize(R.dimen.title_bar_title_size);
        ViewGroup.LayoutParams params = getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AndroidUtils.getStatusBarHeight(context);
            View statusBarView = new View(context);
            // The spacer is transparent when isScreenStatusOn returns true, otherwise it is filled
            // with the night-mode color.
            statusBarView.setBackgroundColor(CommonApp.getInstance().isScreenStatusOn() ? context.getResources().getColor(R.color.transparent)
                    : context.getResources().getColor(R.color.read_night_mode_color2));
            addView(statusBarView, new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        // Sizes the bar to full screen width and bar plus spacer height, e.g. 144 + 72 = 216 px;
        // params a parent assigns later replace these, and refreshLayout only raises the height
        // back to that minimum.
        if (params == null) {
            params = new ViewGroup.LayoutParams(screenWidth, barHeight + statusBarHeight);
        } else {
            params.width = screenWidth;
            params.height = barHeight + statusBarHeight;
        }
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 点击事件的回调监听
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        clickListener = listener;
    }
    /**
     * Includes the spacer, so it equals barHeight below KitKat.
     */
    public int getRealHeight(){
        return  barHeight + statusBarHeight;
    }
    @Override
    public void onClick(View v) {
        // Dispatches by identity against the stored views; the search boxes set their own
        // listeners and do not come through here.
        if (clickListener != null) {
            if (v == leftAction) {
                clickListener.onLeftClick();
            } else if (v == rightAction) {
                clickListener.onRightClick();
            } else if (v == rightSecondAction) {
                clickListener.onRightSecondClick();
            } else if (v == titleView && titleClickable) {
                clickListener.onTitleClick();
            }
        }
    }

    /**
     * Builds the title once, initially leaving a bar-height slot per side (e.g. 1080 − 2 × 144 =
     * 792 px), below the spacer. The second check re-adds a detached title; the show… methods null
     * the field instead, so the next call builds a fresh view and fresh titleParams.
     */
    private void ensureTitleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setTextColor(titleColor);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleParams = new FrameLayout.LayoutParams(screenWidth - barHeight * 2, barHeight);
            titleParams.topMargin = statusBarHeight;
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        if (titleView.getParent() == null) {
            addView(titleView, titleParams);
        }
    }

    /**
     * Starts INVISIBLE so nothing shows until a setter makes it VISIBLE, yet it still counts in
     * refreshLayout, which skips only GONE views. It sits 10 dp from the left edge under the
     * spacer.
     */
    private void ensureLeftAction(int type) {
        if (leftAction == null) {
            leftAction = new TitleBarActionView(getContext());
            leftAction.setVisibility(INVISIBLE);
            leftAction.setOnClickListener(this);
        }
        if (leftAction.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
            params.gravity = Gravity.LEFT;
            params.topMargin = statusBarHeight;
            params.leftMargin = (int) AndroidUtils.dpToPx(getContext(), 10);
            addView(leftAction, params);
        }
    }

    /**
     * Makes the title tappable and draws the arrow resource at its intrinsic size to the right of
     * the text, 8 dp away. Width switches to wrap content, but a later refreshLayout writes a
     * fixed width back into the same titleParams.
     */
    public void setRightCenter(int arrow) {
        titleClickable = true;

        ensureTitleView();
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(params);

        Drawable drawable = getResources().getDrawable(arrow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding((int) AndroidUtils.dpToPx(getContext(), 8));
        titleView.setOnClickListener(this);
    }
    /**
     * Type 0 selects rightAction and any other value selects rightSecondAction; the local is
     * written back so a newly built view is kept. Both sit at the right edge with the rightMargin
     * current when first added.
     */
    private void ensureRightAction(int type) {
        TitleBarActionView actionView = type == 0 ? rightAction : rightSecondAction;
        if (actionView == null) {
            actionView = new TitleBarActionView(getContext());
            actionView.setVisibility(INVISIBLE);
            actionView.setOnClickListener(this);
        }
        if (actionView.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
            params.gravity = Gravity.RIGHT;
            params.topMargin = statusBarHeight;
            params.rightMargin = rightMargin;
            addView(actionView, params);
        }
        if (type == 0) {
            rightAction = actionView;
        } else {
            rightSecondAction = actionView;
        }
    }

    /**
     * Creates or re-adds the title if a search view replaced it; the text stays on one line and is
     * ellipsized at the end.
     */
    public void setTitle(CharSequence text) {
        ensureTitleView();
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitle(int resId) {
        ensureTitleView();
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleTextColor(int color) {
        ensureTitleView();
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Null after a show… method removed the title and before the next setTitle.
     */
    public CharSequence getTitle() {
        return titleView == null ? null : titleView.getText();
    }

    public String getLeftText() {
        return leftAction == null ? null : leftAction.getText();
    }

    public String getRightText() {
        return rightAction == null ? null : rightAction.getText();
    }


    /**
     * 显示书搜索输入框
     */
    public void showSearchInput(String content, boolean defaultSearch) {
        showEditableInput(content, defaultSearch, false);
    }
    /**
     * Replaces the title and any editable input with the read-only hint box, created only once;
     * taps on it are reported as onTitleClick.
     */
    public void showSearchHint(String content, boolean asHint) {
        if(titleView != null && titleView.getParent() != null) {
            removeView(titleView);
            titleView = null;
        }
        if(inputView != null && inputView.getParent() != null) {
            removeView(inputView);
            inputView = null;
        }
        if (inputShowView == null) {
            inputShowView = new TitleInputShowView(getContext());
            int height = getResources().getDimensionPixelSize(R.dimen.title_bar_search_height);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            // Centers the box vertically in the bar below the spacer, e.g. (144 − 96) / 2 + 72 =
            // 96 px; refreshLayout sets its width and left margin.
            params.topMargin = (barHeight - height) / 2 + statusBarHeight;
            params.leftMargin = (int) AndroidUtils.dpToPx(getContext(), 10);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(inputShowView, params);
            inputShowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onTitleClick();
                    }
                }
            });
        }
        // Runs on every call, so repeat calls only update the content of the existing box.
        inputShowView.setInputContent(content,asHint);
        refreshLayout();
    }
    /**
     * 显示可编辑的输入框
     */
    public void showEditableInput(String content, boolean defaultSearch, boolean asHint) {
        // Unlike showSearchHint, this leaves an existing hint box in place and removes only the
        // title.
        if (titleView != null && titleView.getParent() != null) {
            removeView(titleView);
            titleView = null;
        }
        if (inputView == null) {
            // defaultSearch is used only when the input is first built; later calls reuse it and
            // ignore the flag.
            inputView = new TitleInputView(getContext(), defaultSearch);
            int height = getResources().getDimensionPixelSize(R.dimen.title_bar_search_height);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.topMargin = (barHeight - height) / 2 + statusBarHeight;
            params.leftMargin = (int) AndroidUtils.dpToPx(getContext(), 10);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(inputView, params);
            inputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTitleClick();
                    }
                }
            });
        }
        inputView.applyText(content, asHint);
        refreshLayout();
    }

    /**
     * Always applies the text as a hint, and does nothing until showEditableInput has created the
     * input.
     */
    public void setSearchText(String text) {
        if (inputView != null) {
            inputView.applyText(text, true);
        }
    }
    public void updateSearchText(String text, boolean asHint) {
        if (inputView != null) {
            inputView.applyText(text, asHint);
        }
    }
    public void focusSearchInput() {
        if (inputView != null) {
            inputView.showKeyboard();
        }
    }

    /**
     * Works only after showEditableInput; an input rebuilt after removeSearchViews needs the
     * listener set again.
     */
    public void setInputListener(TitleInputListener listener) {
        if (inputView != null) {
            inputView.setInputListener(listener);
        }
    }

    /**
     * Null when no editable input exists.
     */
    public String getSearchKeyword() {
        return inputView == null ? null : inputView.getText();
    }

    /**
     * 搜索界面的所有view移除
     */
    public void removeSearchViews() {
        // Removed views are nulled so the next show… call builds new ones; the title comes back
        // only when setTitle is called.
        if (inputView != null && inputView.getParent() != null) {
            removeView(inputView);
            inputView = null;
        }
        if (inputShowView != null && inputShowView.getParent() != null) {
            removeView(inputShowView);
            inputShowView = null;
        }
    }
    public void removeSearchHint() {
        if (inputShowView != null && inputShowView.getParent() != null) {
            removeView(inputShowView);
            inputShowView = null;
        }
    }

    /**
     * Clears the text so only the icon counts toward the action's content width used by
     * refreshLayout.
     */
    public void setLeftDrawable(int resId) {
        ensureLeftAction(0);
        leftAction.setImageResource(resId);
        leftAction.setText("");
        leftAction.setVisibility(VISIBLE);
        refreshLayout();
    }

    public void setLeftRoundImage(final Bitmap cover) {
        ensureLeftAction(0);
        leftAction.setIconBitmap(cover);
        leftAction.setText("");
        leftAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    public void setLeftRoundImage(int res) {
        ensureLeftAction(0);
        leftAction.setIconResource(res);
        leftAction.setText("");
        leftAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    /**
     * Clears the image so only the text is measured.
     */
    public void setLeftText(String text) {
        ensureLeftAction(1);
        leftAction.setImageDrawable(null);
        leftAction.setText(text);
        leftAction.setTextColorResource(R.color.common_title_input_txt_color);
        leftAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size);
        leftAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    /**
     * Expects leftAction from an earlier setLeft… call; it does not create one.
     */
    public void setLeftTextSizeSmall(){
        leftAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size_left);
        refreshLayout();
    }
    public void setLeftText(int resId) {
        setLeftText(getContext().getString(resId));
    }


    /**
     * Sets the shared margin to the tips width before adding, so the main right action keeps that
     * gap from the edge.
     */
    public void setRightDrawable(int resId) {
        rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_tips_width);
        ensureRightAction(0);
        rightAction.setImageResource(resId);
        rightAction.setText("");
        rightAction.setVisibility(VISIBLE);
        refreshLayout();
    }

    public void setRightText(int resId) {
        rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_rigth_margin);
        ensureRightAction(0);
        rightAction.setImageDrawable(null);
        rightAction.setTextResource(resId);
        rightAction.setTextColorResource(R.color.common_title_txt_pre_color);
        rightAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size);
        rightAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    public void setRightTextAndColor(int resId,int color) {
        rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_rigth_margin);
        ensureRightAction(0);
        rightAction.setImageDrawable(null);
        rightAction.setTextResource(resId);
        rightAction.setTextColorResource(color);
        rightAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size);
        rightAction.setVisibility(VISIBLE);
        refreshLayout();
    }


    /**
     * Sets the shared margin to 0, which also moves rightAction and widens the title and search
     * box on the refresh.
     */
    public void setRight2Drawable(int resId) {
        rightMargin = 0;
        ensureRightAction(1);
        rightSecondAction.setImageResource(resId);
        rightSecondAction.setText("");
        rightSecondAction.setVisibility(VISIBLE);
        refreshLayout();
    }

    public void setRight2Text(int resId) {
        rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_rigth_margin);
        ensureRightAction(1);
        rightSecondAction.setImageDrawable(null);
        rightSecondAction.setTextResource(resId);
        rightSecondAction.setTextStyle(Typeface.NORMAL);
        rightSecondAction.setTextColorResource(R.color.common_title_input_txt_color);
        rightSecondAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size);
        rightSecondAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    public void setRight2TextAndColor(int resId,int color) {
        rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_rigth_margin);
        ensureRightAction(1);
        rightSecondAction.setImageDrawable(null);
        rightSecondAction.setTextResource(resId);
        rightSecondAction.setTextStyle(color);
        rightSecondAction.setTextColorResource(R.color.common_title_input_txt_color);
        rightSecondAction.setTextSizeResource(R.dimen.title_bar_btn_txt_size);
        rightSecondAction.setVisibility(VISIBLE);
        refreshLayout();
    }
    /**
     * GONE frees the left space in refreshLayout while INVISIBLE keeps it reserved; does nothing
     * if no left action exists.
     */
    public void setLeftVisibility(int visible) {
        if (leftAction != null) {
            leftAction.setVisibility(visible);
            refreshLayout();
        }
    }

    public void setRightVisibility(int visible) {
        if (rightAction != null) {
            rightAction.setVisibility(visible);
            refreshLayout();
        }
    }

    public void setRight2Visibility(int visible) {
        if (rightSecondAction != null) {
            rightSecondAction.setVisibility(visible);
            refreshLayout();
        }
    }

    // Recomputes the widths and margins of the title and search views from the visible action views
    private void refreshLayout() {
        // The left reserve is the action width plus its 10 dp margin, or searchPadding without a
        // left action, e.g. 60 + 30 = 90 px at density 3.
        int left = 0;
        if (leftAction != null && leftAction.getVisibility() != View.GONE) {
            left = leftAction.getContentWidth() + (int) AndroidUtils.dpToPx(getContext(), 10);
        } else {
            left += searchPadding;
        }

        boolean hasRight = false;
        boolean hasRightSecond = false;
        int right = 0;
        if (rightAction != null && rightAction.getVisibility() != View.GONE) {
            hasRight = true;
            right += rightAction.getContentWidth();
        }
        if (rightSecondAction != null && rightSecondAction.getVisibility() != View.GONE) {
            hasRightSecond = true;
            right += rightSecondAction.getContentWidth();
        }
        // The right reserve always adds searchPadding to the action widths, e.g. 80 + 40 = 120 px
        // with one action.
        right += searchPadding;

        // Both actions use Gravity.RIGHT, so rightAction is pushed left by the second action's
        // width to avoid overlapping it.
        if (hasRight) {
            LayoutParams params = (LayoutParams) rightAction.getLayoutParams();
            if (hasRightSecond) {
                params.rightMargin = rightMargin + rightSecondAction.getContentWidth();
            } else {
                params.rightMargin = rightMargin;
            }
            rightAction.setLayoutParams(params);
        }

        // The title is centered, so it reserves the wider side on both edges: left 90 and right
        // 120 give maxSide 120 and width 1080 − 240 − 20 − 30 = 790 px with rightMargin 30.
        int maxSide = Math.max(Math.max(left, right), searchPadding);
        if (titleView != null) {
            titleParams.width = screenWidth - maxSide * 2 - 20 - rightMargin;
            titleView.setLayoutParams(titleParams);
        }

        if (inputView != null) {
            LayoutParams inputParams = (LayoutParams) inputView.getLayoutParams();
            // Search boxes are left-aligned after the left reserve and fill the rest, e.g. 1080 −
            // 90 − 120 − 30 = 840 px starting at x 90; rightMargin is subtracted only when a right
            // action is present.
            inputParams.width = screenWidth - left - right - (hasRight || hasRightSecond ? rightMargin : 0);
            inputParams.gravity = Gravity.LEFT;
            inputParams.leftMargin = left;
            inputView.setLayoutParams(inputParams);
        }

        if (inputShowView != null) {
            LayoutParams inputParams = (LayoutParams) inputShowView.getLayoutParams();
            inputParams.width = screenWidth - left - right - (hasRight || hasRightSecond ? rightMargin : 0);
            inputParams.gravity = Gravity.LEFT;
            inputParams.leftMargin = left;
            inputShowView.setLayoutParams(inputParams);
        }

        // Raises the height on the existing params object back to bar plus spacer if a parent set
        // it smaller.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height < barHeight + statusBarHeight) {
            params.height = barHeight + statusBarHeight;
        }
    }

    /**
     * Needs a left action. The dot is placed once from the action's content width at creation,
     * e.g. width 90 and size 12 give left 66 and top 24 plus the spacer, and it does not move if
     * the action changes later.
     */
    public void showNewMsgTip() {
        if (leftAction != null) {
            if (newMsgTip == null) {
                newMsgTip = new ImageView(getContext());
                newMsgTip.setScaleType(ImageView.ScaleType.FIT_XY);
                newMsgTip.setImageResource(R.drawable.icon_new_msg_tip);
                int size = getResources().getDimensionPixelSize(R.dimen.title_bar_tips_width);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                params.leftMargin = leftAction.getContentWidth() - size * 2;
                params.topMargin = size * 2 + statusBarHeight;
                addView(newMsgTip, params);
            }
            newMsgTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewMsgTip() {
        if (newMsgTip != null) {
            newMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * Works like showNewMsgTip, placed once: left is content width minus badge width, top is
     * content height plus spacer minus twice the badge height.
     */
    public void showVipBadge() {
        if (leftAction != null) {
            if (vipBadge == null) {
                vipBadge = new ImageView(getContext());
                vipBadge.setScaleType(ImageView.ScaleType.FIT_XY);
                vipBadge.setImageResource(R.drawable.icon_account_level_vip);
                int width = getResources().getDimensionPixelSize(R.dimen.title_bar_vip_width);
                int height = getResources().getDimensionPixelSize(R.dimen.title_bar_vip_height);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = leftAction.getContentWidth() - width;
                params.topMargin = leftAction.getContentHeight() + statusBarHeight - height * 2;
                addView(vipBadge, params);
            }
            vipBadge.setVisibility(View.VISIBLE);
        }
    }

    public void hideVipBadge() {
        if (vipBadge != null) {
            vipBadge.setVisibility(View.GONE);
        }
    }


    /**
     * Afterwards every tap is ignored, including the title callbacks from both search boxes.
     */
    public void clearClickListener() {
        clickListener = null;
    }


    /**
     * Nulls the field so a later setRight2… builds a fresh view, and refreshes so rightAction
     * loses the extra offset.
     */
    public void removeRight2Action(){
        if (rightSecondAction != null && rightSecondAction.getParent() != null) {
            removeView(rightSecondAction);
            rightSecondAction = null;
            refreshLayout();
        }
    }

    /**
     * onTitleClick also fires for taps on either search box.
     */
    public interface OnTitleBarClickListener {
        void onLeftClick();

        void onRightClick();

        void onRightSecondClick();

        void onTitleClick();
    }

    /**
     * Empty implementations so callers override only the callbacks they need.
     */
    public static class TitleBarClickListener implements OnTitleBarClickListener {

        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {

        }

        @Override
        public void onRightSecondClick() {

        }

        @Override
        public void onTitleClick() {

        }
    }
}
