/*
 * Shows a full-screen advert spread view with a flash image on top and finishes itself on a timer.
 * A close runnable is posted on the flash image, first for 3 seconds. Each onCountdown from the
 * advert view then reschedules it to the reported number of seconds, and onFinished and onPause
 * close at once. The first countdown tick fades the flash image out. The activity is added to and
 * removed from the GlobalApp activity list.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixneren.ads.utils.AdvertSpreadManager;
import com.ixneren.ads.view.AdvtisementSpreadView;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.mianfeia.book.R;

public class TailAdFlashActivity extends AnalyticsSupportedActivity implements AdvertSpreadManager.SpreadListener {
    private static String TAG = "TailAdFlashActivity";
    private ImageView flashImage;
    /**
     * In seconds; it is multiplied by 1000 when posted, giving 3000 ms.
     */
    private static final long AUTO_CLOSE_DELAY = 3L;//启动3秒后自动关闭
    private long closeDelaySeconds = 0;
    private AdvtisementSpreadView adView;
    /**
     * Set when the fade begins, so later countdown ticks do not restart it.
     */
    private boolean animationStarted = false;

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps repeated triggers from the timer, onPause and onFinished from calling finish
            // twice.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 全屏
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.flash_act);
        GlobalApp.getInstance().pushActivity(this);
        initAd();
    }

    private void initAd() {
        adView = (AdvtisementSpreadView) findViewById(R.id.flash_main);
        adView.setClickListener(this);
        adView.setPermisstion(true);
        flashImage = (ImageView) findViewById(R.id.iv_flash_act);
        flashImage.setVisibility(View.VISIBLE);
        LogService.getInstance().logEvent("2003", "3-6");
        //3秒后自动关闭
        flashImage.postDelayed(closeRunnable, AUTO_CLOSE_DELAY * 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending close before teardown, so it does not run on a destroyed activity.
        flashImage.removeCallbacks(closeRunnable);
        super.onDestroy();
        GlobalApp.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs synchronously, so leaving the screen closes the activity instead of letting it
        // resume later.
        closeRunnable.run();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFinished() {
        if (!isFinishing()) {
            closeRunnable.run();
        }
    }

    @Override
    public void onCountdown(long time) {
        if (!isFinishing()) {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationStarted = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flashImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.setDuration(300);
            if (!animationStarted && flashImage.getVisibility() != View.GONE) {
                flashImage.startAnimation(anim);
            }
            // Each tick replaces the pending close; a reported time of 5 schedules it 5000 ms out.
            closeDelaySeconds = time;
            flashImage.removeCallbacks(closeRunnable);
            flashImage.postDelayed(closeRunnable, closeDelaySeconds * 1000);
        }
    }

    @Override
    public String getPageId() {
        return "tailAdFlashActivity";
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }
}
