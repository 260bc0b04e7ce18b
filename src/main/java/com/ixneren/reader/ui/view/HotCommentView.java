/*
 * Shows the comment list of one book, sorted by heat or by time, together with a write-comment
 * button. The constructor builds the views and registers with CommentManager for list results and
 * with CommentManager2 for write and like results. It then calls onInit, which starts the first
 * load once. onCommentsLoaded replaces or appends adapter data and sets the footer state. A
 * successful write reloads the list, and a successful like re-sorts the loaded list by likes. The
 * comments list is shared with the adapter, so sorting it here reorders the rows after
 * notifyDataSetChanged. onHide unregisters both callbacks and cancels requests tagged with the
 * class name.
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
import com.ixneren.reader.util.EarnMoneyUtil.IntegralItemStore;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 书籍评论列表
 */
public class HotCommentView extends BaseViewController implements
        CommentAdapter.OnLoadMoreListener ,
        CommentManager.CommentCallback, CommentManager2.CommentListener {
    /**
     * Makes onInit start the first load only once.
     */
    private boolean loaded = false;
    private View rootView;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private Activity activity;
    private EmptyView emptyView;
    SwipeRefreshLayout refreshLayout;
    private TextView writeCommentButton;
    private int funType = CommentConstants.FUN_TYPE.HOT_TYPE.value;
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private int commentType;
    /**
     * Rebuilt as "book_" plus the book id before each request and before opening the post screen.
     */
    private String bookTag = "book_";
    private String bookId = "";
    private String userId = "";
    /**
     * loadComments sends this offset, while onLoadMore uses comments.size() as the offset instead.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * The same list object is handed to the adapter as its items.
     */
    private List<CommentBean> comments = new ArrayList<>();

    public HotCommentView(Activity activity, String bookId, int sortType,String sourceModule,String sourcePosition) {
        super("热度排序");
        // 0 selects the heat label and sort, and 1 selects the time label and sort. Any other
        // value keeps the default hot sort and the "热度排序" title passed to super.
        if (sortType == 0) {
            this.setText("热度排序");
            this.sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;

        } else if (1 == sortType) {
            this.setText("时间排序");
            this.sortType = CommentConstants.SORT_TYPE.TIME_TYPE.value;
        }
        this.activity = activity;
        // userId stays an empty string when nobody is logged in.
        AccountData currentUser = GlobalApp.getInstance().getCurrentUser();
        if (null != currentUser) {
            this.userId = String.valueOf(currentUser.getId());
        }
        this.bookId = bookId;
        this.commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
        rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_book_comment_for_hot_layout, null);
        recyclerView = (RecyclerView) findView(R.id.mRecyclerViewHot);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // A change duration of 0 makes item updates redraw without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setOnScrollListener(new PagingScrollListener(recyclerView));
        // Passing this as the listener routes the adapter's next-page requests to onLoadMore.
        adapter = new CommentAdapter(this.activity, comments, this.sortType, this,bookId,sourceModule,sourcePosition);
        recyclerView.setAdapter(adapter);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        // The handler returns for every empty-view type, so a tap on the empty view does nothing.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    default:
                        return;
                }
            }
        });
        writeCommentButton = (TextView) findView(R.id.tvWriteComment);
        writeCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断网络状态
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(R.string.txt_network_exception);
                    return;
                }
                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                // A null account stops with a login toast. A non-null account with a non-positive
                // id goes on without updating userId.
                if (null != accountData && accountData.getId() > 0) {
                    userId = String.valueOf(accountData.getId());
                } else {
                    if (null ==  accountData) {
                        ToastUtils.showLong("请先登录！");
                        return;
                    }
                }
                // Accounts without a bound mobile number get the bind dialog instead of the post
                // screen.
                if (!accountData.isBind()) {
                    BindMobileNumber dialog = BindMobileNumber.newInstance(HotCommentView.this.bookId);
                    dialog.show(HotCommentView.this.activity);
                }else {
                    bookTag = "book_" + HotCommentView.this.bookId;
                    String pack = "-1";
                    // Looks for the pack of the first integral item whose type is "6" and whose
                    // status is "1", skipping nulls. A type "6" item with another status is passed
                    // over and the search continues. For example, [null, {6, "0"}, {6, "1", pack
                    // "3"}] gives "3". If nothing matches or the list is null, pack stays "-1".
                    List<EarnIntegralItem> earnIntegral = IntegralItemStore.getInstance().getIntegralItems();
                    if (earnIntegral != null) {
                        Iterator<EarnIntegralItem> iterator = earnIntegral.iterator();
                        search:
                        while(true) {
                            EarnIntegralItem item;
                            do {
                                do {
                                    if (!iterator.hasNext()) {
                                        break search;
                                    }
                                    item = iterator.next();
                                } while(item == null);
                            } while(!"6".equalsIgnoreCase(item.getType()));
                            if ("1".equalsIgnoreCase(item.getStatus())) {
                                pack = item.getPack();
                                break;
                            }
                        }
                    }
                    // The pack string is parsed to an int for the post screen, and
                    // "book_details_page" is passed as the source of the post.
                    Intent intent = PostChapterCommentActivity.newIntent(HotCommentView.this.activity, HotCommentView.this.bookId, Integer.parseInt(pack), commentType, HotCommentView.this.sortType, funType, bookTag,"book_details_page");
                    HotCommentView.this.activity.startActivity(intent);
                    // Uses the same animation for entering and leaving the post screen.
                    if (HotCommentView.this.activity != null && HotCommentView.this.activity instanceof Activity) {
                        HotCommentView.this.activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                    }
                }


            }
        });
        // Registers before onInit so the result of the first load reaches onCommentsLoaded.
        CommentManager.getInstance().addCallback(this);
        CommentManager2.startThreadIfNeeded().addListener(this);
        onInit();
    }

    /**
     * Needs a non-empty bookId and otherwise only shows a parameter-error toast. The loading
     * indicator is shown only for an empty list, through a cast that needs the activity to be a
     * BookCommentActivity. Each request sends the hot fun type, the current offset, pageSize 10
     * and the chosen sortType.
     */
    private void loadComments() {
        // 先执行请求
        if (!TextUtils.isEmpty(bookId)) {
            bookTag = "book_" + bookId;
            AccountData currentUser = GlobalApp.getInstance().getCurrentUser();
            if (null != currentUser) {
                userId = String.valueOf(currentUser.getId());
            }
            if (comments.isEmpty()) {
                ((BookCommentActivity) activity).showLoading();
            }
            CommentManager.getInstance().loadComments(CommentConstants.FUN_TYPE.HOT_TYPE.value, bookTag, userId, offset, pageSize, sortType);
        } else {
            ToastUtils.showLong(getRootView().getContext().getString(R.string.comment_param_error));
        }
    }

    /**
     * 按热度或时间排序
     *
     * @param sortTypeParam 排序类型
     */
    public void sortComments(int sortTypeParam) {
        // Sorts only when there are at least two items. Each comparator gives ascending order and
        // the reverse makes it descending, for example like counts [3, 7, 1] become [1, 3, 7] and
        // then [7, 3, 1]. Time order compares createTime strings, so it is lexicographic. For any
        // other sort value the list is only reversed. notifyDataSetChanged runs even when nothing
        // was sorted.
        if (null != comments && 2 <= comments.size()) {
            if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortTypeParam) {
                Collections.sort(comments, new Comparator<CommentBean>() {
                    public int compare(CommentBean object1, CommentBean object2) {
                        return (object1.getThumbupCount() - object2.getThumbupCount());
                    }
                });
            } else if (CommentConstants.SORT_TYPE.TIME_TYPE.value == sortTypeParam) {
                Collections.sort(comments, new Comparator<CommentBean>() {
                    public int compare(CommentBean object1, CommentBean object2) {
                        return object1.getCreateTime().compareTo(object2.getCreateTime());
                    }
                });
            }
            // 降序
            Collections.reverse(comments);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns off further paging and reloads only when comments are already shown. An empty list is
     * not requested again here.
     */
    public void refresh() {
        // 请求评论列表
        adapter.setHasMore(false);
        if (comments.size() != 0) {
            loadComments();
        }

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page starting at the number already loaded, for example offset 20
        // after 20 comments, and shows the loading footer. With no more pages it shows the end
        // footer instead.
        if (adapter.isHasMore()) {

            adapter.showLoading();
            CommentManager.getInstance().loadComments(CommentConstants.FUN_TYPE.HOT_TYPE.value, bookTag, userId, comments.size(), pageSize, sortType);
        } else {
            adapter.showEnd();
        }
    }

    @Override
    protected void onInit() {
        // Flips the flag before loading, so repeated init calls do not send duplicate first-page
        // requests.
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
    public boolean isActive() {
        // Reports this view as not active to the base controller.
        return false;
    }

    @Override
    public void onHide() {
        // Drops the activity and adapter references. Then it unregisters from both comment
        // managers so their results no longer reach this view, and cancels requests carrying this
        // class's tag.
        this.activity = null;
        if (null != adapter) {
            this.adapter = null;
        }
        // 移除监听
        CommentManager.getInstance().removeCallback(this);
        CommentManager2.startThreadIfNeeded().removeListener(this);
        // 取消请求
        NetworkApi.cancelByTag(getTag());
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    private String getTag() {
        // The class's simple name is used as the network tag that onHide cancels.
        return HotCommentView.class.getSimpleName();
    }

    /**
     * Always hides the loading indicator first. With a null result, the load-failed footer is
     * shown and the method returns while more pages are expected; otherwise the end footer is
     * shown and the null-data branch below runs. Null data shows the no-network empty view only
     * when no comments are loaded. A true success flag replaces the adapter data, and false
     * appends to it. A full page, for example 10 items with pageSize 10, gets the no-more footer,
     * and a shorter page, for example 4 items, gets the end footer.
     */
    @Override
    public void onCommentsLoaded(boolean success, CommentItem info) {
        ((BookCommentActivity) activity).dismissLoading();
        if (null == info) {
            if (adapter.isHasMore()) {

                adapter.showLoadFailed();
                return;
            }

            adapter.showEnd();
        }
        if (null == info || null == info.getData()) {
                adapter.showEnd();
                if (comments.size() == 0) {
                    // Empty View
                    emptyView.setViewType(EmptyView.EmptyViewType.NO_NET);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }

        } else {

            if (success) {
                adapter.setData(info.getData());
            } else {
                adapter.addData(info.getData());
            }

            if (info.getData().size() >= pageSize) {
                adapter.showNoMore();
            } else {
                adapter.showEnd();

            }

            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void doGotComments(boolean success, int errorCode, List<CommentBean> data) {

    }

    @Override
    public void doPosted(boolean success, String bookTag, String replyCommentId, String postType, String param) {

    }

    @Override
    public void doWriteComment(boolean isOp, int errorCode, String showWindowText) {
        // A successful write reloads the list so the new comment can appear.
        if (errorCode == 0) {
            loadComments();
        }
    }

    @Override
    public void doThumbupOrNoComment(boolean isOp, int errorCode, String showWindowText) {

        // Only a successful like or unlike re-sorts the loaded list by like count, highest first.
        // The server message is shown whenever it is non-empty, whatever the error code.
        if (0 == errorCode) {
            //刷新数据
            sortComments(CommentConstants.SORT_TYPE.HOT_TYPE.value);
        }
        if (!TextUtils.isEmpty(showWindowText))
            ToastUtils.showLong(showWindowText);
    }
}
