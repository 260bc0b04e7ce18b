/*
 * Shows a bottom sheet where the user writes a book or chapter comment, slides it in with the
 * keyboard, and sends the text through CommentManager2. onCreate reads the launch extras built by
 * the newIntent overloads, rejects missing ids, sizes the sheet to 80% of the real screen height
 * and registers as the comment listener and a global-layout listener. As the keyboard opens and
 * closes, onGlobalLayout shrinks or restores the sheet's height. postComment starts the request,
 * and doWriteComment closes the screen once the result arrives, while doPosted may request
 * integral rewards for a task id. Every finish() call is routed through doFinish, so the screen
 * always closes with a slide-out animation unless setup never completed.
 */
package com.ixneren.readerapi.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.EarnMoneyUtil.IntegralItemStore;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as its own click handler, comment-result listener and layout observer, so the registrations
 * in onCreate must be undone in onPause and onDestroy.
 */
@SuppressLint("SetTextI18n")
public class PostChapterCommentActivity extends AnalyticsSupportedActivity implements View.OnClickListener, CommentManager2.CommentListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "PostChapterCommentActivity";

    private static final int MAX_LEN = 200;
    private String mUserId = "";
    private String mBookId;
    private String mChapterId;
    /**
     * Overwritten in onCreate from the "topicId" extra, and again in getChapterComments.
     */
    private String mTopicId = "book_" + mBookId;
    /**
     * Read with a default of -1, so reward requests in doPosted run only when a positive task id
     * was passed.
     */
    private int mTaskId;
    /**
     * Page size used only by the chapter-comment refresh in getChapterComments.
     */
    private int mPageSize = 10;
    /** 是书籍还是章节评论，默认是书籍评论 */
    private int mIsBookOrChapterComment = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
    /** 排序方式 */
    private int mSortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    /** 详情页还是热评页 */
    private int mIsDetailOrHot = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;
    private EditText mEditText;
    private TextView chapterCommentCancelBtn;
    private TextView chapterCommentPostBtn;
    private FrameLayout flChildLayoutComment;
    private TextView mCountView;
    private View mBgView;
    private View mLayout;
    private Animation mInAnimation;
    private Animation mBgInAnimation;
    private static final String EXTRA_CONTEXT = "extra_context";
    private static final String EXTRA_ITEMSETID = "extra_itemsetid";
    private static final String EXTRA_SENCEID = "extra_senceid";

    private String sContext;
    private String sItemSetID;
    private String sSenceId;
    private String mBookName;
    private String mBookAuthor;
    private String mFrom;


    /**
     * Book-comment launch that also carries the title and author used for event reporting; the
     * recommendation extras are left unset, so onCreate reads them as null.
     */
    public static Intent newIntent(Context c, String bookId, int taskId,
                                   int commentType, int sortType, int detailOrHot,
                                   String topicId, String bookName, String bookAuthor, String from) {
        Intent intent = new Intent(c, PostChapterCommentActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("commentType", commentType);
        intent.putExtra("sortType", sortType);
        intent.putExtra("detailOrHot", detailOrHot);
        intent.putExtra("bookname", bookName);
        intent.putExtra("bookauthor", bookAuthor);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Same as the overload above but without title and author, which then reach EventReporter as
     * null.
     */
    public static Intent newIntent(Context c, String bookId, int taskId,
                                   int commentType, int sortType, int detailOrHot,
                                   String topicId, String from) {
        Intent intent = new Intent(c, PostChapterCommentActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("commentType", commentType);
        intent.putExtra("sortType", sortType);
        intent.putExtra("detailOrHot", detailOrHot);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Book-comment launch that additionally passes the context, item-set and scene extras, stored
     * in sContext, sItemSetID and sSenceId.
     */
    public static Intent newIntent(Context c, String bookId, int taskId,
                                   int commentType, int sortType, int detailOrHot,
                                   String topicId, String context, String itemsetid, String senceid, String bookName, String bookAuthor, String from) {
        Intent intent = new Intent(c, PostChapterCommentActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("commentType", commentType);
        intent.putExtra("sortType", sortType);
        intent.putExtra("detailOrHot", detailOrHot);
        intent.putExtra("extra_context", context);
        intent.putExtra("extra_itemsetid", itemsetid);
        intent.putExtra("extra_senceid", senceid);
        intent.putExtra("bookname", bookName);
        intent.putExtra("bookauthor", bookAuthor);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Chapter-comment launch: commentType is fixed to the chapter type and sort to time order, and
     * no detailOrHot extra is set, because onCreate reads that extra only for book comments.
     */
    public static Intent newIntent(Context c, String bookId, String chapterId, int taskId,
                                   String topicId, String from) {
        Intent intent = new Intent(c, PostChapterCommentActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("commentType", CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value);
        intent.putExtra("sortType", CommentConstants.SORT_TYPE.TIME_TYPE.value);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Chapter-comment launch with title and author for event reporting; otherwise identical to the
     * overload above.
     */
    public static Intent newIntent(Context c, String bookId, String chapterId, int taskId,
                                   String topicId, String bookName, String bookAuthor, String from) {
        Intent intent = new Intent(c, PostChapterCommentActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("commentType", CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value);
        intent.putExtra("sortType", CommentConstants.SORT_TYPE.TIME_TYPE.value);
        intent.putExtra("bookname", bookName);
        intent.putExtra("bookauthor", bookAuthor);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected boolean shouldStatusBarTranslucent() {
        return false;
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    protected void overridePendingTransition() {
        // Pairs the entry animation with push_bottom_out; doFinish sets its own transition when
        // the sheet closes.
        overridePendingTransition(R.anim.anim_myself, R.anim.push_bottom_out);
    }

    /**
     * Sheet height, top margin and layout params computed once in onCreate;
     * possiblyResizeChildOfContent later changes only the height.
     */
    private int mHeight;
    private int mTopDistance;
    private FrameLayout.LayoutParams mLayoutLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older releases get LAYOUT_STABLE
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_post_chapter_comment_layout);
        mScreenHeight = getHasVirtualKey();
        // For a real height of 2000 px the sheet is 1600 px tall with a 400 px top margin. If the
        // reflective lookup fails, both values are 0.
        mHeight = (int) (mScreenHeight * 0.8);
        mTopDistance = mScreenHeight - mHeight;
        sContext = getIntent().getStringExtra(EXTRA_CONTEXT);
        sItemSetID = getIntent().getStringExtra(EXTRA_ITEMSETID);
        sSenceId = getIntent().getStringExtra(EXTRA_SENCEID);
        mTopicId = getIntent().getStringExtra("topicId");
        mBookId = getIntent().getStringExtra("bookId");
        mTaskId = getIntent().getIntExtra("taskId", -1);
        mIsBookOrChapterComment = getIntent().getIntExtra("commentType", CommentConstants.COMMENT_TYPE.BOOK_TYPE.value);
        // When the extra is missing, the default here is time order, which replaces the field's
        // hot-order initial value.
        mSortType = getIntent().getIntExtra("sortType", CommentConstants.SORT_TYPE.TIME_TYPE.value);

        mBookName = getIntent().getStringExtra("bookname");
        mBookAuthor = getIntent().getStringExtra("bookauthor");
        mFrom = getIntent().getStringExtra("from");

        // Book comments need a bookId. Chapter comments finish only when both ids are empty, and
        // any other commentType skips validation entirely.
        if (CommentConstants.COMMENT_TYPE.BOOK_TYPE.value == mIsBookOrChapterComment) {
            mIsDetailOrHot = getIntent().getIntExtra("detailOrHot", CommentConstants.FUN_TYPE.DETAIL_TYPE.value);
            if (TextUtils.isEmpty(mBookId)) {
                ToastUtils.showLong(R.string.comment_param_error);
                // Returning here leaves every view field null; doFinish and onPause check for
                // this.
                finish();
                return;
            }
        } else if (CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value == mIsBookOrChapterComment) {
            mChapterId = getIntent().getStringExtra("chapterId");
            if (TextUtils.isEmpty(mBookId) && TextUtils.isEmpty(mChapterId)) {
                ToastUtils.showLong(R.string.comment_param_error);
                finish();
                return;
            }
        }
        mBgView = findViewById(R.id.chapter_comment_bg_view);
        // The background starts transparent and the sheet hidden; doShow reveals both once the
        // window has focus.
        mBgView.setAlpha(0.0f);
        mLayout = findViewById(R.id.chapter_comment_edit_ll);
        mLayout.setVisibility(View.GONE);
        mLayoutLp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        mLayoutLp.height = mHeight;
        mLayoutLp.topMargin = mTopDistance;
        // Applies the 80% height and top margin before the first layout so the sheet sits against
        // the bottom edge.
        mLayout.requestLayout();
        mEditText = (EditText) findViewById(R.id.chapter_comment_edit_view);
        mEditText.addTextChangedListener(textWatcher);
        mCountView = (TextView) findViewById(R.id.chapter_comment_txt_count_view);
        flChildLayoutComment = (FrameLayout) findViewById(R.id.fl_child_layout_comment);
        mCountView.setText("0/200");
        mRootView = getWindow().getDecorView();
        // Observes the whole decor view so keyboard-driven changes to the visible frame reach
        // onGlobalLayout.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        chapterCommentCancelBtn = (TextView) findViewById(R.id.chapter_comment_cancel_btn);
        chapterCommentCancelBtn.setOnClickListener(this);
        chapterCommentPostBtn = (TextView) findViewById(R.id.chapter_comment_post_btn);
        chapterCommentPostBtn.setOnClickListener(this);
        // Registers for comment callbacks; onDestroy removes the same listener.
        CommentManager2.startThreadIfNeeded().addListener(this);

        //夜间模式
        if (!ReadSettings.getInstance().isScreenOn()) {
            flChildLayoutComment.setBackgroundResource(R.drawable.bg_chapter_comment_night);
            mLayout.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_color_night));
            mEditText.setHintTextColor(getResources().getColor(com.cysanor.player.R.color.gray_888888));
            mEditText.setTextColor(getResources().getColor(com.cysanor.player.R.color.gray_888888));
            chapterCommentCancelBtn.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            chapterCommentPostBtn.setTextColor(getResources().getColor(R.color.menu_item_font_size_defalut));
        } else {
            flChildLayoutComment.setBackgroundResource(R.drawable.bg_chapter_comment);
            mLayout.setBackgroundColor(getResources().getColor(R.color.re_comment_back));
            mEditText.setHintTextColor(getResources().getColor(R.color.black_33));
            mEditText.setTextColor(getResources().getColor(R.color.black_33));
            chapterCommentCancelBtn.setTextColor(getResources().getColor(R.color.gray_666));
            chapterCommentPostBtn.setTextColor(getResources().getColor(R.color.write_comment));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener call in onCreate so the manager's thread stops calling this
        // activity after it is destroyed.
        CommentManager2.startThreadIfNeeded().removeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, but doShow does nothing once the sheet is visible, so the
        // sheet animates in only once. The 100 ms delay lets the window settle first.
        if (hasFocus) {
            mLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void doShow() {
        if (mLayout.getVisibility() != View.VISIBLE) {
            // Animations are loaded lazily and cached on the first show.
            if (mInAnimation == null) {
                mInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            }
            if (mBgInAnimation == null) {
                mBgInAnimation = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_in);
                mBgInAnimation.setDuration(200);
                mBgInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The background was made transparent in onCreate; setting full alpha when
                        // the fade ends keeps it visible afterwards.
                        mBgView.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            mLayout.setVisibility(View.VISIBLE);
            mLayout.setAnimation(mInAnimation);
            mBgView.startAnimation(mBgInAnimation);
            // The keyboard is requested 400 ms later so it opens after the slide-in has started
            // rather than during the first frames.
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    DeviceInfo2.showKeyboard(PostChapterCommentActivity.this, mEditText);
                }
            }, 400);
        }
    }

    private void doFinish() {
        // 参数错误时在布局初始化前就会结束
        if (mLayout == null) {
            super.finish();
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBgView.setVisibility(View.GONE);
                mLayout.setVisibility(View.GONE);
                // Called only after the slide-out ends, so the activity stays on screen for the
                // whole animation; the transition that follows uses the same animation in both
                // slots.
                PostChapterCommentActivity.super.finish();
                PostChapterCommentActivity.this.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayout.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mEditText is non-null only when onCreate got past validation, and mRootView is assigned
        // after it, so both removals are valid here.
        if (isFinishing() && mEditText != null) {
            mEditText.removeTextChangedListener(textWatcher);
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_comment_cancel_btn:
                // Logs the cancel tap, then follows the same path as the system back key,
                // including the discard prompt.
                LogService.getInstance().logEvent(mBookId, "2004", "4-120");
                onBackPressed();
                break;
            case R.id.chapter_comment_post_btn:
                postComment();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String content = mEditText.getText().toString().trim();
        // Only trimmed text counts, so whitespace-only input closes without a prompt. Confirming
        // calls the overridden finish, which animates the sheet away.
        if (!TextUtils.isEmpty(content)) {
            SampleConfirmDialog.create(getString(R.string.comment_give_up_input_title),
                    getString(R.string.comment_give_up_input),
                    getString(R.string.txt_cancel), getString(R.string.txt_sure),
                    getResources().getColor(R.color.gray_cc), getResources().getColor(R.color.gray_cc),
                    new SampleConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            PostChapterCommentActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false).show(this);
        } else {
            // The default back handling calls finish(), which goes through doFinish.
            super.onBackPressed();
        }
    }

    /**
     * Reset to "0" on every post; userId is refreshed from the current account each time.
     */
    private String parentCommentId = "0";
    private String userId = "";

    /**
     * Validation uses the trimmed length: "  hello  " trims to 5 characters and is rejected as too
     * short, while 10 or more characters pass.
     */
    private synchronized void postComment() {
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong(R.string.comment_not_input);
        } else if (content.length() < 10) {
            ToastUtils.showLong(R.string.comment_input_is_short);
        } else {
            boolean isOnline = DeviceInfo2.isOnline();
            if (isOnline) {
                DeviceInfo2.hideKeyboard(PostChapterCommentActivity.this, mEditText);
                // The loading indicator stays up until doWriteComment dismisses it when the
                // manager reports the result.
                showLoading(getString(R.string.comment_posting));
                userId = String.valueOf(GlobalApp.getInstance().getCurrentUser().getId());
                parentCommentId = "0";
                // mIsDetailOrHot keeps its field default for chapter comments, because onCreate
                // reads the extra only for book comments.
                CommentManager2.startThreadIfNeeded().postComment(mIsDetailOrHot,
                        mSortType, mTopicId, userId, parentCommentId, content);
                // Reported as soon as the request is queued, before the outcome is known.
                EventReporter.getInstance().reportComment("contentComment",mBookId,mBookName,mBookAuthor,mFrom,mTopicId,"");
                if (CommentConstants.COMMENT_TYPE.BOOK_TYPE.value == mIsBookOrChapterComment) {
                    if ("xmd".equals("aks")) {
                        UserActionPostUtils.getInstance().postActionDetailed("comment", mBookId, sContext,
                                sItemSetID, sSenceId);
                    }
                }
            } else {
                ToastUtils.showLong(R.string.live_no_net);
            }
        }
    }

    private View mRootView;
    private int mUsableHeightPrevious = -1;
    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    /**
     * The first callback only records a baseline height. Later changes shrink the sheet by the
     * amount of the app-usable height that is hidden. Example: an app height of 1900, a visible
     * frame of 1100 and a 100 px nav-bar difference give a usable height of 1000. The sheet
     * shrinks by 900, from 1600 to 700 px, while the top margin stays fixed.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (mUsableHeightPrevious == -1) {
            mUsableHeightPrevious = usableHeightNow;
            return;
        }
        if (usableHeightNow != mUsableHeightPrevious) {
            int changeH = getNoHasVirtualKey() - usableHeightNow;
            mLayoutLp.height = mHeight - changeH;
            mLayout.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int mScreenHeight;
    @Override
    public void finish() {
        doFinish();
    }

    /**
     * 获取当前屏幕的真实高度
     *
     */
    private int getHasVirtualKey() {
        // Calls Display.getRealMetrics through reflection to get the full physical height
        // including system bars. Any exception is printed and 0 is returned.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int heightPixels =0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
             heightPixels = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  heightPixels;
    }

    /**
     * 获取不含虚拟功能键的屏幕高度
     *
     */
    public int getNoHasVirtualKey() {
        // Display.getHeight reports the height available to the app, which excludes a navigation
        // bar; the difference from getHasVirtualKey is the nav-bar size.
        return getWindowManager().getDefaultDisplay().getHeight();
    }
    /**
     * Visible frame height, less the nav-bar difference when one exists. This makes the value
     * comparable with getNoHasVirtualKey in possiblyResizeChildOfContent.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int diff = getHasVirtualKey() - getNoHasVirtualKey();
        if(diff==0){
            return (r.bottom - r.top);
        }else {
            return (r.bottom - r.top)-diff;
        }
    }


    private void getChapterComments(int page) {
        // For bookId "12" and chapterId "34" this builds "chapter_12_34".
        mTopicId = "chapter_" + mBookId + "_" + mChapterId;

        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        // mUserId stays "" unless a logged-in account with a positive id exists.
        if (accountData != null && accountData.getId() > 0) {
            mUserId = String.valueOf(accountData.getId());
        }
        // An id containing "_" adds segments, for example "chapter_1_2_34", and the request is
        // skipped.
        if (3 == mTopicId.split("_").length) {//topicId 须由3段组成
            CommentManager2.startThreadIfNeeded().requestComments(CommentConstants.FUN_TYPE.TIME_TYPE.value,
                    mTopicId, mUserId, page, mPageSize, mSortType, 1);
        }
    }

    @Override
    public String getPageId() {
        // This screen reports no page id to the analytics base class.
        return null;
    }

    @Override
    public void doGotComments(boolean isRefresh, int count, List<CommentBean> list) {

    }

    @Override
    public void doWriteComment(boolean success, int statusCode, String msg) {
        // Status 0 is treated as success. Either way the screen closes afterwards, so a failed
        // post loses the typed text.
        if (0 == statusCode) {
            if (CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value == mIsBookOrChapterComment) {
                // Chapter comments trigger a refresh of page 0 before the activity closes.
                getChapterComments(0);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        } else {
            ToastUtils.showLong(msg);
        }
        dismissLoading();
        finish();
    }

    @Override
    public void doPosted(boolean isSuccess, String bookId, String chapterId, String commentId, String topicId) {
        // Rewards apply only when the callback's ids match this screen's book, or its book and
        // chapter, because the manager notifies every registered listener.
        if (isSuccess) {//判断bookId,chapterId，topicId
            // For book topics mBookId was validated as non-empty in onCreate; the chapter branch
            // uses null-safe TextUtils.equals.
            if (topicId.startsWith("book_") && mBookId.equals(bookId)) {
                if (mTaskId > 0) {
                    // The task item is looked up by the task id as a string, and skipped when
                    // missing, closed or already finished.
                    EarnIntegralItem item = IntegralItemStore.getInstance().findByDownUrl(String.valueOf(mTaskId));
                    if (item != null && !EarnIntegralItem.isColse(item.getStatus()) &&
                            !EarnIntegralItem.isFinish(item.getStatus())) {
                        // Book topics pass 11 here, while the chapter branch passes 10.
                        EarnIntegralHelper.requestEarnIntegralWithItem(mTaskId, 0,
                                11, String.valueOf(mTaskId), item);
                    }
                }
            } else if (topicId.startsWith("chapter_") && TextUtils.equals(mBookId, bookId)
                    && TextUtils.equals(mChapterId, chapterId)) {
                if (mTaskId > 0) {
                    EarnIntegralItem item = IntegralItemStore.getInstance().findByDownUrl(String.valueOf(mTaskId));
                    if (item != null && !EarnIntegralItem.isColse(item.getStatus()) &&
                            !EarnIntegralItem.isFinish(item.getStatus())) {
                        EarnIntegralHelper.requestEarnIntegralWithItem(mTaskId, 0,
                                10, String.valueOf(mTaskId), item);
                    }
                }
            }
        }
    }

    @Override
    public void doThumbupOrNoComment(boolean isThumbupSucess, int msgInfo, String commentId) {

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the raw length including spaces, for example "15/200". MAX_LEN is used only
            // for this counter text.
            mCountView.setText(s.length() + "/" + MAX_LEN);
        }
    };
}
