/*
 * Builds a full-screen popup for one AdvertData. Its content is the ad image, centred with a 40 dp
 * margin, and a 30 dp close button at the image's top-right corner. Tapping the image hands the ad
 * to AdClickHandler with a Clearable that dismisses the popup. Tapping close dismisses it
 * directly. The caller's OnDismissListener runs on any dismissal. show displays the popup only
 * when the activity is alive and the anchor is attached to a window.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.readerapi.utils.DensityUtils;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 居中弹出的图片广告: 点图片上报点击并按广告跳转, 点右上角关闭.
 */
public class AdPopupWindow extends PopupWindow {
    private final Activity activity;

    public AdPopupWindow(final Activity activity, final AdvertData data, OnDismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        FrameLayout root = new FrameLayout(activity);
        int margin = DensityUtils.dip2px(activity, 40);

        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        imageParams.setMargins(margin, margin, margin, margin);
        root.addView(image, imageParams);
        ImageLoader.getInstance().displayImage(data.getImageUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes on an image tap only if AdClickHandler calls clear().
                AdClickHandler.onAdClicked(activity, data, new Clearable() {
                    @Override
                    public void clear() {
                        dismiss();
                    }
                });
            }
        });

        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.ad_close_big);
        int size = DensityUtils.dip2px(activity, 30);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        // margin - size is 40 - 30 = 10 dp. The button then spans 10 to 40 dp from the top and
        // right edges, so its inner corner meets the image's top-right corner at 40 dp.
        closeParams.setMargins(0, margin - size, margin - size, 0);
        root.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The translucent background dims the page around the image. Focusable lets the popup
        // receive the back key.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setFocusable(true);
        setOnDismissListener(dismissListener);
    }

    public void show(View anchor) {
        // A finishing activity or a detached anchor has no usable window token, so the call is
        // skipped without error.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
