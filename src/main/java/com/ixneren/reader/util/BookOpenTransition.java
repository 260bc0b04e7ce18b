/*
 * Plays an open-book transition on the bookshelf and then starts the reader. openBook checks the
 * tapped book and stores it in the static pendingBook. openBookFromShelf then adds a full-screen
 * sub-window overlay at the book's screen position and runs a scale animation on a page bitmap and
 * a flip animation on a copy of the cover. When the flip ends, CoverAnimationListener either
 * launches ReadActivity for pendingBook or, if the animations were reversed, removes the overlay.
 * Messages from MessageCenter reach a main-thread handler, which moves the overlay back to the
 * book, drops it, or reloads the page bitmap; release unregisters that handler and frees the
 * views.
 */
package com.ixneren.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.PivotScaleAnimation;
import com.bytedance.bdtracker.FlipAnimation;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.index.fragment.BookShelfFragment;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.InvalidDialog;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.geometerplus.zlibrary.core.util.ZLColor;

public class BookOpenTransition {

    private static final String TAG = "g";
    /**
     * Duration in milliseconds shared by both cover animations; the loading fade-in is posted 180
     * ms before they end, at 600 − 180 = 420 ms.
     */
    private static final long animDuration = 600L;
    /**
     * Source of the day or night reading background that loadCoverBitmap turns into the page
     * bitmap shown behind the flipping cover.
     */
    private ReadSettings coverProvider = null;
    private Handler handler;
    private BookShelfManager shelfManager;
    private Activity activity;
    private PivotScaleAnimation scaleAnimation;
    /**
     * Set when openBookFromShelf begins an open and cleared by startReadActivity or at the end of
     * the flip; it blocks a second open and makes updateOverlayPosition return early.
     */
    private boolean opening = false;
    private WindowManager windowManager;
    /**
     * Root of the overlay window; it has a parent only while it is added to the window manager,
     * which openBookFromShelf and releaseOverlay check.
     */
    private AbsoluteLayout overlayLayout;
    private WindowManager.LayoutParams overlayParams;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingText;
    private FlipAnimation translateAnimation;
    private CoverAnimationListener animationListener;
    /**
     * The cover copy that flips away on top; coverBitmapView below it holds the page bitmap that
     * scales up to fill the content area.
     */
    private ImageView movingCover;
    private ImageView coverBitmapView;
    private BookShelfFragment shelfFragment;
    private Bitmap coverBitmap;
    /**
     * Screen x and y of the tapped book view; used both as the layout position and as the pivot of
     * both animations.
     */
    private int[] location;
    /**
     * Posted 100 ms after message 1282 to reposition or tear down the overlay.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            updateOverlayPosition();
        }
    };
    /**
     * Posted 500 ms after the reader is launched, to scroll the shelf fragment and the frame
     * activity's group back to the top.
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (shelfFragment != null) {
                shelfFragment.scrollToTop();
            }
            if (activity instanceof FrameActivity) {
                ((FrameActivity) activity).scroll2GroupTop();
            }
        }
    };
    /**
     * Book currently being opened. Because it is static, all instances share it. openBook sets it,
     * the handler and the animation listener read it, and updateOverlayPosition clears it.
     */
    private static ShelfBook pendingBook = null;

    /**
     * Runs on the main looper and reaches its owner through a SoftReference, so messages that
     * arrive after the owner is collected are ignored.
     */
    static class OpenBookHandler extends Handler {

        private SoftReference<BookOpenTransition> ownerRef;

