/*
 * Shows an image popup ad over an anchor view for one ad slot, after a series of checks decide
 * whether it may appear now. showAd closes any earlier popup, checks the advert, activity and
 * slot, applies a once-per-day flag for slot GG-54 and a minimum interval in hours, then passes
 * adverts that are not type 4 to loadImage2. The image loads asynchronously. Only when the load
 * finishes for the still-current URL is the AdPopupWindow built and shown, the show time stored,
 * the show reported and the callback told.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.bdtracker.PopupAdCallback;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdPopupWindow;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdPopupHelper {
	
	private static final String TAG = "j";
	
    private Activity activity;
    private AdPopupWindow popupWindow;
    /**
     * URL of the load currently awaited. onLoadingComplete compares it with the finished URI, so
     * only the most recent request can open a popup.
     */
    private String imageUrl;
    private View anchorView;
    private String slotId;

    
    public AdPopupHelper(Activity activity, View anchorView, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
        this.anchorView = anchorView;
    }

    @SuppressLint("SimpleDateFormat")
    public void showAd(final AdvertData atAdObject, final PopupAdCallback callback) {
        // This runs before every early return, so a rejected request still closes the previous
        // popup and invalidates any image load it started.
        dismissPopup();
        if (atAdObject == null || !atAdObject.isVisiable() || activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        if ("GG-54".equals(slotId)) {
            // The preference key joins the slot id with today's yyyy-MM-dd date, so the flag
            // starts fresh each calendar day. The default true lets the first request of a day
            // through, and a successful show sets it false.
            String message = "GG-54" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean isShow = AppPrefs.getInstance().getBoolean4(message, true);
            if (!isShow) {
                return;
            }
        }

        long lastShowTime = AppPrefs.getInstance().getLongCompat(atAdObject.getAdvId());
        // showTime is in hours, so 2 becomes 2 * 3,600,000 = 7,200,000 ms. The cast makes the
        // product long; in int arithmetic any value above 596 hours would overflow.
        long timeIntervals = ((long) atAdObject.getShowTime()) * 60 * 60 * 1000;
        if (System.currentTimeMillis() - lastShowTime < timeIntervals) {
            return;
        }
        if (atAdObject.getAdType() == 4) {
            String atSdkId = atAdObject.getSdkId();
            if ("GDT".equals(atSdkId)) {

            } else if (atSdkId.startsWith("GDT_SDK")) {

            }
        } else {
            loadImage2(atAdObject, callback);
        }
    }


    private void loadImage2(final AdvertData atAdObject, final PopupAdCallback callback) {
        if (!TextUtils.isEmpty(atAdObject.getImageUrl())) {
            imageUrl = atAdObject.getImageUrl();
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageuri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageuri, View view, FailReason failReason) {
                }

                @Override
                @SuppressLint("SimpleDateFormat")
                public void onLoadingComplete(String imageuri, View view, Bitmap loadedImage) {
                    // Returns if the activity is gone, the bitmap is unusable, or a newer request
                    // or dismissPopup has replaced or cleared imageUrl, so a stale load never
                    // opens a popup.
                    if (activity == null || activity.isFinishing() || loadedImage == null
                            || loadedImage.isRecycled() || imageUrl == null || !imageUrl.equals(imageuri)) {
                        return;
                    }
                    AppPrefs.getInstance().saveLong(slotId, System.currentTimeMillis());
                    popupWindow = new AdPopupWindow(activity, atAdObject, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // onClosed() is called when the popup is dismissed; onShown() is called just after
                            // it is shown.
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }
                    });

                    // After showing, the code marks the daily flag for GG-54, reports the
                    // impression and then calls onShown. onClosed comes later, from the dismiss
                    // listener.
                    popupWindow.show(anchorView);
                    if ("GG-54".equals(slotId)) {
                        String message = "GG-54" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        AppPrefs.getInstance().putBoolean4(message, Boolean.valueOf(false));
                    }
                    AdUtils.reportAdShow(null, slotId, atAdObject);
                    if (callback != null) {
                        callback.onShown();
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }


    private void reportEarnMoneyExposure(String bookId) {
        if (activity != null && activity instanceof EarnMoneyUtil.EarnTaskHost) {
            if (((EarnMoneyUtil.EarnTaskHost) activity).getEntryType() == 256) {
                EarnIntegralHelper.requestEarnIntegral(((EarnMoneyUtil.EarnTaskHost) activity).getTaskId(), 0, 9, bookId);
            }
        }
    }


    /**
     * Drops the popup reference whether or not it was showing, and nulls imageUrl so an image that
     * is still loading is ignored when it completes.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        imageUrl = null;
    }


    /**
     * With activity null, any pending onLoadingComplete returns early, and every later showAd
     * returns at its activity check.
     */
    public void release() {
        dismissPopup();
        activity = null;
        anchorView = null;
    }
}
