/*
 * Shows the current book's cover as a circular image over a background ring and spins the whole
 * view while playback runs. An inner callback registered with the PlayEntranceViewManger singleton
 * receives playback and cover events. Cover events load the image with Glide. Start events show
 * the view and start or resume an 8-second-per-turn rotation, and end or pause events pause it
 * where the API allows. The paused, started and playing flags are shared between the callback and
 * the public pause, resume and stop methods, and once stopAnimation clears the animator every
 * animator callback returns early.
 */
package com.cysanor.voicebook.common.voice;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bytedance.bdtracker.LogUtil;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.manager.PlayEntranceViewManger;
import com.cysanor.voicebook.common.util.AndroidUtils;

/**
 * 播放入口封面
 */

public class PlayImageView extends RelativeLayout {
    /**
     * Rotates the whole view, background ring included; nulled by stopAnimation, which makes
     * isUnavailable() true.
     */
    private ObjectAnimator animator;
    /**
     * Circular cover, inset 8dp on every side so the play_entrance_back background shows around
     * it.
     */
    private CircleImageView coverView;
    /**
     * Set when the animator was paused mid-turn, so the next start resumes from that angle instead
     * of restarting at 0.
     */
    private boolean paused = false;
    /**
     * Set once the animator has been started; only then do end and update events pause it instead
     * of ending it.
     */
    private boolean started = false;
    /**
     * Set by onPlayStart and cleared by onEnd/onUpdate; pauseAnimation reuses it as a marker that
     * resumeAnimation should restart the spin.
     */
    private boolean playing = false;
    /**
     * Read only by onPlayStart: while true a start event makes a GONE view visible, otherwise the
     * view is hidden.
     */
    private boolean visibleOnStart = true;
    private boolean ended = false;
    private String pft = "";
    /**
     * Last visibility pushed by the manager through onViewVisibilityChanged.
     */
    private int visibility;
    /**
     * Created with the view and registered in setupAnimator; destroy unregisters this same
     * instance.
     */
    private PlayEntranceCallback callback = new PlayEntranceCallback();
    /**
     * Book whose cover was last requested in onInfoLoaded.
     */
    private String bookId = "";
    /**
     * Used for the Glide request and, when it is an Activity, for the isFinishing check.
     */
    private final Context context;

    public PlayImageView(Context context) {
        this(context, null);
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Cover inset, 8dp converted to pixels through AndroidUtils so it follows screen density.
        int padding = (int) AndroidUtils.dpToPx(context, 8.0F);
        setGravity(Gravity.CENTER);

        // Background added first so the cover, added after it, draws on top.
        ImageView backImageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backImageView, params);
        backImageView.setBackgroundResource(R.drawable.play_entrance_back);

        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverParams.topMargin = padding;
        coverParams.rightMargin = padding;
        coverParams.leftMargin = padding;
        coverParams.bottomMargin = padding;
        coverView = new CircleImageView(context);
        addView(coverView, coverParams);


