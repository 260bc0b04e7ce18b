/*
 * Builds its children from ui_empty_view in the constructor and starts in the NO_DATA state. Every
 * show and set path ends in setEmptyInfo, which records the type, picks the icon and message
 * (falling back to per-type defaults) and shows or hides the action button; the show variants add
 * only making the view visible, and the many extra names forward to those two show methods. Taps
 * on the whole view and on the button reach the same onClick, which passes the last recorded type
 * to the listener, so one handler can tell a network retry from an empty list.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfeia.book.R;

/**
 * Placeholder shown instead of a list: an icon, a message and an optional button. The show*
 * methods fill it and make it visible; the set* methods only fill it. An icon of -1 or an empty
 * message takes the type's default; an empty button text hides the button. A click on the view or
 * its button reports the type shown.
 */
public class EmptyView extends LinearLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView messageView;
    private TextView actionView;
    /**
     * Kept so that a click reports the state currently on screen.
     */
    private EmptyViewType type = EmptyViewType.NO_DATA;
    private EmptyViewClickListener clickListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ui_empty_view, this, true);
        iconView = (ImageView) findViewById(R.id.empty_icon);
        messageView = (TextView) findViewById(R.id.empty_message);
        actionView = (TextView) findViewById(R.id.empty_action);
        actionView.setOnClickListener(this);
        setOnClickListener(this);
        // NO_DATA starts with the empty-data icon and message and no button.
        setEmptyType(EmptyViewType.NO_DATA);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onEmptyViewClick(type);
        }
    }

    /**
     * An overload taking this view's own listener type; View's click listener stays this object,
     * which forwards to it.
     */
    public void setOnClickListener(EmptyViewClickListener listener) {
        clickListener = listener;
    }

    public void setIconTop(int top) {
        // LayoutParams here is LinearLayout.LayoutParams, so the cast holds only while the icon's
        // parent in ui_empty_view is a LinearLayout; the margin is in pixels.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.topMargin = top;
        iconView.setLayoutParams(params);
    }

    public void setEmptyInfo(EmptyViewType type, int iconRes, String message, String action) {
        this.type = type;
        // Any id of 0 or less takes the default; for example show(NET_ERR, -1, null, "Retry")
        // gives the net-error icon and message with a visible "Retry" button.
        iconView.setImageResource(iconRes > 0 ? iconRes : defaultIcon(type));
        messageView.setText(TextUtils.isEmpty(message) ? getResources().getString(defaultMessage(type)) : message);
        actionView.setText(action);
        // A null or empty action hides the button, so no blank button appears.
        actionView.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
    }

    public void setEmptyType(EmptyViewType type) {
        // NO_DATA gets no button; NO_NET and NET_ERR get the retry text, since those are the
        // states a reload can cure.
        setEmptyInfo(type, -1, null, type == EmptyViewType.NO_DATA ? null : getResources().getString(R.string.ui_empty_retry));
    }

    public void setViewType(EmptyViewType type) {
        setEmptyType(type);
    }

    public void show(EmptyViewType type) {
        setEmptyType(type);
        setVisibility(VISIBLE);
    }

    public void show(EmptyViewType type, int iconRes, String message, String action) {
        setEmptyInfo(type, iconRes, message, action);
        setVisibility(VISIBLE);
    }

    public void showState(EmptyViewType type) {
        show(type);
    }

    public void showState(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    public void showType(EmptyViewType type) {
        show(type);
    }

    public void showTypeWithMessage(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    public void showStateWithText(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    public void showContent(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    public void showEmpty(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    public void showCustomType(EmptyViewType type, int iconRes, String message, String action) {
        show(type, iconRes, message, action);
    }

    /**
     * NO_DATA and any other type fall through to the default icon; defaultMessage picks its string
     * the same way.
     */
    private static int defaultIcon(EmptyViewType type) {
        switch (type) {
            case NO_NET:
                return R.drawable.ui_empty_no_net;
            case NET_ERR:
                return R.drawable.ui_empty_net_err;
            default:
                return R.drawable.icon_empty_data;
        }
    }

    private static int defaultMessage(EmptyViewType type) {
        switch (type) {
            case NO_NET:
                return R.string.ui_empty_no_net;
            case NET_ERR:
                return R.string.ui_empty_net_err;
            default:
                return R.string.ui_empty_no_data;
        }
    }

    public enum EmptyViewType {
        NO_NET, NET_ERR, NO_DATA
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClick(EmptyViewType type);
    }
}
