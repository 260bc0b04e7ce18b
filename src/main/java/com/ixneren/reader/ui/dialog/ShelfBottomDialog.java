/*
 * Shows a single ad at the bottom of the shelf: newInstance stores the ad in the arguments,
 * initView binds its text, image and button label, and clicks hand the ad to the click handler and
 * report the click. Dismissal, whether from a click or the close button, stores true under the ad
 * id in the shared preferences store and reports an ad show, so both happen on every dismiss.
 */
package com.ixneren.reader.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ClassName : ShelfBottomDialog
 * Description : 书架底部广告
 */

public class ShelfBottomDialog extends BaseDialog implements View.OnClickListener {
    private ImageView adImageView;
    private ImageView closeButton;
    private TextView adDescView;
    private TextView clickButton;
    /**
     * Null when the bundle holds no ad; every use below checks for that except the click handler
     * call.
     */
    private AdvertData advertData;

    /**
     * Static, so one preferences instance is shared by every dialog of this class.
     */
    private static AppPrefs adRecordStore = AppPrefs.getInstance();

    public static ShelfBottomDialog newInstance(AdvertData advertData) {
        ShelfBottomDialog dialog = new ShelfBottomDialog();
        Bundle args = new Bundle();
        args.putSerializable("ad", advertData);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shelf_bottom_ad_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads back the ad under the same "ad" key that newInstance writes.
        advertData = (AdvertData) savedInstanceState.getSerializable("ad");
        adImageView = findView(R.id.img_ad_detail);
        closeButton = findView(R.id.img_close_btn);
        adDescView = findView(R.id.txt_ad_desc);
        clickButton = findView(R.id.txt_click_btn);

        adImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clickButton.setOnClickListener(this);
        if (advertData != null) {
            // The description line is hidden rather than left blank when the SDK id is empty.
            if (TextUtils.isEmpty(advertData.getSdkId())) {
                adDescView.setVisibility(View.GONE);
            } else {
                adDescView.setVisibility(View.VISIBLE);
                adDescView.setText(advertData.getSdkId());
            }
            // A centered placeholder stays until the remote image finishes loading.
            adImageView.setImageResource(R.drawable.icon_default_big);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            final ImageLoadingListener listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Stretches the view to the full screen width and scales the height by the
                    // same factor to keep the aspect ratio; e.g. width 1080 and a 540x300 bitmap
                    // give ws 2.0 and height 600.
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        float ws = DeviceInfo2.getScreenSize().first * 1.f / loadedImage.getWidth();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.width = DeviceInfo2.getScreenSize().first;
                        lp.height = (int) (loadedImage.getHeight() * ws);
                        adImageView.setLayoutParams(lp);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };

            ImageLoader.getInstance().displayImage(advertData.getImageUrl(),adImageView,listener);
            // Ad URL type 2 gets the first button label; any other type gets the second.
            if (advertData.getAdUrlType()==2) {
                clickButton.setText("立即观看");
            }else {
                clickButton.setText("查看详情");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ad_detail:
                // Image and button clicks behave the same: close, open the ad, then report the
                // click by advertiser id.
                dismiss();
                AdClickHandler.handleAdClick(getActivity(), advertData,null);
                if (advertData!=null) {
                    AdUtils.reportAdClick(null,advertData.getAdvId(),advertData);
                }
                break;
            case R.id.img_close_btn:
                dismiss();
                break;
            case R.id.txt_click_btn:
                dismiss();
                AdClickHandler.handleAdClick(getActivity(), advertData,null);
                if (advertData!=null) {
                    AdUtils.reportAdClick(null,advertData.getAdvId(),advertData);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (advertData!=null) {
            if(adRecordStore != null) {
                // Records true under the ad id turned into a string key.
                adRecordStore.setBooleanForKey(advertData.getId()+"",true);
            }
            AdUtils.reportAdShow(null, advertData.getAdvId(),advertData);
        }
    }

}
