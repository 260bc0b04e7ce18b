/*
 * Displays the reader's current page and turns user input into page actions. Pages are drawn from
 * cached bitmaps. While a turn is running, an animator chosen from the current view's animation
 * type draws the in-between frames. A Scroller drives the automatic part of non-instant turns:
 * computeScroll steps it, and on hardware-accelerated API 16+ canvases a delayed handler message
 * steps it as well. Touch, trackball and key events become press, tap, long-press, move and
 * release calls on the current view, but a short downward drag is handed to the enclosing
 * pull-to-refresh container instead. The view also takes advert events for the in-text advert of
 * the current page and counts page turns to show interstitial adverts.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.markmao.pullscrollview.ui.widget.ReadPullScrollView;

import java.lang.ref.WeakReference;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

public class ZLAndroidWidget extends View implements View.OnLongClickListener, ZLViewWidget {
    private static final String TAG = ZLAndroidWidget.class.getSimpleName();

    /**
     * Advert slot id for in-text adverts. loadTxtAd requests this slot, and onEventMainThread
     * ignores advert data carrying any other id.
     */
    private static final String TXT_ADV_ID = "GG-67";

    /**
     * Paint used only to blit the current page bitmap in onDrawStatic.
     */
    private final Paint myPaint = new Paint();
    /**
     * Holds page bitmaps for onDrawStatic and for the animators, which all receive it. It is
     * shifted whenever a forward turn is committed, so the page turned to becomes the current
     * bitmap.
     */
    private final BitmapManager myBitmapManager = new BitmapManager(this);

    private ReadActivity readActivity = null;

    /**
     * Each of the three constructors ends in init(), so the view is set up the same way whether
     * created in code or inflated from XML.
     */
    public ZLAndroidWidget(Context context) {
        super(context);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Weak handle to the hosting activity, set by setReadActivityContext. drawOnBitmap and
     * onKeyDown check that it is set, still referenced and not finishing before using it. A weak
     * reference does not keep the activity reachable.
     */
    private WeakReference<ReadActivity> wrReadActivity = null;

    /**
     * Focusable in touch mode so key events reach onKeyDown. Registers with the event bus so
     * advert data reaches onEventMainThread; onDetachedFromWindow balances this with an
     * unregister.
     */
    private void init() {
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        setOnLongClickListener(this);
        mScroller = new Scroller(getContext());
        EventBusManager.getDefault().register(this);
    }

    // 文中广告数据到达后，更新当前页的文中广告
    public void onEventMainThread(AdvertData advertData) {
        // Events without advert data are dropped.
        if (advertData == null) {
            return;
        }

        // Only the in-text slot is handled here. Other slot ids fall through without any change.
        if (TXT_ADV_ID.equals(advertData.getAdvId())) {
            ZLApplication fbReaderApp = ZLApplication.Instance();
            if (fbReaderApp == null) {
                return;
            }
            ZLView currentView = ZLApplication.Instance().getCurrentView();

            if (currentView != null) {
                // Only an FBView carries an in-text advert. Other view types are left untouched
                // and no redraw is requested.
                if (currentView instanceof FBView) {
                    FBView fbView = (FBView) currentView;
                    // 如果是 当前展示课文内广告,则设置文中广告,其它情况均为清空文中广告
                    if (advertData.isVisiable() && advertData.getAdType() == 2) {
                        fbView.setTextAd(advertData);
                    } else {
                        fbView.setTextAd(null);
                    }
                    // postInvalidate only schedules a redraw, so the changed advert appears on the
                    // next onDraw rather than immediately.
                    postInvalidate();
                }
            }
        }
    }


    /**
     * Requests an in-text advert for the given global page index, and only when a network is
     * available. Advert data for this slot is then handled by onEventMainThread, which filters on
     * the same id.
     */
    @Override
    public void loadTxtAd(int pageIndexGlobal) {
        if (DeviceInfo2.isNetworkAvailable()) {
            AdManager.showAdIfAllowed(TXT_ADV_ID, pageIndexGlobal);
        }

    }

    /**
     * Undoes the registration made in init, so a detached view stops being a subscriber.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.getDefault().unregister(this);
    }


    /**
     * A size change makes any turn in flight meaningless, so it is aborted. Through
     * abortAnimation, a scroller-driven forward turn is committed rather than lost. Nothing
     * happens when no animator can be obtained.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final AnimationProvider animator = getAnimationProvider();
        if (animator == null) {
            return;
        }
        abortAnimation();
    }

    /**
     * Cached animator together with the animation type it was built for. getAnimationProvider
     * compares that type with the view's current one to decide whether to rebuild.
     */
    private AnimationProvider myAnimationProvider;
    private ZLView.Animation myAnimationType;

    /**
     * Becomes true on API 16+ when the canvas is hardware accelerated. After that, onDraw
     * schedules an extra computeScroll tick 50 ms later while the scroller runs, in addition to
     * the framework's own computeScroll calls.
     */
    private boolean isUseAnimationHandler = false;
    @Override
    protected void onDraw(final Canvas canvas) {

        // The flag only changes when the canvas is accelerated. A software canvas leaves the
        // previous value in place.
        if (Build.VERSION.SDK_INT >= 11) {
            if (canvas.isHardwareAccelerated()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    isUseAnimationHandler = true;
                } else {
                    isUseAnimationHandler = false;
                }
            }
        }
        // Reposts message 1 only while a non-instant turn's scroller is still moving. The chain
        // therefore stops by itself once the scroller finishes.
        if (isUseAnimationHandler) {
            if (!mScroller.isFinished()&&!(getAnimationProvider() instanceof NoneAnimationProvider)) {
                animationHandler.sendEmptyMessageDelayed(1, 50);
            }
        }
        // Every draw asks a ZLAndroidActivity context to create its wake lock. Any other context
        // type is only logged.
        Context context = getContext();
        if (context instanceof ZLAndroidActivity) {
            ((ZLAndroidActivity) context).createWakeLock();
        } else {
            LogUtil.e(TAG, "A surprise: view's context is not a ZLAndroidActivity");
        }
        super.onDraw(canvas);
        // A running animation draws its intermediate frame through onDrawInScrolling. Otherwise
        // the current page bitmap is drawn, and the application is told the repaint has finished.
        if (getAnimationProvider() != null && getAnimationProvider().inProgress()) {
            onDrawInScrolling(canvas);
        } else {
            onDrawStatic(canvas);
            final ZLApplication fbReaderApp = ZLApplication.Instance();
            if (fbReaderApp != null) {
                fbReaderApp.onRepaintFinished();
            }
        }
    }

    // 按当前视图的动画类型取得翻页动画
    private AnimationProvider getAnimationProvider() {
        // Returns null when there is no application instance. With no current view the type is
        // null: the cache is not touched, and the previously built animator, possibly null, is
        // returned.
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp == null) {
            return null;
        }
        final ZLView.Animation type = ZLApplication.Instance().getCurrentView() != null ?
                ZLApplication.Instance().getCurrentView().getAnimationType() : null;
        // Builds a new animator only on first use or when the view's type differs from the cached
        // one. For example, switching from curl to slide creates a SlideAnimationProvider, and the
        // curl animator's state is dropped with it.
        if (myAnimationProvider == null || myAnimationType != type) {
            if (type != null) {
                myAnimationType = type;
                switch (type) {
                    case none:
                        myAnimationProvider = new NoneAnimationProvider(myBitmapManager);
                        break;
                    case curl:
                        myAnimationProvider = new CurlAnimationProvider(myBitmapManager);
                        break;
                    case slide:
                        myAnimationProvider = new SlideAnimationProvider(myBitmapManager);
                        break;
                    case shift:
                        myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
                        break;
                }
            }
        }
        return myAnimationProvider;
    }

    /**
     * Advances the animator one step, then either draws the frame or commits the finished turn. A
     * forward turn shifts the bitmaps (towards the next page when the target is next) and tells
     * the view which page is now current. A backward turn reports the current page, returning to
     * it. After a commit the static page is drawn.
     */
    private void onDrawInScrolling(Canvas canvas) {
        final ZLView view = ZLApplication.Instance().getCurrentView();
        AnimationProvider animator = getAnimationProvider();
        if (animator != null) {
            // The mode is read before doStep, so the completion switch below acts on the mode the
            // turn had before this step.
            final AnimationProvider.Mode oldMode = animator.getMode();
            animator.doStep();
            // The instant animator is judged by inProgress after doStep. It keeps requesting
            // frames only while its mode is an automatic one.
            if (animator instanceof NoneAnimationProvider) {
                if (animator.inProgress()) {
                    animator.draw(canvas);
                    if (animator.getMode().Auto) {
                        postInvalidate();
                    }
                } else {
                    switch (oldMode) {
                        case AnimatedScrollingForward:
                            final ZLView.PageIndex index = animator.getPageToScrollTo();
                            myBitmapManager.shift(index == ZLView.PageIndex.next);
                            view.onScrollingFinished(index);
                            ZLApplication.Instance().onRepaintFinished();
                            break;
                        case AnimatedScrollingBackward:
                            view.onScrollingFinished(ZLView.PageIndex.current);
                            break;
                    }

                    onDrawStatic(canvas);
                }
            } else if (animator.inProgress()) {
                // Other animators finish when the scroller stops. While the finger still drags
                // (manual mode) or the scroller still moves, only the frame is drawn.
                if (oldMode == AnimationProvider.Mode.ManualScrolling || !mScroller.isFinished()) {
                    animator.draw(canvas);
                } else {
                    switch (oldMode) {
                        case AnimatedScrollingForward:
                            final ZLView.PageIndex index = animator.getPageToScrollTo();
                            myBitmapManager.shift(index == ZLView.PageIndex.next);
                            view.onScrollingFinished(index);
                            ZLApplication.Instance().onRepaintFinished();
                            break;
                        case AnimatedScrollingBackward:
                            view.onScrollingFinished(ZLView.PageIndex.current);
                            break;
                    }
                    // Resetting to NoScrolling keeps abortAnimation from committing the same turn
                    // a second time, because its switch acts only on the two animated modes.
                    animator.myMode = AnimationProvider.Mode.NoScrolling;
                    onDrawStatic(canvas);
                }
            } else {
                onDrawStatic(canvas);
            }
        }
    }

    @Override
    public void reset() {
        myBitmapManager.reset();
    }

    /**
     * postInvalidate can be called from any thread. The repaint happens on the next frame, not
     * synchronously.
     */
    @Override
    public void repaint() {
        postInvalidate();
    }

    /**
     * The call to showPageAd makes every drag start count as one page turn toward the interstitial
     * advert, even if the drag is later cancelled or blocked.
     */
    @Override
    public void startManualScrolling(float x, float y, ZLView.Direction direction) {
        //展示广告
        showPageAd();

        // A turn still in flight is committed or stopped first, so the new drag starts from a
        // settled page. The animator is then set up for the current size and direction.
        abortAnimation();
        final AnimationProvider animator = getAnimationProvider();
        if (animator != null) {
            animator.setup(direction, getWidth(), getHeight());
            animator.startManualScrolling(x, y);
        }
    }

    /**
     * Returns true only when the animator moved to the new finger position and a repaint was
     * requested. If the page under the finger cannot be shown, manual mode is stopped, the view is
     * asked to handle the missing page and false is returned. With no animator, false is returned
     * as well.
     */
    @Override
    public boolean scrollManuallyTo(float x, float y) {
        final ZLView view = ZLApplication.Instance().getCurrentView();
        final AnimationProvider animator = getAnimationProvider();

        if (animator != null) {
            if (!view.canScroll(animator.getPageToScrollTo((int) x, (int) y))) {
                animator.myMode = AnimationProvider.Mode.NoScrolling;
                view.doProcessNoPageData(animator.getPageToScrollTo((int) x, (int) y));
            } else {
                animator.scrollTo(x, y);
                repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Turns to a given page. Asking for current just terminates the animator. A page that cannot
     * be shown terminates it, hands the missing page to the view and redraws, so the partly turned
     * frame is replaced. Otherwise the animator is set up for the current size and started, and
     * automatic modes need the postInvalidate to begin onDraw-driven stepping.
     */
    @Override
    public void startAnimatedScrolling(ZLView.PageIndex pageIndex, float x, float y, ZLView.Direction direction, int speed) {
        final ZLView view = ZLApplication.Instance().getCurrentView();
        final AnimationProvider animator = getAnimationProvider();
        if (animator != null) {
            abortAnimation();

            if (pageIndex == ZLView.PageIndex.current) {
                animator.terminate();
                return;
            }

            if (!view.canScroll(pageIndex)) {
                animator.terminate();
                view.doProcessNoPageData(pageIndex);
                postInvalidate();
                return;
            }

            animator.setup(direction, getWidth(), getHeight());
            animator.startAnimatedScrolling(pageIndex, (int) x, (int) y, speed);

            if (animator.getMode().Auto) {
                postInvalidate();
            }
        }
    }

    /**
     * Variant used after a drag: the target page comes from the release point, and the animator
     * continues from its existing setup without calling setup again. Returns true only when an
     * animated turn was started. Returns false when the target page is blocked or no animator
     * exists.
     */
    @Override
    public boolean startAnimatedScrolling(float x, float y, ZLView.Direction direction, int speed) {
        final ZLView view = ZLApplication.Instance().getCurrentView();
        final AnimationProvider animator = getAnimationProvider();
        if (animator != null) {
            abortAnimation();


            if (!view.canScroll(animator.getPageToScrollTo((int) x, (int) y))) {
                animator.terminate();
                postInvalidate();
                view.doProcessNoPageData(animator.getPageToScrollTo((int) x, (int) y));
                return false;
            } else {
                animator.startAnimatedScrolling((int) x, (int) y, speed);
                postInvalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Renders one page of the current view into the given bitmap, and the commit flag is passed to
     * the view unchanged. Without an application or current view, nothing is drawn and the bitmap
     * keeps its old content.
     */
    void drawOnBitmap(Bitmap bitmap, ZLView.PageIndex index, boolean commit) {
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp == null) {
            return;
        }
        final ZLView view = ZLApplication.Instance().getCurrentView();
        if (view == null) {
            return;
        }
        // The drawing height leaves out the host activity's banner advert. For example, a 1920 px
        // view with a 150 px banner lays the page out in 1770 px. The height stays full when the
        // activity is gone or finishing.
        int bannerAdHeight = 0;
        if (wrReadActivity != null && wrReadActivity.get() != null && !wrReadActivity.get().isFinishing()) {
            bannerAdHeight = wrReadActivity.get().getBannerAdHeight();
        }

        view.paint(new ZLAndroidPaintContext(
                new Canvas(bitmap),
                getWidth(),
                getHeight() - bannerAdHeight,
                view.isScrollbarShown() ? getVerticalScrollbarWidth() : 0
        ), index, commit);
    }

    /**
     * Resizes the bitmap manager to the view on every static draw, then draws the current page
     * bitmap at the origin with the shared paint.
     */
    private void onDrawStatic(final Canvas canvas) {
        myBitmapManager.setSize(getWidth(), getHeight());
        canvas.drawBitmap(myBitmapManager.getBitmap(ZLView.PageIndex.current, true), 0, 0, myPaint);
    }

    /**
     * Pressing the trackball acts like the centre D-pad key going through onKeyDown. Rolling it is
     * scaled by 10 and passed to the view as rotation. The event is always consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        } else {
            ZLApplication.Instance().getCurrentView().onTrackballRotated(
                    (int) (event.getX() * 10), (int) (event.getY() * 10)
            );
        }
        return true;
    }

    /**
     * Touch state shared between onTouchEvent and the runnables it posts to the UI thread with a
     * delay.
     */
    private volatile ShortClickRunnable myPendingShortClickRunnable;
    private volatile LongClickRunnable myPendingLongClickRunnable;
    /**
     * True once the delayed long-click succeeded. Later moves and the release then go to the
     * view's long-press callbacks.
     */
    private volatile boolean myLongClickPerformed;
    /**
     * True from ACTION_DOWN until the first move past the touch slop, meaning the touch can still
     * end as a single tap.
     */
    private volatile boolean myPendingPress = false;
    /**
     * Set when a short downward drag was handed to the pull container, or when onFingerMove
     * declined a move. While set, moves are consumed at once and ACTION_UP skips the view's
     * release handling.
     */
    private boolean mIsReadViewInPullingState;
    private ReadPullScrollView mReadPullScrollView;


    /**
     * Runs after the long-press timeout. performLongClick dispatches to onLongClick, which init
     * registered as this view's listener. A true result switches the gesture into long-press mode.
     */
    private class LongClickRunnable implements Runnable {
        @Override
        public void run() {
            if (performLongClick()) {
                myLongClickPerformed = true;
            }
        }
    }

    /**
     * Delivers a single tap at the stored press point, then clears the pending-press and
     * pending-runnable state.
     */
    private class ShortClickRunnable implements Runnable {
        @Override
        public void run() {
            ZLApplication.Instance().getCurrentView().onFingerSingleTap(mPressed.x, mPressed.y);
            myPendingPress = false;
            myPendingShortClickRunnable = null;
        }
    }

    /**
     * Starts a fresh long-press timer. It clears the previous long-press result and the
     * pending-press flag, which the caller sets again afterwards. One runnable instance is reused,
     * so removeCallbacks can cancel it.
     */
    private void postLongClickRunnable() {
        myLongClickPerformed = false;
        myPendingPress = false;
        if (myPendingLongClickRunnable == null) {
            myPendingLongClickRunnable = new LongClickRunnable();
        }
        postDelayed(myPendingLongClickRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Decides whether a move is a downward pull. Vertical travel must exceed the touch slop, the
     * finger must move down, and vertical travel must be at least the horizontal travel. Example:
     * press at (100,200), move to (110,230), slop 16 gives 30 > 16 and 30/10 = 3 ≥ 1, so true.
     */
    private boolean getVerticalScrollGesture(MotionEvent ev) {
        int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(mPressed.y - ev.getY()) > scaledTouchSlop) {
            float dy = ev.getY() - mPressed.y;
            float aysDx = Math.abs(ev.getX() - mPressed.x); //表示touch偏差
            // Zero horizontal travel is replaced by 0.001 so the ratio below never divides by
            // zero. A purely vertical move then yields a very large ratio.
            if (aysDx == 0) {
                aysDx = 0.001f;
            }
            AnimationProvider animataionProvider = getAnimationProvider();
            if (animataionProvider != null) {
                // While a non-instant turn is animating the move belongs to the turn, so it is
                // never a pull. Without any animator the result is false.
                if (!(animataionProvider instanceof NoneAnimationProvider) && animataionProvider.inProgress()) {
                    return false;
                } else if (animataionProvider instanceof ShiftAnimationProvider || animataionProvider instanceof SlideAnimationProvider) { //上下滚
                    return dy > 0 && Math.abs(dy / aysDx) >= 1;
                } else {
                    return dy > 0 && Math.abs(dy / aysDx) >= 1;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every path returns true, so this view consumes all touch events. With no application or
        // current view nothing else happens, and the view's preDoTouchEvent can claim an event
        // before any gesture handling.
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp == null) {
            return true;
        }
        final ZLView view = ZLApplication.Instance().getCurrentView();
        if (view == null) {
            return true;
        }

        if (view.preDoTouchEvent(event)) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        ((ReadActivity) fbReaderApp.getAppContext()).onReaderTouched();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The press point anchors taps, long presses and the slop and pull checks that
                // follow.
                mPressed.x = x;
                mPressed.y = y;
                view.stopPendingLoadPageData();
                // A short click still pending is cancelled instead of starting a new long-press
                // timer. In that case the touch is not marked as a possible tap.
                if (myPendingShortClickRunnable != null) {
                    removeCallbacks(myPendingShortClickRunnable);
                    myPendingShortClickRunnable = null;
                } else {
                    postLongClickRunnable();
                    myPendingPress = true;
                }

                mIsReadViewInPullingState = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored while the view waits for page data.
                if (view.isPendingLoadPageData()) {
                    break;
                }
                int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moves inside the touch slop on both axes count as jitter and leave tap and
                // long-press state unchanged.
                if (Math.abs(mPressed.x - x) > scaledTouchSlop || Math.abs(mPressed.y - y) > scaledTouchSlop) {
                    //to judge cancel paper scroll
                    if (mIsReadViewInPullingState) { //判断拖动了一点-更新下拉刷新
                        return true;
                    }

                    float dy = event.getY() - mPressed.y;

                    AnimationProvider animationProvider = getAnimationProvider();
                    // The pull window depends on the animation. With slop 16 it is 64 px for curl,
                    // 48 for slide and 32 for the others. Only a downward move still shorter than
                    // that can start a pull.
                    float dyNext = scaledTouchSlop;
                    if (animationProvider instanceof CurlAnimationProvider) { //仿真,Curl, Slide下拉
                        dyNext *= 4;
                    } else if (animationProvider instanceof SlideAnimationProvider) {
                        dyNext *= 3;
                    } else {
                        dyNext *= 2;
                    }
                    // reset
                    ((FBView) view).showChapterEndAd(-1, 0, false);
                    // Starting a pull aborts any turn, parks the press and touch points near the
                    // origin and flags the pull both here and on the container. It also cancels
                    // tap and long-press handling, so the rest of the gesture belongs to the
                    // container.
                    if (dy > 0 && dy < dyNext && getVerticalScrollGesture(event)) {
                        abortAnimation();

                        mPressed.x = 0.01f;
                        mPressed.y = 0.01f;
                        mTouch.x = 0.01f;
                        mTouch.y = 0.01f;
                        repaint();


                        mIsReadViewInPullingState = true;
                        mReadPullScrollView.setPullScrollingState(true);

                        myPendingPress = false;

                        if (myPendingShortClickRunnable != null) {
                            removeCallbacks(myPendingShortClickRunnable);
                        }
                        myPendingShortClickRunnable = null;

                        if (myPendingLongClickRunnable != null) {
                            removeCallbacks(myPendingLongClickRunnable);
                        }
                        myPendingLongClickRunnable = null;

                        myLongClickPerformed = false;
                    } else {
                        // A real move cancels the long-press timer. After a long press, moves go
                        // to the long-press move handler.
                        if (myPendingLongClickRunnable != null) {
                            removeCallbacks(myPendingLongClickRunnable);
                            myPendingLongClickRunnable = null;
                        }
                        if (myLongClickPerformed) {
                            view.onFingerMoveAfterLongPress(x, y);
                        } else if (myPendingPress) {
                            if (myPendingShortClickRunnable != null) {
                                removeCallbacks(myPendingShortClickRunnable);
                                myPendingShortClickRunnable = null;
                            }
                            if (myPendingLongClickRunnable != null) {
                                removeCallbacks(myPendingLongClickRunnable);
                            }

                            view.onFingerPress(mPressed.x, mPressed.y);
                            myPendingPress = false;
                        } else {
                            boolean r = view.onFingerMove(x, y);
                            if (!r) {
                                mIsReadViewInPullingState = true;//reset to paper's pull event
                            }

                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!mIsReadViewInPullingState) {
                    // A wait for page data is stopped instead of being treated as a release.
                    if (view.isPendingLoadPageData()) {
                        view.stopPendingLoadPageData();
                    } else {
                        if (myLongClickPerformed) {
                            view.onFingerReleaseAfterLongPress(x, y);
                            myLongClickPerformed = false;
                        } else {
                            if (myPendingLongClickRunnable != null) {
                                removeCallbacks(myPendingLongClickRunnable);
                                myPendingLongClickRunnable = null;
                            }
                            // A touch that never moved past the slop is a single tap at the press
                            // point. Otherwise the view gets a release at the lift point.
                            if (myPendingPress) {
                                view.onFingerSingleTap(mPressed.x,mPressed.y);
                            } else {
                                view.onFingerRelease(x, y);
                            }
                        }
                        myPendingPress = false;
                        myScreenIsTouched = false;
                    }
                }
                // Short-click and pull state are cleared on every ACTION_UP, including during a
                // pull.
                myPendingShortClickRunnable = null;
                mIsReadViewInPullingState = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops the page-data wait, the long-press timer and the pull,
                // and the view gets no release call.
                view.stopPendingLoadPageData();
                if (myPendingLongClickRunnable != null) {
                    removeCallbacks(myPendingLongClickRunnable);
                }
                myPendingPress = false;
                mIsReadViewInPullingState = false;
                break;
        }
        return true;
    }

    private boolean myScreenIsTouched;

    /**
     * Reached through performLongClick from LongClickRunnable. Returns the view's answer for the
     * stored press point. Without an application or view it returns true, so the long press is
     * still consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp != null && fbReaderApp.getCurrentView() != null) {

            return ZLApplication.Instance().getCurrentView().onFingerLongPress(mPressed.x, mPressed.y);
        }
        return true;
    }

    /**
     * Key code whose press is being timed for a long-press action, or -1 when none.
     * myTrackingStartTime is paired with it.
     */
    private int myKeyUnderTracking = -1;
    private long myTrackingStartTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown keyCode : " + keyCode);

        // The host activity decides first: a result of 1 consumes the key, 2 declines it, and any
        // other value falls through to the application's key actions.
        if (wrReadActivity != null && wrReadActivity.get() != null && !wrReadActivity.get().isFinishing()) {
            int keyResult = wrReadActivity.get().handleKeyDown(keyCode, event);
            if (keyResult == 1) {
                return true;
            }
            else if (keyResult == 2) {
                return false;
            }
        }
        boolean result = false;
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp == null) {
            return result;
        }
        if (fbReaderApp.hasActionForKey(keyCode, true)
                || fbReaderApp.hasActionForKey(keyCode, false)) {
            // Only one key is timed at a time, so tracking of a different key is dropped.
            if ((myKeyUnderTracking != -1) && (myKeyUnderTracking != keyCode)) {
                myKeyUnderTracking = -1;
            }
            // A key with a long-press action is only recorded here, and onKeyUp picks the short or
            // long action. A key with only a short action runs at once.
            if (fbReaderApp.hasActionForKey(keyCode, true)) {
                myKeyUnderTracking = keyCode;
                myTrackingStartTime = System.currentTimeMillis();
                result = true;
            } else {
                result = fbReaderApp.doActionByKey(keyCode, false);
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyUp keyCode : " + keyCode);
        boolean result = false;
        final ZLApplication fbReaderApp = ZLApplication.Instance();
        if (fbReaderApp == null) {
            return result;
        }

        // For the tracked key, the long action is chosen when the key was held longer than the
        // long-press timeout. For example, a 500 ms timeout and a 700 ms hold give the long
        // action. Releasing another key while one is tracked clears tracking and is consumed
        // without running any action.
        if (myKeyUnderTracking != -1) {
            if (myKeyUnderTracking == keyCode) {
                fbReaderApp.doActionByKey(
                        keyCode,
                        System.currentTimeMillis() > myTrackingStartTime + ViewConfiguration.getLongPressTimeout()
                );
            }
            myKeyUnderTracking = -1;
            result = true;
        } else {
            // Untracked keys are consumed whenever any action is bound to them, even though none
            // is run here.
            result = fbReaderApp.hasActionForKey(keyCode, false) || fbReaderApp.hasActionForKey(keyCode, true);
        }
        return result;
    }

    /**
     * Zero when no scrollbar is shown.
     */
    @Override
    protected int computeVerticalScrollExtent() {

        if (ZLApplication.Instance() == null) {
            return 0;
        }
        final ZLView view = ZLApplication.Instance().getCurrentView();
        if (!view.isScrollbarShown()) {
            return 0;
        }

        final AnimationProvider animator = getAnimationProvider();
        if (animator == null || !animator.inProgress()) {
            return view.getScrollbarThumbLength(ZLView.PageIndex.current);
        }
        // During a turn, the thumb length blends the current and target pages by the scrolled
        // percent. For example, lengths 40 and 60 at 25% give (40×75 + 60×25)/100 = 45.
        final int scrollingMode = view.getScrollbarThumbLength(ZLView.PageIndex.current);
        final int contentMode = view.getScrollbarThumbLength(animator.getPageToScrollTo());
        final int percent = animator.getScrolledPercent();
        return (scrollingMode * (100 - percent) + contentMode * percent) / 100;
    }

    /**
     * Same blend as the extent, applied to the thumb position.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (ZLApplication.Instance() == null || ZLApplication.Instance().getCurrentView() == null) {
            return 0;
        }
        final ZLView view = ZLApplication.Instance().getCurrentView();
        if (view == null || !view.isScrollbarShown()) {
            return 0;
        }
        final AnimationProvider animator = getAnimationProvider();
        if (animator == null || !animator.inProgress()) {
            return view.getScrollbarThumbPosition(ZLView.PageIndex.current);
        }
        final int scrollingMode = view.getScrollbarThumbPosition(ZLView.PageIndex.current);
        final int contentMode = view.getScrollbarThumbPosition(animator.getPageToScrollTo());
        final int percent = animator.getScrolledPercent();
        return (scrollingMode * (100 - percent) + contentMode * percent) / 100;
    }

    @Override
    protected int computeVerticalScrollRange() {

        if (ZLApplication.Instance() != null) {
            final ZLView view = ZLApplication.Instance().getCurrentView();
            return view.isScrollbarShown() ? view.getScrollbarFullSize() : 0;
        } else {
            return 0;
        }
    }

    /**
     * Stops the scroller. If a scroller-driven turn had been started (lastPressStamp set by
     * startScroll), it commits that turn at once. A forward turn shifts bitmaps and reports the
     * new page, a backward one reports current, then the mode becomes NoScrolling and a redraw
     * follows. Because lastPressStamp is always cleared, a second call only stops the scroller.
     */
    private void abortAnimation() {
        mScroller.abortAnimation();
        ZLView view = ZLApplication.Instance().getCurrentView();

        if (lastPressStamp != -1) {
            AnimationProvider animator = getAnimationProvider();
            if (animator != null) {
                final ZLView.PageIndex index = animator.getPageToScrollTo();

                AnimationProvider.Mode oldMode = animator.getMode();

                switch (oldMode) {
                    case AnimatedScrollingForward:
                        myBitmapManager.shift(index == ZLView.PageIndex.next);
                        view.onScrollingFinished(index);
                        ZLApplication.Instance().onRepaintFinished();
                        break;
                    case AnimatedScrollingBackward:
                        view.onScrollingFinished(ZLView.PageIndex.current);
                        break;
                }

                animator.myMode = AnimationProvider.Mode.NoScrolling;

            }
            invalidate();
        }

        lastPressStamp = -1;
    }


    /**
     * Drives the automatic part of non-instant turns. startScroll starts it, computePaperScroll
     * reads it, and onDraw checks it to decide whether to keep stepping.
     */
    public Scroller mScroller;

    /**
     * Start time of the current scroller run, or -1 when none. abortAnimation and
     * computePaperScroll treat any other value as a turn in flight.
     */
    private long lastPressStamp = -1;

    /**
     * Called by the framework while drawing and by animationHandler. The instant animator has no
     * scroller phase, so only the other animators step the paper here.
     */
    @Override
    public void computeScroll() {
        AnimationProvider animator = getAnimationProvider();
        super.computeScroll();
        if (!(animator instanceof NoneAnimationProvider)) {
            computePaperScroll();
        }
    }

    /**
     * While the scroller moves, the animator follows its current point and a redraw is requested.
     * Once it stops, lastPressStamp is cleared and one more draw is requested, so
     * onDrawInScrolling sees the stopped scroller and commits the turn.
     */
    public void computePaperScroll() {
        if (mScroller.isFinished()) {
            if (lastPressStamp != -1) {
                lastPressStamp = -1;
                invalidate();
            }
        } else {
            AnimationProvider animator = getAnimationProvider();
            if (animator != null && mScroller.computeScrollOffset()) {
                float x = mScroller.getCurrX();
                float y = mScroller.getCurrY();

                mTouch.x = x;
                mTouch.y = y;

                animator.scrollTo(mTouch.x, mTouch.y);

                invalidate();
            } else {
                lastPressStamp = -1;
                invalidate();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view. Message 1 is the computeScroll tick that onDraw posts.
     */
    protected Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    computeScroll();
                    break;
            }// end of switch
        }// end of handleMessage
    };

    /**
     * Only non-instant animators get a scroller run. Stamping the start time marks a turn in
     * flight for abortAnimation and computePaperScroll.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (!(getAnimationProvider() instanceof NoneAnimationProvider)) {
            lastPressStamp = System.currentTimeMillis();
            mScroller.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Terminates and drops the animator, so the next getAnimationProvider builds a fresh one, then
     * closes the bitmap manager.
     */
    @Override
    public void close() {
        if (myAnimationProvider != null) {
            myAnimationProvider.terminate();
            myAnimationProvider = null;
        }
        myBitmapManager.close();
    }


    /**
     * 通知当前视图对话框已关闭
     */
    public void closeDialog() {
        // Does nothing when there is no application or current view.
        ZLApplication application = ZLApplication.Instance();
        if (application != null) {
            ZLView view = application.getCurrentView();
            if (view != null) {
                view.closedDialog();
            }
        }
    }

    /**
     * mPressed is the ACTION_DOWN point used for taps, long presses and the pull check. mTouch
     * follows the scroller position. Both are parked at 0.01 when a pull starts.
     */
    private PointF mTouch = new PointF();
    private PointF mPressed = new PointF();

    /**
     * 设置上层下拉刷新容器
     */
    public void setParentContainer(ReadPullScrollView readPullScrollView) {
        // Needed before a downward pull can start, because onTouchEvent calls
        // setPullScrollingState on this container at that moment.
        mReadPullScrollView = readPullScrollView;
    }


    public ReadPullScrollView getParentContainer() {
        return mReadPullScrollView;
    }

    /**
     * Only a weak reference is kept, so this view does not keep the activity reachable.
     */
    public void setReadActivityContext(ReadActivity mContext) {
        wrReadActivity = new WeakReference<ReadActivity>(mContext);
    }


    /*********翻页达到指定页数时展示插页广告*********/

    private int pageCount = 0;

    /**
     * Called at each drag start. A page advert pending on the activity is first marked as shown.
     */
    public void showPageAd() {
        ReadActivity readActivity = wrReadActivity.get();
        if (readActivity.isPageAdPending()) {
            readActivity.setPageAdShown(true);
            readActivity.setPageAdPending(false);
        }
        // With a cached interstitial advert, each call counts a page. When the chapter interval is
        // 0 and cyynum is positive, the count reaching cyynum shows the interstitial for the
        // reading chapter, but only for a plain-text book read by MTxtNovelReader. For example,
        // with cyynum 5 the fifth drag shows it. The count then restarts; if the book type does
        // not match, it keeps growing.
        AdvertData data = AdManager.getCachedGG31Advert();
        if (data != null) {
            pageCount++;
            int cyynum = data.getCyynum();
            int showChapterCount = data.getShowChapterCount(); //每几章
            if (showChapterCount == 0) {
                if ((cyynum > 0) && pageCount >= cyynum) {
                    FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();

                    if (app != null && app.Model != null && app.Model.Book != null
                            && app.Model.Book instanceof M17kPlainTxtBook) { //TXT小说
                        M17kPlainTxtBook m17KBook = (M17kPlainTxtBook) app.Model.Book;
                        ShelfBook shelfBook = m17KBook.getShelfBook();
                        BasicChapterReader chapterReader = ((IChapterReadBook) app.Model.Book).getReader();
                        if (chapterReader instanceof MTxtNovelReader) {
                            Chapter readingChapter = chapterReader.getReadingChapter();
                            boolean isVip = false;
                            // The VIP flag comes from the reading chapter and stays false when no
                            // chapter is known.
                            if (readingChapter != null) {
                                isVip = readingChapter.isVipChapter().booleanValue();
                            }
                            readActivity.showInterstitialAd(shelfBook, readingChapter, isVip, true);
                            pageCount = 0;
                        }
                    }
                }
            }
        }
    }

}
