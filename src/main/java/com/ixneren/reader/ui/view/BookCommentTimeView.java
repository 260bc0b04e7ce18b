/*
 * Shows a paged list of comments for one book, sorted by heat or by time depending on the
 * constructor argument, and offers a button that opens the comment-posting screen. The constructor
 * inflates the layout and wires the RecyclerView to a CommentAdapter that calls back onLoadMore.
 * It then registers this object with CommentManager and CommentManager2 and sends the first
 * request through onInit. Results arrive in onCommentsLoaded, which replaces or appends adapter
 * rows and switches between the list and the empty view; a post reported as code 0 through
 * doWriteComment reloads the first page. onHide unregisters both listeners, cancels requests
 * tagged with this class's simple name and nulls the activity and adapter, so nothing is meant to
 * run on this object after it.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.reader.ui.BookCommentActivity;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.PagingScrollListener;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class BookCommentTimeView extends BaseViewController implements CommentAdapter.OnLoadMoreListener,
        CommentManager.CommentCallback, CommentManager2.CommentListener {

    private static final String TAG = "BookCommentViewForTime";
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private EmptyView emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView writeCommentButton;

    /**
     * Guards onInit so the first request is sent once even if onInit runs again.
     */
    private boolean loaded = false;
    private int commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
    /**
     * Defaults to heat sorting; the constructor changes it only for an argument of 1, and any
     * value other than 0 or 1 keeps this default and the heat label.
     */
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private int funType = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;
    /**
     * Rebuilt as "book_" plus bookId before each first-page request and before posting; onLoadMore
     * reuses whatever value was built last.
     */
    private String bookKey = "book_";
    private String bookId = "";
    private String userId = "";
    private String pageId = "";
    private String pageName = "";
    private int pageCount = 0;
    /**
     * Stays 0 in this class, so loadComments always asks for the first page, while later pages are
     * requested from comments.size().
     */
    private int offset = 0;
    /**
     * A returned page with at least this many items is treated as full when choosing the footer in
     * onCommentsLoaded.
     */
    private int pageSize = 10;
    /**
     * The same list object is handed to the adapter; refresh and the empty-view decision read its
     * size.
     */
    private List<CommentBean> comments = new ArrayList<>();


    public BookCommentTimeView(Activity activity, String bookId, int sortType, String pageId, String pageName) {
        // Starts with the heat label, which the branch below replaces when time sorting is
        // requested.
        super("热度排序");
        if (0 == sortType) {
            this.setText("热度排序");
            this.sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
        } else if (1 == sortType) {
            this.setText("时间排序");
            this.sortType = CommentConstants.SORT_TYPE.TIME_TYPE.value;
        }

        this.activity = activity;
        // The user id is read now and read again before every request, so a later login is picked
        // up.
        AccountData currentUser = GlobalApp.getInstance().getCurrentUser();
        if (null != currentUser) {
            this.userId = String.valueOf(currentUser.getId());
        }
        this.bookId = bookId;
        this.commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
        this.pageId = pageId;
        this.pageName = pageName;
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_book_comment_for_time_layout, null);
        recyclerView = (RecyclerView) findView(R.id.mRecyclerViewForTime);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // A zero change duration stops rows from cross-fading each time notifyDataSetChanged
        // redraws them.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setOnScrollListener(new PagingScrollListener(recyclerView));
        // Passing this as the load-more listener lets the adapter call onLoadMore when more rows
        // are needed.
        adapter = new CommentAdapter(this.activity, comments, this.sortType, this, this.bookId, this.pageId, this.pageName);
        recyclerView.setAdapter(adapter);
        emptyView = (EmptyView) findView(R.id.empty_view);
        // Stays hidden until a load returns no data while the comment list is empty.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                // Only NO_NET is matched, and it takes no action.
                switch (type) {
                    case NO_NET:
                        break;

                }
            }
        });

        writeCommentButton = (TextView) findView(R.id.tvWriteComment);
        writeCommentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checking the network first keeps the post screen from opening offline.
                if (!DeviceInfo2.isNetworkAvailable()) {
                    ToastUtils.showLong(R.string.txt_network_exception);
                    return;
                }

                AccountData user = GlobalApp.getInstance().getCurrentUser();
                // A user whose id is 0 or less keeps the earlier userId but still reaches the
                // binding check below.
                if (user != null && user.getId() > 0) {
                    userId = String.valueOf(user.getId());
                } else if (user == null) {
                    ToastUtils.showLong("请先登录！");
                    return;
                }
                // Accounts without a bound mobile number get the binding dialog instead of the
                // post screen.
                if (!user.isBind()) {
                    BindMobileNumber.newInstance(bookId).show(activity);
                } else {
                    bookKey = "book_" + bookId;
                    // Defaults to "-1"; the first integral item whose type is "6" and whose status
                    // is "1" supplies its pack value, and Integer.parseInt below throws
                    // NumberFormatException if that value is not numeric.
                    String integral = "-1";
                    List<EarnIntegralItem> earnIntegralItems = EarnMoneyUtil.IntegralItemStore.getInstance().getIntegralItems();
                    if (null != earnIntegralItems) {
                        for (EarnIntegralItem earnIntegralItem : earnIntegralItems) {
                            if (null != earnIntegralItem
                                    && "6".equalsIgnoreCase(earnIntegralItem.getType())
                                    && "1".equalsIgnoreCase(earnIntegralItem.getStatus())) {
                                integral = earnIntegralItem.getPack();
                                break;
                            }
                        }
                    }
                    // Passes the book, the integral amount, the comment and sort types, the
                    // constant 2, the book key, the page id and name, and a source label to the
                    // posting screen.
                    Intent intent = PostChapterCommentActivity.newIntent(activity, bookId, Integer.parseInt(integral), commentType, sortType, 2, bookKey, pageId, pageName, "book_details_page");
                    activity.startActivity(intent);
                    if (null != activity && activity instanceof Activity) {
                        // The same animation is used for the enter and exit transitions.
                        activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                    }
                }
            }

        });

        // Registering before onInit lets the first response reach onCommentsLoaded.
        CommentManager.getInstance().addCallback(this);
        CommentManager2.startThreadIfNeeded().addListener(this);
        onInit();
    }

    /**
     * Requests the first page for "book_" plus bookId with the current user id; an empty bookId
     * shows a parameter-error toast and sends nothing.
     */
    private void loadComments() {
        if (!TextUtils.isEmpty(bookId)) {
            bookKey = "book_" + bookId;
            AccountData currentUser = GlobalApp.getInstance().getCurrentUser();
            if (null != currentUser) {
                this.userId = String.valueOf(currentUser.getId());
            }
            CommentManager.getInstance().requestComments(CommentConstants.FUN_TYPE.TIME_TYPE.value, bookKey, userId, offset, pageSize, sortType);
        } else {
            ToastUtils.showLong(getRootView().getContext().getString(R.string.comment_param_error));
        }
    }

    /**
     * Clears the has-more flag, then reloads only when comments are already listed; with an empty
     * list it does nothing.
     */
    public void refresh() {
        adapter.setHasMore(false);
        if (comments.size() == 0) {
            return;
        }
        loadComments();
    }

    @Override
    public void onLoadMore() {
        if (adapter.isHasMore()) {
            adapter.showLoading();
            CommentManager.getInstance().requestComments(CommentConstants.FUN_TYPE.TIME_TYPE.value, bookKey, userId, comments.size(), pageSize, sortType);
        } else {
            adapter.showEnd();
        }
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onInit() {
        if (!loaded) {
            loaded = true;
            loadComments();
        }
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void onShow() {
    }

    @Override
    public void onHide() {
        activity = null;
        if (adapter != null) {
            adapter = null;
        }
        CommentManager.getInstance().removeCallback(this);
        CommentManager2.startThreadIfNeeded().removeListener(this);
        // The tag is the one getTagName returns, so all requests for this class are cancelled.
        NetworkApi.cancelByTag(getTagName());
    }

    @Override
    public boolean isActive() {
        // Always reports inactive.
        return false;
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    private String getTagName() {
        return BookCommentTimeView.class.getSimpleName();
    }

    @Override
    public void onCommentsLoaded(boolean self, CommentItem comment) {
        ((BookCommentActivity) activity).dismissLoading();
        // A null result while more pages were expected shows the load-failed footer and returns,
        // leaving visibility as it was.
        if (comment == null) {
            if (adapter.isHasMore()) {
                adapter.showLoadFailed();
                return;
            }
            adapter.showEnd();
        }
        if (comment != null && comment.getData() != null) {
            if (self) {
                adapter.setData(comment.getData());
            } else {
                adapter.addData(comment.getData());
            }
            if (comment.getData().size() >= pageSize) {
                adapter.showNoMore();
            } else {
                adapter.showEnd();
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // Without data the empty view with NO_NET appears only when no comments are listed;
            // otherwise the existing rows stay visible.
            adapter.showEnd();
            if (comments.size() == 0) {
                emptyView.setEmptyType(EmptyView.EmptyViewType.NO_NET);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void doWriteComment(boolean result, int code, String commentMessage) {
        // Only code 0 triggers a reload; the result flag and message are not checked.
        if (code == 0) {
            loadComments();
        }
    }

    @Override
    public void doGotComments(boolean result, int code, List<CommentBean> data) {
    }

    @Override
    public void doThumbupOrNoComment(boolean result, int code, String commentMessage) {
        // Shows any non-empty message from the like or comment action as a long toast.
        if (!TextUtils.isEmpty(commentMessage)) {
            ToastUtils.showLong(commentMessage);
        }
    }

    @Override
    public void doPosted(boolean result, String commentId, String responseId, String productId, String replyId) {

    }
}
