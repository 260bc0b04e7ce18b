/*
 * Builds a loading dialog whose message travels in the fragment arguments, and initView reads it
 * back from there when the view is created.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

/**
 * Centred progress indicator with a message; back closes it.
 */
public class LoadingDialog extends BaseDialog {

    public static LoadingDialog newInstance(String message) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // Wrap-content width lets the window shrink to fit the indicator and text, instead of
        // taking a fixed width.
        dialog.setWidth(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_loading_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getAnimationStyle() {
        return 0;
    }

    @Override
    protected void initView(Bundle arguments) {
        TextView messageView = findView(R.id.loading_message);
        // A null or missing message leaves the text empty.
        messageView.setText(arguments.getString("message"));
    }
}
