/*
 * Shows an in-reader page that offers a reward video in place of the ad. initView inflates the
 * layout and routes taps on the next-chapter button and the watch-video image to onClick.
 * bindAdvertData fills the description with the reward video view's shieldAdTime. Next-chapter
 * asks a hosting ReadActivity to skip the ad page; watch-video calls requestReward(true) and logs
 * an event.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.utils.DensityUtils;
import com.mianfeia.book.R;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

public class AdIncentiveideoVGroup extends RelativeLayout implements View.OnClickListener {

    private TextView descView;

    /**
     * Created in initView if unset; the setter can replace it after construction.
     */
    private AdvtisementRewardVideoAdView rewardVideoAdView;

    public void setmAdvtisementRewardVideoAdView(AdvtisementRewardVideoAdView rewardVideoAdView) {
        this.rewardVideoAdView = rewardVideoAdView;
    }

    public AdIncentiveideoVGroup(Context context) {
        super(context);
        initView();
    }

    public AdIncentiveideoVGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdIncentiveideoVGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Constructors run before any setter, so this is null here and a default reward view is
        // created each time.
        if (rewardVideoAdView == null) {
            rewardVideoAdView = new AdvtisementRewardVideoAdView(getContext());
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ad_incentive_video_layout, this);
        RelativeLayout ll_image_top = (RelativeLayout) findViewById(R.id.ll_image_top);
        // This id has no case in onClick, so a tap on the top area does nothing further.
        ll_image_top.setOnClickListener(this);
        Button eachBtnNextChapter = (Button) findViewById(R.id.each_btn_nextChapter);
        ImageView tvWatchVideo = (ImageView) findViewById(R.id.tv_watchvideo);
        descView = (TextView) findViewById(R.id.tv_desc);

        eachBtnNextChapter.setOnClickListener(this);
        tvWatchVideo.setOnClickListener(this);

        String wallpaperKey = ReadSettings.getInstance().getCurrentWallpaperKey();
        // The button text is recolored only when a wallpaper key is set. With the screen on it
        // takes that wallpaper's color; otherwise it takes the night wallpaper's color.
        if (!wallpaperKey.equals("")) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 25.0F));

            if (ReadSettings.getInstance().isScreenOn()) {
                eachBtnNextChapter.setTextColor(ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey(wallpaperKey)));
            } else {
                eachBtnNextChapter.setTextColor(ZLAndroidColorUtil.rgb(ReadSettings.getWallpaperColorByKey("READWALLPAPER_NIGHT")));
            }


        }
    }

    public void bindAdvertData(AdvertData advertData) {
        // Turns literal backslash-n sequences into real line breaks and writes the result back
        // into advertData, so later reads see the converted text.
        advertData.setPopupdesc(advertData.getPopupdesc().replace("\\n", "\n"));
        String desc = null;
        try {
            // Rewrites the span from the first "%" to the next "s" as "%1$s", so the single
            // argument fills it. For example, "免%2$s分钟" becomes "免%1$s分钟". Text with no "%"
            // throws and is used unchanged.
            desc = advertData.getPopupdesc().replace(
                    advertData.getPopupdesc().substring(advertData.getPopupdesc().indexOf("%"), advertData.getPopupdesc().indexOf("s", advertData.getPopupdesc().indexOf("%")) + 1), "%1$s");
        } catch (Exception e) {
            desc = advertData.getPopupdesc();
        }
        // shieldAdTime is passed as text; for example, with 30 the template "免%1$s分钟" shows
        // "免30分钟".
        descView.setText(String.format(desc, rewardVideoAdView.shieldAdTime + ""));

        // Logged on every bind, separately from the watch-video click event.
        LogService.getInstance().logEvent("2538", "1-1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.each_btn_nextChapter:
                // Works only when the view's context is the ReadActivity itself; any other context
                // makes the tap do nothing.
                if (getContext() instanceof ReadActivity) {
                    ((ReadActivity) getContext()).skipAdPage();
                }
                break;
            case R.id.tv_watchvideo:
                if (rewardVideoAdView != null) {
                    rewardVideoAdView.requestReward(true);
                }
                LogService.getInstance().logEvent("2538", "2-1");
                break;
        }
    }
}
