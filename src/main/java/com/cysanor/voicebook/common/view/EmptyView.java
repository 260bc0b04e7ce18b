/*
 * Vertical image and text built in code and hidden at construction. showType chooses one of two
 * image/text pairs by type, remembers the type and shows the view. A click handler installed
 * through the overload hides the view and reports the remembered type.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.voicebook.R;

/**
 * Shows "no data" or "network error" in place of a list. Hidden until showType; a tap hides it
 * again and tells the listener, which reloads.
 */
public class EmptyView extends LinearLayout {

    public enum EmptyViewType {
        NO_DATA, NET_ERR
    }

    public interface EmptyViewClickedListener {
        void onEmptyViewClicked(EmptyViewType type);
    }

    private final ImageView imageView;
    private final TextView textView;
    /**
     * Starts as NO_DATA, so a tap before any showType reports NO_DATA.
     */
    private EmptyViewType type = EmptyViewType.NO_DATA;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray_333333));
        addView(imageView);
        addView(textView);
        setVisibility(GONE);
    }

    public void showType(EmptyViewType type) {
        this.type = type;
        // Any type other than NET_ERR gets the no-data image and text.
        if (type == EmptyViewType.NET_ERR) {
            imageView.setImageResource(R.drawable.icon_net_error);
            textView.setText(R.string.txt_please_check_net);
        } else {
            imageView.setImageResource(R.drawable.icon_empty_data);
            textView.setText(R.string.txt_no_data);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Overloads rather than overrides View.setOnClickListener; even a null listener installs a
     * handler that hides the view.
     */
    public void setOnClickListener(final EmptyViewClickedListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the listener runs, so a listener that calls showType again leaves
                // the view shown.
                setVisibility(GONE);
                if (listener != null) {
                    listener.onEmptyViewClicked(type);
                }
            }
        });
    }
}
