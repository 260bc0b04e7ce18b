/*
 * Shows the end-of-book screen: a completion status line, a horizontal row of recommended books
 * fetched from the network, and a rating bar that opens a comment dialog. onCreate checks the book
 * id, sizes covers from the screen, restores the last rating for this book from ValueCache and
 * starts loading. The recommend response then fills the status text and builds one item view per
 * recommended book. Rating clicks pass login and phone-binding checks before opening
 * CommentDialogFragment, whose draft and submit callbacks update the rating and post a graded
 * comment through CommentManager2. onDestroy stores the rating position and unregisters the
 * comment listener.
 */
package com.ixneren.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.index.entity.BookRecommendBean;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.reader.util.ValueCache;
import com.ixneren.readerapi.comment.CommentDialogFragment;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.comment.view.RatingAdapter;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.enity.XjPostEnity;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*完本推荐页*/
public class BookEndActivity extends AnalyticsSupportedActivity implements CommentDialogFragment.CommentDialogListener, CommentManager2.CommentListener {

    /**
     * Intent extra keys a caller uses to pass the book id, name and author; an empty id closes the
     * screen at once.
     */
    public static final String KEY_BOOK_ID = "key_book_id";
    public static final String KEY_BOOK_NAME = "key_book_NAME";
    public static final String KEY_BOOK_AUTHOR = "key_book_author";
    private static final String TAG = "BookEndActivity";

    private TitleBarView titleBar;
    private LinearLayout contentLayout;
    private LinearLayout recommendLayout;
    private TextView stateText;
    private LinearLayout recommendBooksLayout;
    private EmptyView emptyView;

    private int coverWidth, coverHeight;
    private String bookId, bookName, bookAuthor;

    //评分RatingView
    private RecyclerView ratingRecyclerView;
    private RatingAdapter ratingAdapter;
    /**
     * Unsent dialog text, kept between dialog openings and handed back to the dialog as the EDIT
     * argument.
     */
    private String pendingComment;
    /**
     * Last rating position reported by the dialog; it stays -1 until one arrives.
     */
    private int rating = -1;
    /**
     * Holds only the prefix until showCommentDialog appends the book id; onCommentSubmit reads
     * whichever value is current.
     */
    private String topicId = "book_";
    /**
     * Fixed sort and function codes passed with every posted comment.
     */
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private int funType = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        bookAuthor = getIntent().getStringExtra(KEY_BOOK_AUTHOR);

