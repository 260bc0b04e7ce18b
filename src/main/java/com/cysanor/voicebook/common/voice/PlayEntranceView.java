/*
 * Floating entry button for audio playback: a background image with a round cover inset 10 dp,
 * turning once every 8000 ms while playing, and opening the voice detail screen for the current
 * target id after logging the tap. The view starts GONE and is driven by an inner listener
 * registered with PlayEntranceViewManger when the animator is created; its callbacks load covers
 * with Glide, start, pause or end the rotation and set visibility. setOneShow lets a host block
 * showing, hidden marks a reset or GONE request, and visibilityState keeps the last visibility
 * requested through onViewVisibilityChanged. dismiss unregisters the listener.
 */
package com.cysanor.voicebook.common.voice;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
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
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.VoiceStartActivityUtils;

/**
 * 音频播放入口界面
 */
public class PlayEntranceView extends RelativeLayout {

    /**
     * Kept for Glide, for the Activity check in isInvalid and for starting the detail screen.
     */
    private final Context context;

    private CircleImageView circleImage;

    private ObjectAnimator rotateAnimator;

    /**
     * Set only by onViewVisibilityChanged. setOneShow re-shows the view only when this is VISIBLE.
     */
    private int visibilityState;//记录期望 的可见性状态

    /**
     * True when the rotation was paused rather than ended, so onPlayStart resumes from the current
     * angle instead of starting over.
     */
    private boolean animationPaused=false;
    /**
     * Set once the animator has been started; pausing is only tried after that.
     */
    private boolean animationStarted=false;
    /**
     * Set by onPlayStart and cleared by onReset, onEnd and onUpdate; resumeAnimation acts only
     * when it is true and the animator is paused.
     */
    private boolean animationActive=false;
    private boolean showEnabled = true;//当前可见性是否受到action的影响

    /**
     * Set by onReset and by a GONE visibility request, cleared by onPlayStart; while set,
     * setOneShow does not re-show the view.
     */
    private boolean hidden=false;
    /**
     * Read from the isRead XML attribute and reported to the manager through isCurrent.
     */
    private boolean isRead=false;

    /**
     * Empty until the first info callback; the click handler passes the latest value to the detail
     * screen.
     */
    private String targetId="";
    private String pft="";
    private PlayEntranceListener listener=new PlayEntranceListener();

    public PlayEntranceView(Context context) {
        this(context,null);
    }