        OpenBookHandler(BookOpenTransition owner) {
            super(Looper.getMainLooper());
            ownerRef = new SoftReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BookOpenTransition owner = ownerRef == null ? null : ownerRef.get();
            if (owner == null) {
                return;
            }

            switch (msg.what) {
                case 1282:
                    owner.handler.postDelayed(owner.updateRunnable, 100);
                    break;

                // Only a ShelfBook payload whose id differs from the pending book removes the
                // overlay; a null or other payload, the same book, or no pending book leaves it in
                // place.
                case 1283:
                    Object payload = msg.obj;
                    if (pendingBook != null
                            && payload != null
                            && payload instanceof ShelfBook
                            && !pendingBook.getBookId().equals(((ShelfBook) payload).getBookId())) {
                        owner.releaseOverlay();
                    }
                    break;

                case 1284:
                    owner.refreshCover();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The context must be a FrameActivity, or the cast throws ClassCastException. The handler is
     * registered with MessageCenter at once, and the overlay views built here are reused for every
     * open.
     */
    public BookOpenTransition(Context context, BookShelfManager manager, BookShelfFragment fragment) {
        this.activity = (FrameActivity) context;
        this.shelfManager = manager;
        this.handler = new OpenBookHandler(this);
        this.coverProvider = ReadSettings.getInstance();
        MessageCenter.addHandler(handler);
        this.shelfFragment = fragment;
        this.windowManager = activity.getWindowManager();
        this.location = new int[2];

        this.overlayLayout = new AbsoluteLayout(activity);
        this.movingCover = new ImageView(activity);
        this.movingCover.setScaleType(ImageView.ScaleType.FIT_XY);
        this.coverBitmapView = new ImageView(activity);

        this.loadingLayout = new LinearLayout(activity);

        this.coverBitmapView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Sub-window that fills the screen, with an RGBA pixel format so the overlay's transparent
        // parts show the activity beneath.
        this.overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
                WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.RGBA_8888);
        // Not focusable and not touch-modal, so the overlay does not take key focus and touches
        // outside it pass to the windows behind.
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * Entry point for a shelf tap. A null book only shows a load-failure toast. Books of types
     * other than IxneRen and Txt become pending but are not opened.
     */
    public void openBook(ShelfBook book) {
        // Cleared first so that a null book leaves no book from an earlier tap pending.
        pendingBook = null;

        if (book != null) {
            String groupId = book.getGroupId();
            if (!TextUtils.isEmpty(groupId) && groupId.equals("freebook_recommend")) { // 热门免费点击量
                LogService.getInstance().logEvent("2001", "1-102");
            }
            pendingBook = book;
            // Shelved books have their update count reset before opening. A book is opened when
            // the device is online and the activity is alive, or when a file named by its id
            // exists under BOOKS_DIR; otherwise a network toast is shown.
            if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                if (shelfManager.isBookInShelf(book.getBookId()) && book.getUpdateCount() > 0) {
                    book.setUpdateCount(0);
                    shelfManager.updateBook(book);
                }
                if (DeviceInfo2.isOnline() && !activity.isFinishing()) { // 打开的时候判断是否有文件.
                    //start openBookFromShelf
                    openBookFromShelf(book);
                } else if (new File(GlobalConstants.BOOKS_DIR + "/" + book.getBookId()).exists()) {
                    //start openBookFromShelf
                    openBookFromShelf(book);
                } else {
                    ToastUtils.showLong(R.string.txt_network_exception);
                }
            } else if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                LogUtil.d(TAG, "onBookItemClick bookType  is TXT " + book.getBookId());
                String bookId = book.getBookId();
                // For Txt books the book id is checked as a file path; an empty id or a missing
                // file shows InvalidDialog instead of opening.
                if (TextUtils.isEmpty(bookId) || !FileUtils.isFileExists(bookId)) {
                    InvalidDialog.newInstance(book).show(activity);
                    return;
                }
                openBookFromShelf(book);
            }
        } else {
            ToastUtils.showLong(R.string.txt_book_load_fail);
        }
    }

