/*
 * Holds a confirmation dialog's texts in fragment arguments and its listener in a field. Every
 * factory ends in setup, which writes the title, message, button texts and cancelable flag;
 * newInstance adds colours and a tag. When the view is made, initView reads the arguments back
 * into the views. Subclasses call super.initView and then setTexts to replace the texts with
 * resources. onClick closes the dialog and then routes the tapped button to onCancel or onConfirm.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

/**
 * Centred two-button confirmation: an optional title, a message, a left (cancel) and a right
 * (confirm) button. Either button closes the dialog and then calls the listener.
 */
public class SampleConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept only in this field and not in the arguments; onClick checks it for null.
     */
    private ConfirmDialogListener listener;

    public static SampleConfirmDialog create(String title, String message, String leftText, String rightText,
                                             int leftColor, ConfirmDialogListener listener) {
        // Passes 0 as the right colour, so the confirm button keeps its own colour, and makes the
        // dialog cancelable with an empty tag.
        return newInstance(title, message, leftText, rightText, leftColor, 0, listener, true, "");
    }

    public static SampleConfirmDialog create(String title, String message, String leftText, String rightText,
                                             int leftColor, int rightColor, ConfirmDialogListener listener,
                                             boolean cancelable) {
        return newInstance(title, message, leftText, rightText, leftColor, rightColor, listener, cancelable, "");
    }

    public static SampleConfirmDialog newInstance(String title, String message, String leftText, String rightText,
                                                  int leftColor, int rightColor, ConfirmDialogListener listener,
                                                  boolean cancelable) {
        return newInstance(title, message, leftText, rightText, leftColor, rightColor, listener, cancelable, "");
    }

    /**
     * A color of 0 keeps the button's own text colour; an empty button text keeps its default
     * label. cancelable decides whether back or a touch outside closes the dialog. tag is kept in
     * the arguments with the rest.
     */
    public static SampleConfirmDialog newInstance(String title, String message, String leftText, String rightText,
                                                  int leftColor, int rightColor, ConfirmDialogListener listener,
                                                  boolean cancelable, String tag) {
        // setup installs a fresh Bundle, so these puts must come after it, or they would be
        // replaced.
        SampleConfirmDialog dialog = setup(new SampleConfirmDialog(), title, message, leftText, rightText, listener, cancelable);
        dialog.getArguments().putInt("leftColor", leftColor);
        dialog.getArguments().putInt("rightColor", rightColor);
        dialog.getArguments().putString("tag", tag);
        return dialog;
    }

    /**
     * Fills a new dialog (this class or a subclass) with its texts and listener.
     */
    protected static <D extends SampleConfirmDialog> D setup(D dialog, String title, String message, String leftText,
                                                             String rightText, ConfirmDialogListener listener,
                                                             boolean cancelable) {
        // A new Bundle replaces any arguments the instance had. That is why subclasses add their
        // own keys only after setup returns, as their newInstance methods do.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("left", leftText);
        args.putString("right", rightText);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    protected void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * For subclasses whose texts are resources: a title of 0 hides the title, a left text of 0
     * hides the left button.
     */
    protected void setTexts(int titleRes, CharSequence message, int leftRes, int rightRes) {
        TextView titleView = findView(R.id.confirm_title);
        // Visibility is set in both branches, because initView has already shown or hidden the
        // title based on the title argument.
        titleView.setVisibility(titleRes == 0 ? View.GONE : View.VISIBLE);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        ((TextView) findView(R.id.confirm_message)).setText(message);
        TextView leftView = findView(R.id.confirm_left);
        leftView.setVisibility(leftRes == 0 ? View.GONE : View.VISIBLE);
        if (leftRes != 0) {
            leftView.setText(leftRes);
        }
        ((TextView) findView(R.id.confirm_right)).setText(rightRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_sample_confirm_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(Bundle arguments) {
        TextView titleView = findView(R.id.confirm_title);
        TextView messageView = findView(R.id.confirm_message);
        TextView leftView = findView(R.id.confirm_left);
        TextView rightView = findView(R.id.confirm_right);
        String title = arguments.getString("title");
        titleView.setText(title);
        // A null or empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(arguments.getString("message"));
        // A null or empty button text leaves the layout's label in place.
        if (!TextUtils.isEmpty(arguments.getString("left"))) {
            leftView.setText(arguments.getString("left"));
        }
        if (!TextUtils.isEmpty(arguments.getString("right"))) {
            rightView.setText(arguments.getString("right"));
        }
        // getInt returns 0 for a missing key, so 0 means unset. This also means fully transparent
        // black cannot be chosen as a colour.
        if (arguments.getInt("leftColor") != 0) {
            leftView.setTextColor(arguments.getInt("leftColor"));
        }
        if (arguments.getInt("rightColor") != 0) {
            rightView.setTextColor(arguments.getInt("rightColor"));
        }
        // Both buttons share this object as their listener, and onClick tells them apart by view
        // id.
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // The width comes from a dimension resource, so every confirm dialog has the same width
        // whatever its text.
        setWidth(getResources().getDimensionPixelSize(R.dimen.ui_confirm_dialog_width));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the callback runs after it has closed and may open
        // another dialog.
        dismiss();
        // With a null listener, both buttons just close the dialog.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.confirm_left) {
            listener.onCancel();
        } else if (v.getId() == R.id.confirm_right) {
            listener.onConfirm();
        }
    }

    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();
    }
}