    public PlayEntranceView(Context context,  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.PlayEntranceView);
        isRead=typedArray.getBoolean(R.styleable.PlayEntranceView_isRead,false);
        typedArray.recycle();
        this.context=context;
        int padding=(int) AndroidUtils.dpToPx(context,10);
        setGravity(Gravity.CENTER);
        ImageView backView=new ImageView(context);
        LayoutParams backParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backView,backParams);
        backView.setBackgroundResource(R.drawable.play_entrance_back);
        RelativeLayout.LayoutParams circleParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        circleParams.topMargin=circleParams.rightMargin=circleParams.leftMargin=circleParams.bottomMargin=padding;
        circleImage=new CircleImageView(context);
        addView(circleImage,circleParams);
        setVisibility(GONE);
        initAnimator();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticsLogService.getInstance().logEventWithMsg(targetId,"12000","1-1",pft);
                VoiceStartActivityUtils.startVoiceDetail(PlayEntranceView.this.context,targetId,"");
            }
        });
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Null and empty both become "".
     */
    public void setPft(String mPft){
        if(!TextUtils.isEmpty(mPft)){
            pft=mPft;
        }else{
            pft="";
        }
    }

    /**
     * 该view所属的acitivity是否已销毁
     * @return true为已销毁，false为未销毁
     */
    private boolean isInvalid(){
        if(this==null){
            return true;
        }
        // A non-Activity context counts as valid without checking the animator; with an Activity,
        // a finishing Activity or a cleared animator make every guarded callback return early.
        if(context instanceof Activity){
            Activity activity=(Activity)context;
            if(activity.isFinishing()){
                return true;
            }
        }else{
            return false;
        }
        if(rotateAnimator==null)return true;
        return false;
    }

    private void initAnimator(){
        // Rotates the whole view, background included, from 0 to 360 degrees with linear timing
        // and endless restarts, so one turn joins the next without a jump.
        rotateAnimator= ObjectAnimator.ofFloat(this,"rotation",new float[]{0,360});
        rotateAnimator.setDuration(8000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Registered here, so each constructed view receives manager callbacks until dismiss
        // removes the listener.
        PlayEntranceViewManger.getInstance().addListener(listener);
    }

    public void resumeAnimation(){
        // Pause and resume exist only from API 19 (KITKAT), so below that this does nothing. When
        // the animator is paused but marked active, it reruns onPlayStart, which resumes the
        // animator if animationPaused is set or starts it otherwise.
        if(rotateAnimator==null||getVisibility()==GONE)return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                rotateAnimator.isPaused() && animationActive){
            listener.onPlayStart();
            animationActive=false;
        }


    }
    /**
     * Only marks the rotation active when the animator is not paused; the animator itself is left
     * running.
     */
    public void pauseAnimation(){
        if(rotateAnimator==null||getVisibility()==GONE)return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                !rotateAnimator.isPaused()){
            animationActive=true;
        }
    }

    /**
     * After this the animator is null, so for an Activity context isInvalid reports true and the
     * callbacks stop acting; the view becomes transparent but keeps its visibility.
     */
    public void stopAnimation(){
        if(rotateAnimator!=null){
            rotateAnimator.end();
            rotateAnimator.cancel();
            rotateAnimator=null;
        }
        setAlpha(0f);
    }
    /**
     * 停止播放并不可见
     */
    public void dismiss(){
        setAlpha(0f);
        setVisibility(GONE);
        if(rotateAnimator!=null){
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
        PlayEntranceViewManger.getInstance().removeListener(listener);
    }
    /**
     * 设置是否锁定中的一种
     * @param isOneShow
     */
    public void setOneShow(boolean isOneShow){
        // Returns without storing the flag when invalid, so an earlier value stays in effect.
        if(isInvalid()){
            return;
            //容错机制，避免初始化失败导致view不可见
        }
        showEnabled = isOneShow;
        if(isOneShow){
            // Re-shows only when the last requested visibility was VISIBLE and no reset has hidden
            // the view since.
            if(getVisibility()==GONE&&visibilityState==View.VISIBLE&&!hidden){
                setVisibility(VISIBLE);
            }
        }else{
            if(getVisibility()==VISIBLE){
                setVisibility(GONE);
            }
        }
    }

    class PlayEntranceListener implements PlayEntranceViewManger.PlayEntranceLinsener{
        /**
         * view状态被重置
         */
        @Override
        public void onReset() {
            if(isInvalid())return;
            hidden=true;
            // On API 19 and later, once started, the rotation is paused so it can continue later;
            // otherwise it is ended.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    animationStarted){
                rotateAnimator.pause();
                animationPaused=true;
            }else{
                rotateAnimator.end();
            }
            animationActive=false;
            setVisibility(GONE);
        }

        @Override
        public void onInfoLoaded(final String targetId,final String cover) {
            LogUtil.e("封面地址","image==="+cover);
            if(isInvalid()){
                return;
            }
            PlayEntranceView.this.targetId=targetId;
            // Both RequestListener methods return false, so Glide still handles the result itself
            // and loads the cover into circleImage.
            Glide.with(context).load(cover).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    return false;
                }
            }).into(circleImage);
        }

        @Override
        public void onInfoChanged(String targetId,String image){
            // Unlike onInfoLoaded this also makes a GONE view visible, without consulting
            // showEnabled.
            onInfoLoaded(targetId,image);
            if(getVisibility()==GONE){
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPause() {
            if(isInvalid())return;
            // Goes through onUpdate, which calls onEnd and onReset, so a pause stops the rotation,
            // hides the view and sets hidden.
            onUpdate();
        }

        @Override
        public void onPlayStart() {
            if(isInvalid())return;
            setVisibility(VISIBLE);
            // showEnabled decides the final visibility: false leaves the view GONE while the
            // rotation state below still updates.
            if(showEnabled){
                if(getVisibility()==GONE){
                    setVisibility(VISIBLE);
                }
            }else{
                setVisibility(GONE);
            }
            // A paused animator is resumed from its angle; a fresh start sets animationStarted so
            // later stops pause instead of ending.
            if(animationPaused){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    rotateAnimator.resume();
                    animationPaused=false;
                }else{
                    rotateAnimator.start();//当前版本不支持暂停动画，不得不重新开始
                }
            }else{
                animationStarted=true;
                rotateAnimator.start();
            }
            animationActive=true;
            hidden=false;
        }

        @Override
        public void onEnd() {
            if(isInvalid())return;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    animationStarted){
                rotateAnimator.pause();
                animationPaused=true;
            }else{
                rotateAnimator.end();
            }
            animationActive=false;
            // onReset repeats the pause or end and also hides the view and sets hidden.
            onReset();
        }

        @Override
        public void onUpdate() {
            // onEnd runs before the validity check; it checks isInvalid itself.
            onEnd();
            if(isInvalid())return;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    animationStarted){
                rotateAnimator.pause();
                animationPaused=true;
            }else{
                rotateAnimator.end();
            }
            animationActive=false;
            setVisibility(GONE);
        }

        @Override
        public int getViewVisibility() {
            return PlayEntranceView.this.getVisibility();
        }

        @Override
        public void onViewVisibilityChanged(int viewVisibility) {
            visibilityState=viewVisibility;
            // GONE also marks hidden, which keeps setOneShow from re-showing the view until
            // onPlayStart clears it.
            if(viewVisibility==GONE){
                hidden=true;
            }
            setVisibility(viewVisibility);
        }

        @Override
        public boolean isCurrent() {
            // Reports the isRead attribute given in XML.
            return isRead;
        }
    }

}