    /**
     * Returns the measured width and height, which are zero until the view has been through a
     * measure pass.
     */
    public Pair<Integer, Integer> measureView(View view) {
        return Pair.create(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Allocates a new array on each call, so callers may keep the result.
     */
    public int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Returns early when an open is running or the overlay is already attached, and does nothing
     * without a shelf fragment. If the book's view is found, it builds the overlay and starts both
     * animations, and any exception falls back to a direct launch. If the view is not found, it
     * launches the reader with no animation, which also clears opening.
     */
    private void openBookFromShelf(ShelfBook book) {
        if (opening) {
            return;
        }
        if (overlayLayout.getParent() != null) { // 防止重复添加
            return;
        }
        if (shelfFragment != null) {
            View bookView = shelfFragment.getBookView(book);
            opening = true;
            if (bookView != null) {
                try {
                    Pair<Integer, Integer> bookSize = measureView(bookView);
                    location = getScreenLocation(bookView);

                    // A missing view or one that is not an ImageView throws, which the catch below
                    // turns into a direct launch.
                    ImageView coverView = (ImageView) bookView.findViewById(R.id.img_book_cover);
                    movingCover.setImageDrawable(coverView.getDrawable());

                    // Reuses the cached page bitmap unless releaseOverlay or refreshCover has
                    // recycled or dropped it.
                    if (coverBitmap == null || coverBitmap.isRecycled()) {
                        coverBitmap = loadCoverBitmap();
                    }

                    coverBitmapView.setImageBitmap(coverBitmap);
                    // Both cover views share these params: the book's measured size at the book's
                    // screen position.
                    AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(bookSize.first, bookSize.second, location[0], location[1]);
                    // bringUpTheOverlay
                    windowManager.addView(overlayLayout, overlayParams);
                    Pair screenSize = DeviceInfo2.getScreenSize();
                    // Loading block 149 dp wide, centred horizontally and placed as if 30 dp tall;
                    // at 3x density, 149 dp = 447 px, and on a 1080 px wide screen x = (1080 −
                    // 447) / 2 = 316.
                    AbsoluteLayout.LayoutParams p2 = new AbsoluteLayout.LayoutParams(DeviceInfo2.dpToPx(149), LinearLayout.LayoutParams.WRAP_CONTENT,
                            ((Integer) screenSize.first - DeviceInfo2.dpToPx(149)) / 2,
                            ((Integer) screenSize.second - DeviceInfo2.dpToPx(30)) / 2);
                    setupLoadingView();
                    // Adding order sets the stacking: page bitmap at the bottom, loading block
                    // over it, and the flipping cover on top, hiding both until it swings away.
                    overlayLayout.addView(coverBitmapView, p);
                    overlayLayout.addView(loadingLayout, p2);
                    overlayLayout.addView(movingCover, p);
                    // Rebuilt for every open because pivot and scale depend on this book's
                    // position and size.
                    createAnimations(bookSize.first, bookSize.second);
                    coverBitmapView.clearAnimation();
                    coverBitmapView.startAnimation(scaleAnimation);
                    movingCover.clearAnimation();
                    movingCover.startAnimation(translateAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                    startReadActivity(book);
                }
                return;
            }
            startReadActivity(book);
        }
    }

    /**
     * Triggered by message 1284. It recycles the current page bitmap, decodes a new one from the
     * current background and puts it on the view.
     */
    void refreshCover() {
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        coverBitmap = null;
        coverBitmap = loadCoverBitmap();
        coverBitmapView.setImageBitmap(coverBitmap);
    }

    /**
     * Chooses the source type from the book type: IxneRen opens the introduction with an empty
     * chapter id, Epub is a local file, and Txt is a local text file with an empty chapter id.
     * Other types get neither field. The last read time is stamped with the current time, and the
     * caller sets the target class.
     */
    private Intent buildReadIntent(ShelfBook book) {
        LogUtil.i(TAG, "book >>>>>>>>>>>>>>>= " + book.toString());
        Intent intent = null;
        ReadIntent chapterIntent = new ReadIntent();
        if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) { //在线
            chapterIntent.setChapterId("");
            chapterIntent.setSourceType(SOURCE_TYPE.ST_BOOKINTRODUCTION);
        } else if (book.getBookType() == IBook.BookType.Type_Epub.ordinal()) { //本地
            chapterIntent.setSourceType(SOURCE_TYPE.ST_LOCALFILE);
        } else if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) { //本地
            chapterIntent.setChapterId("");
            chapterIntent.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT);
        }
        book.setLastReadTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        intent = new Intent();
        chapterIntent.setShelfBook(book);
        bundle.putSerializable("ChapterIntent", chapterIntent);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Scale factors are the ratios of the content area to the cover size, so the page grows from
     * cover size to full content. For example, a 200×300 cover in a 1080×1800 content view gives
     * s1 = 5.4 and s2 = 6.0. The flip turns from 0 to −145 degrees with the same pivot and scale.
     */
    private void createAnimations(int coverWidth, int coverHeight) {
        View content = activity.findViewById(android.R.id.content);
        int containerHeight = content.getHeight();
        int widthPixels = content.getWidth();
        if (animationListener == null) {
            animationListener = new CoverAnimationListener();
        }
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        float s1 = (float) widthPixels / (float) coverWidth;
        float s2 = (float) containerHeight / (float) coverHeight;
        scaleAnimation = null;
        scaleAnimation = new PivotScaleAnimation(location[0], location[1], s1, s2, false);
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setDuration(animDuration);
        // Fill-after keeps the final frame on screen until the overlay is removed.
        scaleAnimation.setFillAfter(true);
        translateAnimation = null;
        translateAnimation = new FlipAnimation(0.0F, -145.0F, location[0], location[1], s1, s2, false);

        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(animDuration);
        translateAnimation.setFillAfter(true);
        // Only the flip carries the listener, so the end of the transition is handled once, not
        // once per animation.
        translateAnimation.setAnimationListener(this.animationListener);
    }

    /**
     * Rebuilds the icon and text for each open; removeAllViews first keeps earlier copies from
     * piling up. Both stay hidden until the delayed fade-in.
     */
    private void setupLoadingView() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DeviceInfo2.dpToPx(60), LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        loadingLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);