        // Hidden until a play-start event makes it visible.
        setVisibility(GONE);
        // Creates the animator before the callback is registered, so callbacks see a null animator
        // only after stopAnimation.
        setupAnimator();
    }

    public void setPft(String pft){
        this.pft = pft;
    }

    /**
     * True when the host Activity is finishing or the animator has been cleared by stopAnimation;
     * for a non-Activity context only the animator is checked.
     */
    private boolean isUnavailable() {
        if (this == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || animator == null;
        }
        return animator == null;
    }

    private void setupAnimator() {
        // Rotates this layout from 0 to 360 degrees, one full turn every 8000 ms at constant
        // speed, restarting at 0 until paused, ended or cancelled.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Paired with removeListener in destroy.
        PlayEntranceViewManger.getInstance().addListener(callback);
    }

    public void resumeAnimation() {
        // Does nothing once stopAnimation has cleared the animator or while the view is GONE.
        if (animator == null || getVisibility() == GONE) {
            return;
        }
        // Animator.isPaused, pause and resume exist only from API 19, so older devices skip this.
        if (Build.VERSION.SDK_INT >= 19) {
            // Only resumes a spin that pauseAnimation interrupted, which left the animator paused
            // and playing set; onPlayStart sets playing again, and clearing it afterwards makes a
            // second resume call do nothing.
            if (animator.isPaused() && playing) {
                callback.onPlayStart();
                playing = false;
            }
        }
    }

    public void pauseAnimation() {
        if (animator == null || getVisibility() == GONE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // onEnd stops the spin and clears playing; setting playing back to true afterwards
            // records that this pause came from here, which is what resumeAnimation checks.
            if (!animator.isPaused()) {
                callback.onEnd();
                playing = true;
            }
        }
    }

    public void stopAnimation() {
        // end() jumps to the final 360-degree value, which looks the same as 0, before cancel;
        // dropping the animator makes isUnavailable() true so every callback becomes a no-op.
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
        // Hides by alpha rather than visibility, so onViewVisibilityChanged can still toggle visibility.
        this.setAlpha(0);
    }

    public void destroy() {
        // Unlike stopAnimation, keeps the animator reference; unregistering the callback is what
        // stops manager events from reaching it.
        this.setAlpha(0);
        setVisibility(GONE);
        if (animator != null) {
            animator.end();
            animator.cancel();
        }
        PlayEntranceViewManger.getInstance().removeListener(callback);
    }

    /**
     * Receives the manager's events and drives cover loading, visibility and the animator; each
     * method that touches the animator first checks isUnavailable().
     */
    class PlayEntranceCallback implements PlayEntranceViewManger.PlayEntranceLinsener {

        @Override
        public void onInfoChanged(String bookId, String coverUrl) {

        }
        @Override
        public void onInfoLoaded(String bookId, String coverUrl) {
            LogUtil.e("封面地址", "image===" + coverUrl);
            if (isUnavailable()) {
                return;
            }
            // The field keeps the book id, while Glide loads the cover.
            PlayImageView.this.bookId = bookId;
            // The loaded cover goes straight into the circular view.
            Glide.with(context)
                    .load(coverUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both handlers lets Glide apply its normal failure
                            // or success handling to coverView.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {


                            return false;
                        }
                    })
                    .into(coverView);
        }

        @Override
        public void onPause() {
            if (isUnavailable()) {
                return;
            }
            // A pause event is handled exactly like an update: pause the spin where possible,
            // otherwise end it.
            onUpdate();
        }

        @Override
        public void onPlayStart() {
            if (isUnavailable()) {
                return;
            }
            if (visibleOnStart) {
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
            } else {
                setVisibility(GONE);
            }
            // Resume from the paused angle when a pause is pending; otherwise start again from 0
            // and mark started so later stop events pause instead of end.
            if (paused) {
                if (Build.VERSION.SDK_INT >= 19) {
                    animator.resume();
                    paused = false;
                } else {
                    // Below API 19 there is no resume, so the spin restarts from 0.
                    animator.start();
                }
            } else {
                started = true;
                animator.start();
            }
            playing = true;
            ended = false;
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onEnd() {
            if (isUnavailable()) {
                return;
            }
            // Pausing keeps the current angle for a later resume; if the animator never started or
            // the API is below 19, end() leaves it at its final angle and a fresh start() is
            // needed.
            if (Build.VERSION.SDK_INT >= 19 && started) {
                animator.pause();
                paused = true;
            } else {
                animator.end();
            }
            playing = false;
        }

        @Override
        public void onUpdate() {
            if (isUnavailable()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 19 && started) {
                animator.pause();
                paused = true;
            } else {
                animator.end();
            }
            playing = false;
        }

        @Override
        public boolean isCurrent() {
            // Always reports false to the manager.
            return false;
        }

        @Override
        public int getViewVisibility() {
            // Reports the view's current visibility, not the cached visibility field.
            return getVisibility();
        }

        @Override
        public void onViewVisibilityChanged(int viewVisibility) {
            visibility = viewVisibility;
            // Applied directly, so visibility can still change after stopAnimation, which hid the
            // view only by alpha.
            setVisibility(visibility);
        }
    }
}
