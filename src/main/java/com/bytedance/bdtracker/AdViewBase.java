/*
 * Base for one ad source in the reading page's insert slot. The constructor keeps the host
 * activity, ad id, outer layout, inner ad layout and close button, and reads the screen width
 * once. A subclass's action requests its ad, fills mImageLayout, and reports through Clearable and
 * AdCarouselTimer. The shared helpers colour text from ReadSettings and scale a loaded bitmap to
 * the full stored width, and onDestory empties the ad layout.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.ReadSettings;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * 阅读页插页广告动作的基类：保存所在界面、广告位、外层布局、广告布局与关闭按钮，
 * 子类在 action 中请求并展示一种来源的广告
 */
public abstract class AdViewBase {
    protected static final String TAG = "AdViewBase";

    protected Activity mActivity;
    protected String mAdvId;
    protected RelativeLayout mMainLayout;
    protected RelativeLayout mImageLayout;
    protected ImageView mClosedLayout;
    /**
     * 广告图片宽度，取屏幕宽度
     */
    protected int mImageWidth;

    public AdViewBase(Activity activity, String advId, RelativeLayout mainLayout, RelativeLayout imageLayout,
                      ImageView closedLayout) {
        this.mActivity = activity;
        this.mAdvId = advId;
        this.mMainLayout = mainLayout;
        this.mImageLayout = imageLayout;
        this.mClosedLayout = closedLayout;
        // The width is read only here, and getScreenWidth gives 0 for a null activity, which then
        // makes every scaled image height 0 too.
        this.mImageWidth = getScreenWidth(activity);
    }

    /**
     * 请求并展示广告
     *
     * @param data      广告配置
     * @param clearable 关闭或点击后清除广告
     * @param timer     轮播回调：失败时请求下一条，成功时回传广告
     */
    public abstract void action(AdvertData data, Clearable clearable, AdCarouselTimer timer);

    /**
     * 释放广告布局中的内容
     */
    public void onDestory() {
        if (mImageLayout != null) {
            mImageLayout.removeAllViews();
        }
    }

    /**
     * 标题文字颜色，跟随阅读背景
     */
    public int getTitleColor() {
        return ZLAndroidColorUtil.rgb(ReadSettings.getInstance().getWallpaperHighlightColor());
    }

    /**
     * 描述文字颜色：当前阅读背景的颜色（夜间用夜间背景），没有背景时为灰色
     */
    public int getDescColor() {
        ReadSettings readSetting = ReadSettings.getInstance();
        String curKey = readSetting.getCurrentWallpaperKey();
        if (!TextUtils.isEmpty(curKey)) {
            // When isScreenOn() is false, the colour comes from the fixed night wallpaper key
            // instead of the current key.
            if (readSetting.isScreenOn()) {
                return ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey(curKey));
            }
            return ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey("READWALLPAPER_NIGHT"));
        }
        return mActivity.getResources().getColor(com.cysanor.player.R.color.gray_888888);
    }

    /**
     * 图片加载完成后按广告宽度等比显示；界面已关闭、图片无效或不是 ImageView 时返回 false
     */
    protected boolean glideCompleted(ImageView imageView, Bitmap bitmap) {
        // Also fails when the outer layout is missing, so callers treat that case as a failed
        // load.
        if (mActivity == null || mActivity.isFinishing() || mMainLayout == null
                || bitmap == null || bitmap.isRecycled() || imageView == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A view without layout params gets only the bitmap, and its size is left untouched.
        if (layoutParams != null) {
            layoutParams.width = mImageWidth;
            // Height keeps the bitmap's aspect ratio. For example, width 1080 with a 600x300
            // bitmap gives 1080 / 600 * 300 = 540.
            layoutParams.height = (int) (mImageWidth * 1.0f / bitmap.getWidth() * bitmap.getHeight());
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * 同 glideCompleted，另外要求图片地址不为空、view 是 ImageView
     */
    protected boolean imageLoadCompleted(String imageUri, View view, Bitmap bitmap) {
        // Takes the same arguments as an image loader's completion callback, so it can be called
        // directly from onLoadingComplete.
        if (TextUtils.isEmpty(imageUri) || !(view instanceof ImageView)) {
            return false;
        }
        return glideCompleted((ImageView) view, bitmap);
    }

    protected static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dip at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }
}
