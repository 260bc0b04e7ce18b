/*
 * Holds the settings and views of a centered image dialog with a tappable template image and a
 * close button. A Builder copies settings and listeners in through applyTo, and show binds the
 * inflated view, sizes the image from the screen width, loads it with Glide and wires both buttons
 * to one click listener. Clicks reach the matching DialogController.ClickListener only while the
 * weakly held controller still exists.
 */
package com.ixneren.reader.ui.view.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.lang.ref.WeakReference;

/**
 * 中间弹出对话框
 */
public class TemplateDialogView {
    /**
     * The controller is held weakly, so this view does not keep the dialog reachable on its own.
     */
    TemplateDialogView(DialogController dialogController) {
        dialogRef = new WeakReference<>(dialogController);
    }

    /**
     * These defaults are overwritten by the Builder's values when applyTo runs.
     */
    private float widthRatio = 0.2f;
    private int gravity = Gravity.CENTER;
    private boolean cancelable = true;
    private boolean touchOutsideCancel = false;
    private int height;
    private int width;
    private int themeStyle;
    private int layoutId;
    private View contentView;

    private DialogController.ClickListener closeListener;
    private final View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compared by identity with the views found in setupViews; if the controller has been
            // collected the click is ignored.
            if(v==closeButton){
                if(dialogRef.get()==null)return;
                if(closeListener!=null)closeListener.onClick(dialogRef.get());
            }
            else if(v==templateImage){
                if(dialogRef.get()==null)return;
                if(imageClickListener!=null)imageClickListener.onClick(dialogRef.get());
            }
        }
    };
    private FrameLayout container;
    private ImageView closeButton;
    private ImageView templateImage;
    private String imageUrl;
    private DialogController.ClickListener imageClickListener;
    private WeakReference<DialogController> dialogRef;

    int getThemeStyle() {
        return themeStyle;
    }

    int getLayoutId() {
        return layoutId;
    }

    void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    float getWidthRatio() {
        return widthRatio;
    }

    public int getGravity() {
        return gravity;
    }

    boolean isCancelable() {
        return cancelable;
    }

    boolean isTouchOutsideCancel() {
        return touchOutsideCancel;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    View getContentView() {
        return contentView;
    }

    public void show(View view) {
        setContentView(view);
        // Passes the current close listener, so setupViews keeps the one set by applyTo.
        setupViews(closeListener);
    }

    private void setupViews(DialogController.ClickListener closeListener){
        // Nothing is bound until a content view has been supplied.
        if (contentView == null) return;
        this.closeListener=  closeListener;
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close_dialog);
        templateImage = (ImageView) contentView.findViewById(R.id.img_template);
        templateImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is 100dp narrower than the screen with a 260:335 width-to-height ratio; on a
        // 1080px screen at 3x density, w = 1080 - 300 = 780 and h = 780 * 335 / 260 = 1005, with
        // integer division truncating h.
        int w = DeviceInfo2.getScreenSize().first - DeviceInfo2.dpToPx(100);//宽

        int h = w * 335 / 260;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        templateImage.setLayoutParams(layoutParams);

        closeButton.setOnClickListener(clickListener);
        templateImage.setOnClickListener(clickListener);
        // Loads with the application-wide context, so the request is not bound to the hosting
        // activity's lifecycle.
        Glide.with(GlobalApp.getInstance()).load(imageUrl).into(templateImage);
    }

    public static class Builder {
        FragmentManager fragmentManager;
        int layoutId;
        View contentView;
        float widthRatio = 0.4f;
        public int gravity = Gravity.CENTER;
        boolean cancelable = true;
        boolean touchOutsideCancel = false;
        int themeStyle = R.style.dialog;
        int width, height;
        Context context;
        DialogController.ClickListener closeListener;
        String imageUrl;
        DialogController.ClickListener imageClickListener;

        void applyTo(TemplateDialogView dialog) {
            dialog.widthRatio = this.widthRatio;
            dialog.gravity = gravity;
            dialog.cancelable = this.cancelable;
            dialog.touchOutsideCancel = this.touchOutsideCancel;
            dialog.themeStyle = this.themeStyle;
            dialog.closeListener = this.closeListener;
            dialog.imageUrl = this.imageUrl;
            dialog.imageClickListener = this.imageClickListener;
            // A positive layout id takes precedence over a ready-made content view; with neither,
            // building fails with an exception.
            if (layoutId > 0) {
                dialog.setLayoutId(layoutId);
            } else if (contentView != null) {
                dialog.contentView = contentView;
            } else {
                throw new IllegalArgumentException("Dialog View can't be null");
            }
            // Width and height are copied only when positive, so otherwise the view keeps its own
            // value of 0.
            if (width > 0) {
                dialog.width = width;
            }
            if (height > 0) {
                dialog.height = height;
            }
        }
    }

}
