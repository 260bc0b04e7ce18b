/*
 * Shows a horizontal strip only after an event-bus AdvertData for ADV_ID arrives; it then scrolls
 * the ad text in a marquee and animates an icon. Construction inflates the layout, registers with
 * the event bus and requests the ad. Detaching unregisters, drops pending callbacks and stops both
 * animations. A click hands the ad to AdClickHandler, whose clear() callback schedules reportTask
 * two seconds later on the main-thread handler. pause() and resume() control that task through the
 * shared paused flag and advertId.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.AlwaysMarqueeTextView;
import com.mianfeia.book.R;

public class AdvtisementMarqueeLayout extends LinearLayout {
    /**
     * Set by pause(). While true, reportTask returns without calling AdManager, and resume() acts
     * only when it is true.
     */
    private boolean paused = false;
    public static final String ADV_ID = "GG-2";
    private Context context;
    private AlwaysMarqueeTextView noticeContent;
    private ImageView noticeIcon;
    private AnimationDrawable iconAnimation;
    private Handler handler;
    /**
     * Stays -1 until an ad is shown or a report is scheduled. reportTask and resume() pass it to
     * AdManager.showAdIfAllowed.
     */
    private int advertId = -1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the AdvertData set in onEventMainThread; a click without it is
            // ignored.
            if (view.getTag() == null || !(view.getTag() instanceof AdvertData)) {
                return;
            }
            // Being offline only shows a toast; the click is still handled and reported.
            if (!com.ixneren.readerapi.utils.DeviceInfo2.isOnline()) {
                ToastUtils.showLong(R.string.txt_network_exception);
            }
            final AdvertData advertData = (AdvertData) view.getTag();
            // The context is cast to Activity here. clear() is the hook that schedules the delayed
            // report.
            AdClickHandler.handleAdClick((Activity) context, advertData, new Clearable() {

                @Override
                public void clear() {
                    scheduleReport(advertData.getId());
                }
            });

            AdUtils.reportAdClick(null, ADV_ID, advertData);
        }
    };

    public AdvtisementMarqueeLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdvtisementMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdvtisementMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Uses the main looper, so the delayed marquee start and reportTask run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Stays hidden until a matching visible ad arrives.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.advertise_marquee_layout, this, true);
        noticeContent = (AlwaysMarqueeTextView) findViewById(R.id.adv_notice_content);
        noticeIcon = (android.widget.ImageView) findViewById(R.id.adv_notice_icon_view);
        // The icon drawable may not be an AnimationDrawable. A failed cast is caught and
        // iconAnimation stays null, which the later null checks allow for.
        try {
            iconAnimation = (AnimationDrawable) noticeIcon.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerEvents();
    }

    private void registerEvents() {
        // Registering before the request lets the AdvertData event that answers it reach
        // onEventMainThread.
        com.ixneren.readerapi.EventBus.EventBusManager.getDefault().register(this);
        com.ixneren.ads.AdManager.requestAd(ADV_ID);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.ixneren.readerapi.EventBus.EventBusManager.getDefault().unregister(this);
        if (handler != null) {
            // A null token removes every pending runnable, both the marquee start and reportTask.
            handler.removeCallbacksAndMessages(null);
        }
        if (noticeContent != null) {
            noticeContent.stopMarquee();
        }
        if (iconAnimation != null) {
            iconAnimation.stop();
        }
        // With context null, the first check in onEventMainThread drops later events.
        context = null;
    }

    public void onEventMainThread(final AdvertData data) {
        // Events are ignored once detached (context null), when the context is not an Activity, or
        // when the activity is finishing.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (data != null && !TextUtils.isEmpty(data.getAdvId()) && ADV_ID.equals(data.getAdvId())) {
            // Only a visible ad of type 2 is shown; any other ad for ADV_ID hides the strip and
            // stops the icon.
            if (data.isVisiable() && data.getAdType() == 2) {
                advertId = data.getId();
                setVisibility(VISIBLE);
                setTag(data);
                setOnClickListener(clickListener);
                // The text comes from the ad's sdkId. The marquee is stopped now and started again
                // by the runnable posted two seconds later.
                noticeContent.setText(data.getSdkId());
                noticeContent.stopMarquee();

                AdUtils.reportAdShow(null, data.getAdvId(), data);
                if (iconAnimation != null) {
                    iconAnimation.start();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noticeContent.startMarquee();
                    }
                }, 2 * 1000);
            } else {
                setVisibility(GONE);
                if (iconAnimation != null) {
                    iconAnimation.stop();
                }
            }
        }
    }

    /**
     * Cancels a pending reportTask and sets paused so that resume() knows to act.
     */
    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(reportTask);
        }
    }

    /**
     * Does nothing unless pause() came first. Otherwise it clears any pending reportTask and calls
     * AdManager.showAdIfAllowed at once with the last advertId.
     */
    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (handler != null) {
            handler.removeCallbacks(reportTask);
            com.ixneren.ads.AdManager.showAdIfAllowed(ADV_ID, advertId);
        }
    }

    /**
     * Each call replaces a pending task, so two clicks one second apart lead to a single call two
     * seconds after the second click.
     */
    private void scheduleReport(int advertId) {
        if (handler != null) {
            this.advertId = advertId;
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, 2 * 1000);
        }
    }

    /**
     * Skipped while paused; resume() makes the same call itself.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            com.ixneren.ads.AdManager.showAdIfAllowed(ADV_ID, advertId);
        }
    };
}