        loadingText = new TextView(activity);
        loadingText.setTextColor(Color.parseColor("#FF909599"));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        loadingText.setText("加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DeviceInfo2.dpToPx(25);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingText.setLayoutParams(textParams);

        loadingIcon = new ImageView(activity);
        loadingIcon.setImageResource(R.drawable.loading_01);
        loadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        loadingIcon.setAdjustViewBounds(true);
        loadingLayout.removeAllViews();
        loadingLayout.addView(loadingIcon, p);
        loadingLayout.addView(loadingText, textParams);

        loadingText.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);

        // start show loading animation
        if (handler != null) {
            // Fades in 420 ms after the open starts and lasts 800 ms, so the loading block appears
            // as the cover nearly finishes flipping.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeView(loadingIcon, 0.0F, 1.0F, 800);
                    fadeView(loadingText, 0.0F, 1.0F, 800);
                }
            }, animDuration - 180L);
        }
    }

    /**
     * A null view is ignored. The view is made visible first so that a fade-in can be seen, and it
     * is set GONE only when a fade to 0 ends.
     */
    public void fadeView(final View view, final float fromAlpha, final float toAlpha, int duration) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (toAlpha == 0.0F) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        a.setDuration(duration);
        view.startAnimation(a);
    }

    /**
     * A null book only clears opening. The overlay is left in place; this method does not remove
     * it.
     */
    private void startReadActivity(ShelfBook book) {
        if (book != null) {
            Intent intent = buildReadIntent(book);
            intent.setClass(activity, ReadActivity.class);
            activity.startActivity(intent);
            // The same animation resource is used for enter and exit.
            activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
            if (handler != null) {
                handler.postDelayed(scrollRunnable, 500);
            }
        }
        opening = false;
    }

    /**
     * The window is detached whenever the layout is attached.
     * Children are cleared and the bitmap recycled either way. The view lets go of the bitmap
     * before it is recycled, and exceptions are swallowed so teardown never throws to the caller.
     */
    private void releaseOverlay() {
        try {
            if (coverBitmapView != null) {
                coverBitmapView.setImageBitmap(null);
            }
            if (windowManager != null
                    && overlayLayout.getParent() != null) {
                windowManager.removeView(overlayLayout);
            }
            // Children are removed so the next open can add them again; adding a view that still
            // has a parent throws IllegalStateException.
            overlayLayout.removeAllViews();
            translateAnimation = null;
            scaleAnimation = null;
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
            coverBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs through updateRunnable and returns early while an open is running. With no pending book
     * the overlay is released. Otherwise pendingBook is consumed, so this acts once per open. If
     * the book's view is still found and both animations run forward, both views move to the
     * book's current position and replay in reverse, so the cover closes onto the book. The
     * listener then sees isReversed and releases the overlay. The loading block fades out over 400
     * ms.
     */
    private void updateOverlayPosition() {
        if(opening){
            return;
        }
        if (pendingBook == null) {
            releaseOverlay();
            return;
        }
        if (shelfFragment != null) {
            View bookView = shelfFragment.getBookView(pendingBook);
            pendingBook = null;
            if (bookView == null) {
                releaseOverlay();
                return;
            }
            location = getScreenLocation(bookView);
            // Reverses only when both animations exist and neither is already reversed, so a
            // repeated call cannot turn them forward again.
            if (scaleAnimation != null && !scaleAnimation.isReversed()
                    && translateAnimation != null && !translateAnimation.isReverse()) {
                AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) movingCover.getLayoutParams();
                p.x = location[0];
                p.y = location[1];
                movingCover.setLayoutParams(p);
                p = (AbsoluteLayout.LayoutParams) coverBitmapView.getLayoutParams();
                p.x = location[0];
                p.y = location[1];
                coverBitmapView.setLayoutParams(p);

                // play the animations backwards towards the book's current position
                scaleAnimation.toggleReversed();
                scaleAnimation.setPivot(location[0], location[1]);
                coverBitmapView.startAnimation(scaleAnimation);
                translateAnimation.toggleReverse();
                translateAnimation.setPivot(location[0], location[1]);
                movingCover.startAnimation(translateAnimation);
            }
            fadeView(loadingIcon, 1.0F, 0.0F, 400);
            fadeView(loadingText, 1.0F, 0.0F, 400);
        }
    }

    /**
     * Removes the overlay, unregisters the handler from MessageCenter and drops its queued
     * callbacks, so no runnable later touches the nulled fields. The instance cannot be reused
     * afterwards.
     */
    public void release() {
        releaseOverlay();
        if (handler != null) {
            MessageCenter.removeHandler(handler);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        scaleAnimation = null;
        translateAnimation = null;
        coverBitmapView = null;
        movingCover = null;
        activity = null;
    }

    /**
     * The background is either an asset path String or a ZLColor. A path is decoded in two passes:
     * bounds first, then pixels with inSampleSize set to round(max(width ratio, height ratio) +
     * 0.5). For example, a 2160×3840 asset on a 1080×1920 screen gives round(2.5) = 3. An empty
     * path or an IOException returns null.
     */
    private Bitmap loadCoverBitmap() {
        Object background = coverProvider.getDayOrNightBackground();
        if (background instanceof String) {
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                if (!TextUtils.isEmpty((String) background)) {
                    inputStream = GlobalApp.getInstance().getAssets().open((String) background);
                }
                if (inputStream != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    // The bounds pass consumes the stream, so it is closed here and the asset is
                    // opened again for the real decode.
                    inputStream.close();
                    float sampleValue = (1.0F * options.outWidth / DeviceInfo2.getScreenSize().first);
                    float sampleValue2 = (1.0F * options.outHeight / DeviceInfo2.getScreenSize().second);
                    options.inSampleSize = Math.round(Math.max(sampleValue, sampleValue2) + 0.5f);
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inJustDecodeBounds = false;

                    inputStream = GlobalApp.getInstance().getAssets().open((String) background);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    // Copies the decoded image into a mutable bitmap and recycles the decoded one.
                    final Bitmap result = bitmap.copy(bitmap.getConfig(), true);
                    bitmap.recycle();
                    bitmap = result;
                    if (result.getWidth() != DeviceInfo2.getScreenSize().first || result.getHeight() != DeviceInfo2.getScreenSize().second) {

                    }
                    return result;
                }
                return bitmap;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }

            }
            return bitmap;
        } else {
            // A colour background becomes a screen-sized RGB_565 bitmap filled with that colour. A
            // value that is neither a String nor a ZLColor makes the cast throw.
            Bitmap bitmap = Bitmap.createBitmap(
                    DeviceInfo2.getScreenSize().first,
                    DeviceInfo2.getScreenSize().second,
                    Bitmap.Config.RGB_565);
            bitmap.eraseColor(((ZLColor) background).getIntValue());
            return bitmap;
        }
    }

    /**
     * Ends the transition. If scaleAnimation.isReversed() is true and no open is running, the overlay is
     * released; otherwise the pending book is launched. opening is cleared in every case.
     */
    class CoverAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both animations are null after releaseOverlay or release, in which case the end only
            // clears opening.
            if (translateAnimation != null && scaleAnimation != null) {
                if (scaleAnimation.isReversed() && !opening) {
                    releaseOverlay();
                } else if (pendingBook != null) {
                    startReadActivity(pendingBook);
                }
            }
            opening = false;
        }
    }

}