        // finish() alone does not stop onCreate, so the return is needed to skip all view setup
        // when there is no id.
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showLong(R.string.txt_server_data_error);
            finish();
            return;
        }

        // Cover width is 0.236 of the first screen-size component and height is 1.4 times that,
        // truncated at each step: for 1080 the width is 254 and the height 355.
        coverWidth = (int) (DeviceInfo2.getScreenSize().first * 0.236f);
        coverHeight = (int) (coverWidth * 1.4);

        setContentView(R.layout.activity_book_end);

        // 悬浮球
        initSuspension();

        // Registers for comment results; the matching removeListener call is in onDestroy.
        CommentManager2.startThreadIfNeeded().addListener(this);

        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        titleBar.setTitle("图书推荐");
        ratingRecyclerView = (RecyclerView) findViewById(R.id.rating_recycleview);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        stateText = (TextView) findViewById(R.id.tv_book_state);
        recommendBooksLayout = (LinearLayout) findViewById(R.id.layout_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_end_recommend);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // Tapping the empty view retries the whole load, whether it was showing the no-network or
        // the no-data state.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType viewType) {
                loadData(bookId);
            }
        });


        String[] ratingTextArray = getResources().getStringArray(R.array.rating_text_array);
        ratingRecyclerView.setLayoutManager(new LinearLayoutManager(BookEndActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ratingAdapter = new RatingAdapter(BookEndActivity.this);
        ratingAdapter.setItems(Arrays.asList(ratingTextArray));
        ratingRecyclerView.setAdapter(ratingAdapter);
        // Rating position saved by onDestroy for this book id, or null if none. It is applied
        // after the click listener is set, so the bar reopens where the user left it.
        Integer storedPosition = ValueCache.get(bookId);
        LogUtil.d(TAG, "" + storedPosition);
        ratingAdapter.setItemClickListener(new RatingAdapter.OnRatingClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // With no user there is only a toast. An unbound account gets the phone-binding
                // dialog. Only a bound account sets the rating and opens the comment dialog with
                // the adapter's clicked position.
                AccountData userAccount = GlobalApp.getInstance().getCurrentUser();
                if (userAccount == null) {
                    ToastUtils.showLong("请先登录！");
                } else {
                    if (!userAccount.isBind()) {
                        BindMobileNumber.newInstance(bookId).showDialog(BookEndActivity.this);
                    } else {
                        ratingAdapter.setRating(position, false);
                        showCommentDialog(ratingAdapter.getClickedPosition());
                    }
                }
            }
        });
        if (storedPosition != null) ratingAdapter.setRating(storedPosition, false);
        loadData(bookId);
    }

    private void showCommentDialog(int mRating) {
        //记录点击评论发评
        LogService.getInstance().logEvent(bookId, "5044", "1-1");
        // topicId is rebuilt on every opening, so later submits post under this book's topic.
        topicId = "book_" + bookId;
        if (!TextUtils.isEmpty(bookId)) {
            CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the saved draft and the chosen rating position so it can
            // resume editing.
            bundle.putString("EDIT", pendingComment);
            bundle.putInt("POSITION", mRating);
            commentDialogFragment.setArguments(bundle);
            commentDialogFragment.show(getSupportFragmentManager(), "CommentDialogFragment");
        }
    }

    /**
     * Called by the comment dialog. The draft is cleared and the rating stored before the network
     * check, so both change even when posting is refused offline.
     */
    @Override
    public void onCommentSubmit(String content, int position) {
        LogUtil.d(TAG, content);
        // 清空待发内容
        pendingComment = "";
        if (ratingAdapter != null) ratingAdapter.setRating(position, false);
        rating = position;
        if (DeviceInfo2.isNetworkAvailable()) {
            LogUtil.e(TAG, position + "before");
            // Shifts the position up by one and maps any negative position to 0: -1 gives 0, 0
            // gives 1 and 4 gives 5. The result is sent as the grade string.
            position = position < 0 ? 0 : position + 1;
            LogUtil.e(TAG, position + "after");
            // The loading indicator opened here is closed by doWriteComment or doPosted when
            // CommentManager2 reports back.
            showLoading(getString(R.string.comment_posting));
            // Needs a signed-in user; the rating click checks login before the dialog can open.
            String userId = String.valueOf(GlobalApp.getInstance().getCurrentUser().getId());
            //接口参数 评论内容
            if (TextUtils.isEmpty(content)) {
                content = topicId;
            }
            EventReporter.getInstance().reportComment(
                    "contentComment", bookId, bookName, bookAuthor,
                    "end_recommend", topicId, "");
            CommentManager2.startThreadIfNeeded().postCommentWithGrade(funType, sortType, topicId, userId, "0", content, String.valueOf(position));
        } else {
            ToastUtils.showLong(R.string.live_no_net);
        }
    }

    /**
     * Keeps the unsent text and position so the next showCommentDialog restores them, and mirrors
     * the position on the rating bar.
     */
    @Override
    public void onCommentDraftChanged(String pendingContent, int currentPosition) {
        this.pendingComment = pendingContent;
        this.rating = currentPosition;
        if (ratingAdapter != null) ratingAdapter.setRating(currentPosition, false);
    }


    private void loadData(String bookId) {
        // Offline, the empty view shows the no-network state and no request is made.
        if (DeviceInfo2.isNetworkAvailable()) {
            showLoading();
            requestRecommend(bookId);
        } else {
            emptyView.show(EmptyView.EmptyViewType.NO_NET);
        }
    }

    private void requestRecommend(final String bookId) {
        NetworkApi.getBookRecommend(new ResponseCallback() {
            @Override
            public void onResponse(Object responseData, RequestDataException exception) {
                handleRecommendResponse((BookRecommendBean) responseData, exception);
            }

            public void handleRecommendResponse(BookRecommendBean recommendBean, RequestDataException exception) {
                // The response may arrive after the user has left, so views of a finishing
                // activity are not touched.
                if (BookEndActivity.this.isFinishing()) return;
                // Any exception, null bean, non-zero code or missing data counts as failure: the
                // content is hidden and the empty view shows the no-data state.
                if (exception != null || recommendBean == null ||
                        recommendBean.getCode() != 0 ||
                        recommendBean.getData() == null) {
                    emptyView.show(EmptyView.EmptyViewType.NO_DATA);
                    contentLayout.setVisibility(View.GONE);
                    dismissLoading();
                } else {
                    // The recommendation section appears only with three or more other books. With
                    // fewer, showOtherBooks still builds item views, but their container stays
                    // hidden.
                    if (recommendBean.getData().getOtherBookInfo() != null &&
                            recommendBean.getData().getOtherBookInfo().size() >= 3) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        recommendBooksLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                        recommendBooksLayout.setVisibility(View.GONE);
                    }
                    // Both show methods accept null: showBookState returns at once, and
                    // showOtherBooks clears its row and returns.
                    showBookState(recommendBean.getData().getThisBookInfo());
                    showOtherBooks(recommendBean.getData().getOtherBookInfo());
                    emptyView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    dismissLoading();
                    LogService.getInstance().logEvent(bookId, "5001", "2-3");
                }
            }
        }, bookId);
    }

    private void showBookState(BookRecommendBean.DataBean.ThisBookInfoBean bookInfo) {
        if (bookInfo == null) return;
        // Status "03" selects the first state string; any other value, including null, selects the
        // second.
        if (TextUtils.equals("03", bookInfo.getBookStatue())) {
            stateText.setText(getResources().getString(R.string.book_end_state_1));
        } else {
            stateText.setText(getResources().getString(R.string.book_end_state_2));
        }
    }

    /**
     * On this screen, load and post results only need the loading indicator closed, since no
     * comment list is shown.
     */
    @Override
    public void doGotComments(boolean isOk, int total, List<CommentBean> data) {
        dismissLoading();
    }

    @Override
    public void doWriteComment(boolean isOk, int commentId, String errmsg) {
        // The server message is toasted on success and failure alike, then the indicator closes.
        ToastUtils.showLong(errmsg);
        dismissLoading();
    }


    @Override
    public void doPosted(boolean isOk, String userId, String bookId, String chapterId, String errmsg) {
        dismissLoading();
    }

    @Override
    public void doThumbupOrNoComment(boolean isOk, int num, String errmsg) {
    }

    private void showOtherBooks(List<BookRecommendBean.DataBean.OtherBookInfoBean> otherBooks) {
        // Old items are removed first, so a retry never stacks duplicate rows.
        recommendBooksLayout.removeAllViews();

        if (otherBooks == null || otherBooks.isEmpty()) return;
        final List<XjPostEnity> showEntities = new ArrayList<>();
        for (int index = 0; index < otherBooks.size(); index++) {
            final BookRecommendBean.DataBean.OtherBookInfoBean book = otherBooks.get(index);
            // Inflated with no parent; the layout params built below decide its size in the row.
            View recommendView = LayoutInflater.from(this).inflate(R.layout.item_book_end_books, null);
            final ImageView
                    cover = (ImageView) recommendView.findViewById(R.id.iv_book_cover);
            final TextView
                    name = (TextView) recommendView.findViewById(R.id.tv_book_name),
                    author = (TextView) recommendView.findViewById(R.id.tv_book_author);
            // Cover, name and author widths are all set to coverWidth so the three line up; only
            // the cover also gets coverHeight.
            LinearLayout.LayoutParams coverLayoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();
            coverLayoutParams.width = coverWidth;
            coverLayoutParams.height = coverHeight;
            cover.setLayoutParams(coverLayoutParams);
            LinearLayout.LayoutParams nameLayoutParams = (LinearLayout.LayoutParams) name.getLayoutParams();
            nameLayoutParams.width = coverWidth;
            name.setLayoutParams(nameLayoutParams);
            LinearLayout.LayoutParams authorLayoutParams = (LinearLayout.LayoutParams) author.getLayoutParams();
            authorLayoutParams.width = coverWidth;
            author.setLayoutParams(authorLayoutParams);
            // A cached, unrecycled cover is shown directly. Otherwise the default cover fills in
            // and, when a URL exists, the image loader fetches it asynchronously.
            Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getBookImg());
            if (bitmap == null || bitmap.isRecycled()) {
                // The tag records which URL this ImageView is waiting for.
                cover.setTag(book.getBookImg());
                cover.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(book.getBookImg()))
                    ImageLoader.getInstance().loadImage(book.getBookImg(), new CoverLoadingListener(cover));
            } else {
                cover.setImageBitmap(bitmap);
            }
            name.setText(book.getBookName());
            // Without a read percentage the popularity value is shown. A value containing a
            // decimal point gets a different unit suffix than a whole number.
            if (TextUtils.isEmpty(book.getReadPercent())) {
                if (book.getPopularity().contains(".")) {
                    author.setText(book.getPopularity() + "万人气值");
                } else {
                    author.setText(book.getPopularity() + "人气值");
                }
            } else {
                author.setText(book.getReadPercent() + "读过");
            }
            recommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps only show a toast and open nothing.
                    if (!DeviceInfo2.isNetworkAvailable()) {
                        ToastUtils.showLong(R.string.txt_network_exception);
                        return;
                    }
                    // A detail-page click action is reported only when item set id, context and
                    // scene id are all non-empty.
                    if (!TextUtils.isEmpty(book.getItemSetId()) && !TextUtils.isEmpty(book.getContext()) && !TextUtils.isEmpty(book.getSceneId())) {
                        List<XjPostEnity> clickList = new ArrayList<>();
                        XjPostEnity postEntity = new XjPostEnity();
                        postEntity.setAction("detailPageShow");
                        postEntity.setItemSetId(book.getItemSetId());
                        postEntity.setScenceID(book.getSceneId());
                        postEntity.setBookId(book.getBookId());
                        postEntity.setContext(book.getContext());
                        clickList.add(postEntity);
                        UserActionPostUtils.getInstance().postActions(clickList);
                    }
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.setAuthorName(book.getAuthorName());
                    bookDetail.setBookId(book.getBookId());
                    bookDetail.setBookImg(book.getBookImg());
                    bookDetail.setBookName(book.getBookName());
                    bookDetail.setIntroduction(book.getIntroduction());
                    bookDetail.setCategoryName(book.getCategoryName());
                    // Category colors not starting with '#' fall back to white; a value that does
                    // start with '#' is trimmed before parsing.
                    bookDetail.setCategoryColor(!TextUtils.isEmpty(book.getCategoryColor()) && book.getCategoryColor().startsWith("#") ? Color.parseColor(book.getCategoryColor().trim()) : Color.parseColor("#ffffff"));
                    bookDetail.setWordCount(book.getWordCount());
                    if (!TextUtils.isEmpty(book.getSceneId()) && !TextUtils.isEmpty(book.getItemSetId()) && !TextUtils.isEmpty(book.getSceneId())) {
                        if ("xmd".equals("aks")) {
                            IntentLauncher.openBookDetailStub(BookEndActivity.this, bookDetail, book.getContext(), book.getItemSetId(), book.getSceneId(), "end_recommend");
                        } else {
                            IntentLauncher.openBookDetailByModel(BookEndActivity.this, bookDetail, "end_recommend");
                        }
                    } else {
                        IntentLauncher.openBookDetailByModel(BookEndActivity.this, bookDetail, "end_recommend");
                    }
                    LogService.getInstance().logEvent(book.getBookId(), "2201", "", "5001&2-3");
                    LogService.getInstance().logEvent(book.getBookId(), "5001", "1-3");
                }
            });
            LinearLayout.LayoutParams siLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every item but the last gets a 28dp right margin, spacing the row without trailing
            // space.
            if (index != otherBooks.size() - 1) {
                siLayoutParams.setMargins(0, 0, DeviceInfo2.dipToPx(28), 0);
            }
            recommendBooksLayout.addView(recommendView, siLayoutParams);
            // Show actions follow the same three-field rule, are gathered in the loop and posted
            // as one batch afterwards.
            if (!TextUtils.isEmpty(book.getItemSetId()) && !TextUtils.isEmpty(book.getContext()) && !TextUtils.isEmpty(book.getSceneId())) {
                XjPostEnity showEntity = new XjPostEnity();
                showEntity.setAction("show");
                showEntity.setItemSetId(book.getItemSetId());
                showEntity.setScenceID(book.getSceneId());
                showEntity.setBookId(book.getBookId());
                showEntity.setContext(book.getContext());
                showEntities.add(showEntity);
            }
        }
        UserActionPostUtils.getInstance().postActions(showEntities);
    }

    /**
     * Holds the target ImageView weakly, so a pending download does not keep a destroyed screen's
     * view reachable.
     */
    private final class CoverLoadingListener implements ImageLoadingListener {

        private WeakReference<ImageView> imageRef;

        CoverLoadingListener(ImageView iv) {
            imageRef = new WeakReference<>(iv);
        }

        public void onLoadingStarted(String imageUri, View view) {
        }

        public void onLoadingCancelled(String imageUri, View view) {
        }

        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Results for a blank URL, a missing or recycled bitmap, or a view that has been
            // collected are dropped.
            if (TextUtils.isEmpty(imageUri) || loadedImage == null
                    || loadedImage.isRecycled() || imageRef == null
                    || imageRef.get() == null) {
                return;
            }

            // The downloaded bitmap goes through ShelfCoverGenerator.createBookCover with its URL
            // before it is shown.
            Bitmap coverBitmap = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
            imageRef.get().setImageBitmap(coverBitmap);
        }

    }

    @Override
    public String getPageId() {
        return TAG;
    }

    @Override
    protected String getPtf() {
        return "5001";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the clicked rating position under the book id for the next onCreate to restore.
        if (ratingAdapter != null) {
            ValueCache.put(bookId, ratingAdapter.getClickedPosition());
        }
        CommentManager2.startThreadIfNeeded().removeListener(this);
    }
}
