package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mianfeia.book.R;

/**
 * Title bar: a left action, a centred title (or a custom centre view) and two right actions.
 * Right action 0 shows a drawable or a text, right action 1 a drawable; clicks report the index.
 */
public class TitleBarView extends FrameLayout implements View.OnClickListener {
    private ImageView leftView;
    private TextView titleView;
    private View centerView;
    private ImageView rightImage;
    private TextView rightText;
    private ImageView right2Image;
    private int barHeight;
    private boolean rightIsText;
    private TitleBarClickListener clickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = getResources().getDimensionPixelSize(R.dimen.ui_title_bar_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.ui_title_bar_padding);
        setMinimumHeight(barHeight);
        setBackgroundColor(Color.WHITE);

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftView.setPadding(padding, padding, padding, padding);
        leftView.setVisibility(GONE);
        leftView.setOnClickListener(this);
        addView(leftView, new LayoutParams(barHeight, barHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ui_title_bar_text_size));
        titleView.setTextColor(getResources().getColor(R.color.ui_title_bar_text));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        titleParams.leftMargin = barHeight;
        titleParams.rightMargin = barHeight;
        addView(titleView, titleParams);

        right2Image = new ImageView(context);
        right2Image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        right2Image.setPadding(padding, padding, padding, padding);
        right2Image.setVisibility(GONE);
        right2Image.setOnClickListener(this);
        LayoutParams right2Params = new LayoutParams(barHeight, barHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        right2Params.rightMargin = barHeight;
        addView(right2Image, right2Params);

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setPadding(padding, padding, padding, padding);
        rightImage.setVisibility(GONE);
        rightImage.setOnClickListener(this);
        addView(rightImage, new LayoutParams(barHeight, barHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ui_title_bar_action_size));
        rightText.setTextColor(getResources().getColor(R.color.ui_title_bar_text));
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setVisibility(GONE);
        rightText.setOnClickListener(this);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (v == leftView) {
            clickListener.onLeftClick();
        } else if (v == rightImage || v == rightText) {
            clickListener.onRightClick(0);
        } else if (v == right2Image) {
            clickListener.onRightClick(1);
        }
    }

    public void setOnTitleBarClickListener(TitleBarClickListener listener) {
        clickListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleWithColor(CharSequence title, int colorRes) {
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public TextView getmTitleView() {
        return titleView;
    }

    /**
     * Puts a view (a search bar) in the title's place. A false flag keeps one bar height free on
     * that side for the actions; true lets the view reach that edge.
     */
    public void setCenterView(View view, boolean toLeftEdge, boolean toRightEdge) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        titleView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.CENTER_VERTICAL);
        params.leftMargin = toLeftEdge ? 0 : barHeight;
        params.rightMargin = toRightEdge ? 0 : barHeight;
        addView(view, params);
    }

    public void setLeftDrawable(int resId) {
        leftView.setImageResource(resId);
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftRoundImage(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        leftView.setImageDrawable(drawable);
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftRoundImage(int resId) {
        leftView.setImageResource(resId);
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightDrawable(int resId) {
        rightIsText = false;
        rightText.setVisibility(GONE);
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    /**
     * An empty text hides right action 0.
     */
    public void setRightText(String text) {
        rightIsText = true;
        rightImage.setVisibility(GONE);
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        if (rightIsText) {
            rightText.setVisibility(visibility);
        } else {
            rightImage.setVisibility(visibility);
        }
    }

    public void setRight2Visibility(int visibility) {
        right2Image.setVisibility(right2Image.getDrawable() == null ? GONE : visibility);
    }

    /**
     * Click callbacks; the no-op defaults let callers override only what they use. Right action
     * 0 reports index 0, right action 1 index 1.
     */
    public static class TitleBarClickListener {
        public void onLeftClick() {
        }

        public void onRightClick(int index) {
        }
    }
}
