/*
 * The Builder gathers settings in a TemplateDialogView.Builder plus a separate child-view
 * listener. The constructor applies the settings to a new TemplateDialogView, which gets this
 * dialog as its DialogController, and copies the cancel options from it. onCreate picks the
 * content view, lets TemplateDialogView bind it, then calls the listener, and finally sizes the
 * window, which has a transparent background. The Builder's show refuses nothing itself; the
 * dialog's show skips a finishing activity.
 */
package com.ixneren.reader.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Operational popup built from a template layout: an image (loaded from a URL) with a close
 * button, configured through its Builder. TemplateDialogView holds the settings and wires the
 * image and close clicks.
 */
public class TemplateDialog extends Dialog implements DialogController {
    private final TemplateDialogView templateView;
    private DialogController.ChildViewListener childViewListener;

    private TemplateDialog(Context context, Builder builder) {
        // The theme comes from params.themeStyle, which this Builder never sets, so it is the
        // default TemplateDialogView.Builder holds.
        super(context, builder.params.themeStyle);
        templateView = new TemplateDialogView(this);
        builder.params.applyTo(templateView);
        childViewListener = builder.childViewListener;
        // Read back from templateView after applyTo, so the Builder's setCancelable and
        // setCanceledOnTouchOutside take effect here.
        setCancelable(templateView.isCancelable());
        setCanceledOnTouchOutside(templateView.isTouchOutsideCancel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = templateView.getContentView();
        // A positive layout id wins over a view given with setContentView.
        if (templateView.getLayoutId() > 0) {
            view = LayoutInflater.from(getContext()).inflate(templateView.getLayoutId(), null);
        }
        setContentView(view);
        templateView.show(view);
        if (childViewListener != null) {
            // Called after templateView has bound the view, so the listener can change or add to
            // what it set up.
            childViewListener.onBuildChildView(this, view, templateView.getLayoutId());
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(templateView.getGravity());
            // A width or height of 0 or less gives WRAP_CONTENT; for example a width of 600 and a
            // height of 0 gives a 600-pixel-wide window as tall as its content.
            int width = templateView.getWidth() > 0 ? templateView.getWidth() : WindowManager.LayoutParams.WRAP_CONTENT;
            int height = templateView.getHeight() > 0 ? templateView.getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        // Showing a dialog on the window of a finishing activity can fail, so the call is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    public static class Builder {
        private final Context context;
        private final TemplateDialogView.Builder params = new TemplateDialogView.Builder();
        private DialogController.ChildViewListener childViewListener;

        public Builder(Context context) {
            this.context = context;
            // The context is also put into params for TemplateDialogView to use.
            params.context = context;
        }

        public Builder setLayoutRes(int layoutId) {
            params.layoutId = layoutId;
            return this;
        }

        public Builder setContentView(View view) {
            params.contentView = view;
            return this;
        }

        public Builder setWidthRatio(float ratio) {
            params.widthRatio = ratio;
            return this;
        }

        public Builder setImageUrl(String url) {
            params.imageUrl = url;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setOnBuildChildViewListener(DialogController.ChildViewListener listener) {
            childViewListener = listener;
            return this;
        }

        public Builder setOnImageClickListener(DialogController.ClickListener listener) {
            params.imageClickListener = listener;
            return this;
        }

        public Builder setOnCloseClickListener(DialogController.ClickListener listener) {
            params.closeListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            params.touchOutsideCancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog from the same params, so dialogs created from one Builder
         * share its listeners and settings.
         */
        public TemplateDialog create() {
            return new TemplateDialog(context, this);
        }

        /**
         * Returns the dialog even when show skipped it because the activity was finishing.
         */
        public TemplateDialog show() {
            TemplateDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
