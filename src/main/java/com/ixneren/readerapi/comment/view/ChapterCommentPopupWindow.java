/*
 * Shows a bottom-anchored popup listing a chapter's comments, with a button that leads to the
 * comment-posting screen. Showing the popup sends a first-page request through the shared
 * CommentManager2 thread. The results come back through the CommentListener callbacks, which fill
 * the CommentAdapter, sort it newest first and remove the list's loading footer. Scrolling to the
 * end calls canLoadMore and onLoadMore, which request the next page offset by the rows already
 * shown. The popup registers as a listener in its constructor; on dismiss it unregisters, releases
 * the adapter and drops its context.
 */
package com.ixneren.readerapi.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.ScreenMask;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChapterCommentPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, CommentManager2.CommentListener, LoadMoreListView.OnLoadMoreListener {
    private static int instanceCount;
    protected Context context;
    private LoadMoreListView commentListView;
    private LinearLayout commentLayout;
    private View splitLine;
    private CommentAdapter adapter;
    /**
     * Has the form "chapter_<bookId>_<chapterId>" and is rebuilt before every request and every
     * post; book 12 and chapter 34 give "chapter_12_34".
     */
    private String chapterKey;
    private String userId;
    /**
     * Offset used by the most recent load-more request, equal to the adapter's row count at that
     * moment.
     */
    private int loadedCount;
    /**
     * Sent as the page size with every comments request.
     */
    private int pageSize;
    private int pageOffset;
    /**
     * Server-reported number of comments, compared with the adapter's count to decide whether more
     * pages exist.
     */
    private int totalCount;
    private String bookId;
    private String chapterId;
    private ShelfBook book;
    private int chapterIndex;

    public ChapterCommentPopupWindow(Context context, String bookId, String chapterId, int chapterIndex, ShelfBook book) {
        super(context);
        userId = "";
        loadedCount = 0;
        pageSize = 10;
        pageOffset = 0;
        totalCount = 0;

        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.bottom_popwin_ani_style);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Width is rounded to 90% of screen width and height is truncated to 44% of screen height;
        // a 1080x1920 screen gives 972 by 844 (1920 * 0.44 = 844.8).
        final Pair screenSize = DeviceInfo2.getScreenSize();
        this.setWidth(Math.round(((Integer) screenSize.first).intValue() * 0.9F));
        this.setHeight((int) (((Integer) screenSize.second).intValue() * 0.44));
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.book = book;
        this.chapterKey = "chapter_" + this.bookId + "_" + this.chapterId;
        FrameLayout layout = new FrameLayout(this.context);
        // These anchor the panel to the bottom of a frame as tall as the popup.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getHeight()));
        View root = LayoutInflater.from(context).inflate(R.layout.panel_chapter_comment_list_layout, (ViewGroup) null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        layout.addView(root, params);
        this.setContentView(layout);
        TextView writeCommentView = (TextView) root.findViewById(R.id.to_write_comment_view);
        writeCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.getInstance().logEvent("2019", "1-5");
                // When offline only a toast is shown and the popup stays open.
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(R.string.txt_network_exception);
                } else {
                    AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                    // When nobody is logged in, a login prompt is shown and the method returns
                    // without dismissing the popup.
                    if (null == accountData) {
                        ToastUtils.showLong("请先登录！");
                        return;
                    }

                    // An account that is not bound gets the bind-mobile dialog instead of the post
                    // screen; the cast requires the popup's context to be an Activity.
                    if (!accountData.isBind()) {
                        BindMobileNumber.newInstanceWithSource(bookId, "2019", "1-5").show((Activity) ChapterCommentPopupWindow.this.context);
                    } else {
                        // Rebuilt from the current chapterId so the post screen receives the same
                        // key that loadComments uses.
                        ChapterCommentPopupWindow.this.chapterKey = "chapter_" + bookId + "_" + ChapterCommentPopupWindow.this.chapterId;
                        // With a known book, the book and author names are passed along; otherwise
                        // the shorter intent is used.
                        if (book != null) {
                            context.startActivity(PostChapterCommentActivity.newIntent(context, bookId, ChapterCommentPopupWindow.this.chapterId, ChapterCommentPopupWindow.this.chapterIndex, ChapterCommentPopupWindow.this.chapterKey, book.getBookName(), book.getAuthorName(), "reader"));
                        } else {
                            context.startActivity(PostChapterCommentActivity.newIntent(context, bookId, ChapterCommentPopupWindow.this.chapterId, ChapterCommentPopupWindow.this.chapterIndex, ChapterCommentPopupWindow.this.chapterKey, "reader"));
                        }

                        // overridePendingTransition exists only on Activity, so other context
                        // types skip the transition.
                        if (ChapterCommentPopupWindow.this.context instanceof Activity) {
                            ((Activity) ChapterCommentPopupWindow.this.context).overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                        }
                    }

                    // Reached after both the bind-dialog path and the post-screen path, so the
                    // popup closes in either case.
                    ChapterCommentPopupWindow.this.dismiss();
                }
            }
        });
        // When ScreenMask.isNightModeDisabled() returns true, a semi-transparent black view
        // filling the frame is added last, so it is drawn over the panel.
        if (ScreenMask.isNightModeDisabled()) {
            TextView v = new TextView(this.context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Color.parseColor("#B3000000"));
            layout.addView(v);
        }

        this.setOnDismissListener(this);
        // Pairs with removeListener in onDismiss; comment callbacks reach this instance from now
        // until it is dismissed.
        CommentManager2.startThreadIfNeeded().addListener(this);
        this.commentListView = (LoadMoreListView) root.findViewById(R.id.chapter_comment_list_view);
        this.commentLayout = (LinearLayout) root.findViewById(R.id.ll_comment);
        this.splitLine = root.findViewById(R.id.split_line);
        this.commentListView.setListener((LoadMoreListView.OnLoadMoreListener) this);
        this.adapter = new CommentAdapter(context, this.bookId, this.chapterId);
        this.adapter.setCallback(this);
        this.commentListView.setAdapter(this.adapter);
        // When ReadSettings.isScreenOn() is false, the darker color set is applied to the button,
        // panel and split line; otherwise the light set is applied.
        if (!ReadSettings.getInstance().isScreenOn()) {
            writeCommentView.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            writeCommentView.setBackgroundResource(R.drawable.menu_bg_91);
            commentLayout.setBackgroundResource(R.drawable.bg_net_state_dialog_night_bg);
            splitLine.setBackgroundColor(context.getResources().getColor(R.color.menu_title_color_night_555));
        } else {
            splitLine.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
            writeCommentView.setBackgroundResource(R.drawable.white);
            writeCommentView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
            commentLayout.setBackgroundResource(R.drawable.bg_net_state_dialog_bg);
        }

        instanceCount = 0;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The first page is fetched after super has shown the window, and again on every later
        // call to showAtLocation.
        this.loadComments(0);
    }

    /**
     * Builds one comments request: the key, the current user id, the number of rows to skip
     * (offset) and the fixed page size.
     */
    private void loadComments(int offset) {
        this.chapterKey = "chapter_" + this.bookId + "_" + this.chapterId;
        AccountData currentUser = GlobalApp.getInstance().getCurrentUser();
        // The user id is refreshed on every call and is empty when nobody is logged in.
        this.userId = null == currentUser ? "" : String.valueOf(currentUser.getId());
        // A request is sent only when the key splits into exactly three parts. "chapter_12_34"
        // gives 3. An underscore inside bookId or chapterId gives more parts. An empty chapterId
        // gives 2, because split drops trailing empty strings. In both of those cases nothing is
        // requested.
        if (3 == this.chapterKey.split("_").length) {
            CommentManager2.startThreadIfNeeded().requestComments(CommentConstants.FUN_TYPE.TIME_TYPE.value, this.chapterKey, this.userId, offset, this.pageSize, this.pageOffset, 2);
        }

    }

    @Override
    public void onDismiss() {
        CommentManager2.startThreadIfNeeded().removeListener(this);
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }

        this.context = null;
    }

    /**
     * Sorts in place by ascending key, then reverses to get descending order; thumb-up counts 3,
     * 10, 1 become 10, 3, 1. Lists with fewer than two items are untouched, and an unknown
     * sortType only reverses the list.
     */
    public void sortComments(int sortType, List<CommentBean> comments) {
        if (comments != null && 2 <= comments.size()) {
            if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortType) {
                Collections.sort(comments, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return this.compareByHotness((CommentBean) lhs, (CommentBean) rhs);
                    }

                    public int compareByHotness(CommentBean comment1, CommentBean comment2) {
                        return comment1.getThumbupCount() - comment2.getThumbupCount();
                    }
                });
            } else if (CommentConstants.SORT_TYPE.TIME_TYPE.value == sortType) {
                Collections.sort(comments, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return this.compareByTime((CommentBean) lhs, (CommentBean) rhs);
                    }

                    public int compareByTime(CommentBean comment1, CommentBean comment2) {
                        // Creation times are compared as strings, so the order is chronological
                        // only when the time format sorts lexically.
                        return comment1.getCreateTime().compareTo(comment2.getCreateTime());
                    }
                });
            }

            Collections.reverse(comments);
        }

    }

    @Override
    public void doGotComments(boolean success, int totalCount, List<CommentBean> comments) {
        if (null != this.adapter && null != comments) {
            this.adapter.replaceItems(comments);
            this.totalCount = totalCount;
            // Sorts the adapter's own list after the replacement, so rows appear newest first.
            this.sortComments(CommentConstants.SORT_TYPE.TIME_TYPE.value, this.adapter.items);
        }

        this.commentListView.removeLoadMoreFooter();
    }

    @Override
    public void doPosted(boolean success, String content, String createTime, String topicId, String commentId) {
    }

    @Override
    public void doWriteComment(boolean success, int statusCode, String desc) {
        // Reloads from the first page on any write result, whether or not it succeeded.
        this.loadComments(0);
    }

    @Override
    public void doThumbupOrNoComment(boolean success, int statusCode, String desc) {
        // A toast appears only when statusCode is 0 and desc is non-empty.
        if (0 == statusCode && !TextUtils.isEmpty(desc)) {
            ToastUtils.showLong(desc);
        }

    }

    @Override
    public boolean canLoadMore() {
        // With 25 comments in total and 10 rows shown, this is true; it is false once the adapter
        // has been released.
        return this.adapter != null && this.totalCount > this.adapter.getCount();
    }

    @Override
    public void onLoadMore() {
        // An empty list requests nothing; with 10 rows shown, the next request skips those 10.
        if (this.adapter != null && this.adapter.getCount() > 0) {
            this.loadedCount = this.adapter.getCount() + 0;
            this.loadComments(this.loadedCount);
        }

    }
}
