/*
 * Builds a vertical state panel of spinner, image and text in the constructor and adds it as the
 * last child once the layout's own children are inflated. Each show method switches child
 * visibility: showCustomView shows every child except the panel, and showState shows only the
 * panel with just the parts its arguments select. Only showLoadStateImageAndText makes the panel
 * clickable; a tap goes to the listener set through setStateClickListener.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.voicebook.R;

/**
 * Wraps the content given in the layout and shows either it, a loading spinner, or an image with
 * a text. The load-state view (an error) can be tapped to retry.
 */
public class CommonLoadingLayout extends FrameLayout {

    /**
     * Created in code rather than inflated, so it stays apart from the children declared in the
     * layout.
     */
    private final LinearLayout stateView;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    /**
     * Read at tap time, so a listener set after the state was shown still receives the tap.
     */
    private OnClickListener stateClickListener;

    public CommonLoadingLayout(Context context) {
        this(context, null);
    }

    public CommonLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray_333333));
        stateView.addView(progressBar);
        stateView.addView(imageView);
        stateView.addView(textView);
        // Hidden until a show method is called, so the wrapped content is what appears first.
        stateView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children, so it is the last child and draws on top of the content.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStateClickListener(OnClickListener listener) {
        this.stateClickListener = listener;
    }

    public void showLoading() {
        showState(true, 0, null, null);
    }

    /**
     * Shows the wrapped content.
     */
    public void showCustomView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child but the panel is made visible, including children that were hidden
            // before showState.
            child.setVisibility(child == stateView ? GONE : VISIBLE);
        }
    }

    public void showEmptyImageAndText(int imageRes, String text) {
        showState(false, imageRes, text, null);
    }

    /**
     * The click handler is created here, so only this state turns taps into retries.
     */
    public void showLoadStateImageAndText(int imageRes, String text) {
        showState(false, imageRes, text, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null) {
                    stateClickListener.onClick(v);
                }
            }
        });
    }

    private void showState(boolean loading, int imageRes, String text, OnClickListener click) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateView ? VISIBLE : GONE);
        }
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // imageRes 0 means no image; showLoading passes 0 and null, so only the spinner shows.
        imageView.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        // A null text hides the text view, and setText(null) also clears any old text.
        textView.setVisibility(text != null ? VISIBLE : GONE);
        textView.setText(text);
        // A null listener removes the retry handler left by an earlier state.
        stateView.setOnClickListener(click);
        // Clickable is set explicitly because setOnClickListener(null) does not turn it off, so
        // loading and empty panels would otherwise still take taps.
        stateView.setClickable(click != null);
    }
}
