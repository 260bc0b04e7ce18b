/*
 * Inflates the guide layout into itself and makes the whole overlay one click target. dismiss
 * detaches the view from whatever parent holds it and notifies the listener at most once.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mianfeia.book.R;

/**
 * The first-run guide laid over the home page: a dimmed layer with a hint; a tap anywhere
 * removes it and tells the listener.
 */
public class IndexGuideView extends FrameLayout {

    public interface GuideDismissListener {
        void onDismiss();
    }

    private GuideDismissListener dismissListener;

    public IndexGuideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_index_guide, this, true);
        // As a clickable view the overlay takes the touches, so they do not reach the page beneath
        // it.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDismissListener(GuideDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        // Counts as showing only while attached and VISIBLE.
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
            // The listener is cleared after the call, so a second dismiss notifies no one.
            dismissListener = null;
        }
    }
}
