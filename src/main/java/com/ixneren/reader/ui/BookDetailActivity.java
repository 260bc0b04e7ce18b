/*
 * Shows one book's detail page as a single RecyclerView list built from a flat items list of mixed
 * objects: header, notice ad, score, synopsis, banner, comments, the author's other books and a
 * three-column recommend row. onCreate fills a blank placeholder list, then loadBookDetail fetches
 * the detail JSON while loadComments and loadVolumes run alongside it. handleBookDetailResponse
 * rebuilds items and hands a copy to BookAdapter, which picks a holder from each object's class or
 * stored view type. The detail and the comments can arrive in either order, so firstLoad and
 * pendingCommentItem decide which response inserts the comment rows. Ad results arrive through the
 * event bus in onEventMainThread, which sets shared fields such as noticeAd and adShowing that the
 * holders read when they bind.
 */
package com.ixneren.reader.ui;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LogUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.bdtracker.Playable;
import com.bytedance.bdtracker.ReadingPositionHelper;
import com.bytedance.bdtracker.BookOpener;
import com.bytedance.bdtracker.BoardUtils;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.utils.AdViewBinder;
import com.ixneren.ads.view.AdvtisementListBannerView;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.player.PlayerActivity;
import com.ixneren.reader.book.DownloadBookHelper;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.dialog.ReadVipPermissionDialog;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ScoreTextHelper;
import com.ixneren.reader.ui.util.TimeFormatUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.AlwaysMarqueeTextView;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.BitmapBlurUtils;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.reader.util.EarnMoneyUtil.IntegralItemStore;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.entity.BookRecentlyInfoNew;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.ACache;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the bottom bar and the shelf button, and replies from both comment
 * managers. The comment listeners are added in onResume and loadComments and removed in onPause
 * and onDestroy. onPause keeps them attached while a comment is being written.
 */
public class BookDetailActivity extends AnalyticsSupportedActivity implements View.OnClickListener, CommentManager.CommentCallback ,CommentManager2.CommentListener{

    /**
     * Key for a parcelled BookDetail. When it is present, onCreate takes the book id from it and
     * ignores EXTRA_BOOK_ID.
     */
    private static final String EXTRA_BOOK = "extra_book";

    private static final String EXTRA_BOOK_ID = "extra_book_id";

    /**
     * Builds a detail intent that carries the whole parcelled book. onCreate still clears its
     * displayed fields and reloads them from the server.
     */
    public static Intent createIntentWithBook(Context context, BookDetail book) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        return intent;
    }

    //只传了bookid过来，而没有传bookModel的情况，可以根据bookid去加载bookModel
    public static Intent createIntentWithId(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        return intent;
    }

    private static final String TAG = "BookDetailActivity";

    /**
     * True between onPause and onResume. Both ad runnables and onEventMainThread drop their work
     * while it is set.
     */
    private boolean isPaused;

    private Context context;

    /**
     * Ad slot ids. GG-37 goes into the first cell of the recommend row, GG-65 feeds the scrolling
     * notice row marked by adPlaceholder, and GG-14 goes to the banner view.
     */
    private static final String AD_ID_GG37 = "GG-37";
    private static final String AD_ID_GG65 = "GG-65";
    private static final String AD_ID_GG14 = "GG-14";

    private TitleBarView titleBar;
    private EmptyView emptyView;
    private View bottomView;
    private RecyclerView recyclerView;  //书籍列表

    /**
     * From the end of onCreate until onDestroy this is never null. A blanked BookDetail stands in
     * until handleBookDetailResponse swaps in the parsed one.
     */
    private BookDetail bookDetail;
    /**
     * Built lazily from bookDetail by onClick or the catalog row, then reused for every later
     * shelf, read, download and chapter action.
     */
    private ShelfBook shelfBook;
    private String bookId = "";

    private BookAdapter adapter;
    /**
     * Master row list for the page. BookAdapter keeps its own copy, so every change here reaches
     * the screen only after setItems or setItemsRange.
     */
    private List<Object> items;
    /**
     * Every parsed "everyone looks" book, not only the three on screen. shuffleRecommendBooks
     * draws its random picks from this pool.
     */
    private List<BookDetail> recommendBooks;
    /**
     * Latest comment page from onCommentsLoaded. CommentHolder reads this field and commentCount,
     * not the CommentItem it is bound to.
     */
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * Index in items of the first recommend cell, or -1 until a recommend row is built.
     * recommendCount is the number of cells in that row: at most 3, blank fillers included.
     */
    private int recommendStart = -1;
    private int recommendCount;


    private CommentItem pendingCommentItem;      //详情数据返回前缓存的评论结果

    /**
     * Row marker for the GG-65 notice. It carries no data; AdNoticeHolder reads noticeAd instead.
     * adapter.indexOf finds it by identity.
     */
    private AdPlaceholder adPlaceholder;
    /**
     * Marks the banner row and also counts banner plays: play advances it, pause resets it.
     * DividerDecoration reads it to decide the gap above the next title.
     */
    private AdPositionTracker adPosition;
    /**
     * Id of the last GG-37 result, passed back to AdManager with the next GG-37 request.
     * adRefreshId plays the same role for GG-65.
     */
    private int adId = -1;
    private int adRefreshId;
    /**
     * Reported to the banner through its isRunning callback; true only while the page is resumed.
     */
    private boolean resumed;
    private AdvtisementListBannerView bannerView;
    /**
     * Screen width in pixels, read once in onCreate. RecommendHolder derives its column widths
     * from it.
     */
    private int screenWidth;

    /**
     * Disk cache holding the recently-read map under the key recently_read_new. hsmp and bk are
     * working copies used only inside saveRecentlyRead.
     */
    private ACache cacheUtil;
    private LinkedHashMap<String, BookRecentlyInfoNew.BookRecentlyInfoBeanNew> hsmp;
    private BookRecentlyInfoNew bk;

    /**
     * View type ids returned by getItemViewType. BookDetail and BriefItem return their stored
     * viewType directly, so the DISPLAY_MODE values set on them also act as view types: 1 is the
     * head, 2 the synopsis, 4 a search-result row.
     */
    private static final int VIEW_TYPE_HEAD = 1;   //书籍头信息展示区
    private static final int VIEW_TYPE_BRIEF = 2;  //书籍简介展示区
    private static final int VIEW_TYPE_TITLE = 3;  //头部标题

    private static final int VIEW_TYPE_SEARCH_RESULT = 4;
    private static final int VIEW_TYPE_RECOMMEND = 5;   //"大家都在看"的书籍及广告
    private static final int VIEW_TYPE_VIP = 6;
    private static final int VIEW_TYPE_AD_TEXT = 7;
    private static final int VIEW_TYPE_COMMENT = 8;// 评论信息
    private static final int VIEW_TYPE_AD_BANNER = 9;
    private static final int VIEW_TYPE_CATALOG = 10;
    private static final int VIEW_TYPE_SCORE = 11;
    /**
     * Set when a GG-37 request goes out. It is cleared when the result cannot be shown or its ad
     * is dismissed. While it is set, adShowRunnable and shuffleRecommendBooks send no new request.
     */
    private boolean adShowing = false;

    /**
     * For TitleItem these modes choose the action. Mode 2 adds the shuffle button, mode 4 the
     * write-comment button and the count, and the others hide the action. Mode 3 marks the empty
     * title.
     */
    private static final int DISPLAY_MODE_1 = 1;

    private static final int DISPLAY_MODE_2 = 2;

    private static final int DISPLAY_MODE_3 = 3;

    private static final int DISPLAY_MODE_4 = 4;
    private int savedIndex = -1;
    /**
     * True from loadBookDetail until the first of the detail response and the comment response
     * arrives. The first one clears it, so the second one knows it runs second and acts
     * differently.
     */
    private boolean firstLoad = true;
    /**
     * Main-thread handler for the ad runnables and the marquee stop. onDestroy clears and nulls
     * it, and scheduleAdTask and bindAd check it for null.
     */
    private Handler handler;
    /**
     * Every chapter of every volume in order, filled by the loadVolumes thread. chaptersLoaded
     * turns true only through chaptersHandler once the list is complete.
     */
    private List<Chapter> chapters;
    private boolean chaptersLoaded = false;
    private TextView addShelfView;
    private TextView notBookView;
    /**
     * Binds GG-37 ad items to recommend cells. It supplies the image and title, handles the click
     * and reports dismissal to the listener set in onEventMainThread.
     */
    private AdViewBinder adHelper;
    private TitleItem cmtTopTitle;  //评论分割区
    private CatalogInfo catalogInfo;
    /**
     * Passed to the post-comment screen from the write-comment button. sortType also orders the
     * comment request in loadComments.
     */
    private int commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;  //书评类型，书评
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;   //热评
    private int funType = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;  //详情页评论
    /**
     * Topic key of the form book_<bookId>. Both loadComments and the write-comment button set it.
     */
    private String commentKey = "book_";
    private ScoreInfo scoreInfo;
    /**
     * Signed-in user id as a string, refreshed by loadComments and by thumb-up clicks.
     * CommentHolder compares it with each author id to show 我.
     */
    private String userId = "";
    private boolean showComments = false;  //判断是否需要显示评论信息
    /**
     * Set when the full comment list is opened. onResume then clears it and reloads, so changes
     * made on that screen show here.
     */
    private boolean needReloadComments = false;
    /**
     * While false, onPause leaves the comment listeners attached. The write-comment button clears
     * it before leaving so the post result still reaches doWriteComment. onResume sets it back to
     * true.
     */
    private boolean registeredComments = true;
    private int commentdo = 0;
    /**
     * Page index and size for the comment request. The index is never changed here, so only the
     * first page of 10 is fetched.
     */
    private int commentPage = 0;
    private int commentPageSize = 10;
    private int commentCount = 0;  //评论总数
    private static final int MAX_PREVIEW_COMMENTS = 3; // 评论区最多展示的评论条数
    /**
     * Texts for the chapter-catalog row, built by buildCatalogInfo. CatalogHolder shows them and
     * opens the chapter list on click.
     */
    private class CatalogInfo{
        String updateText = null;
        String countText;

        CatalogInfo(String updateText,String countText){
            this.updateText = updateText;
            this.countText = countText;
        }
        String getUpdateText(){
            return updateText;
        }

        public String getCountText(){
            return countText;
        }
    }
    /**
     * Score row data, built only by buildScoreInfo, whose argument order differs from the
     * constructor's. For buildScoreInfo(grade, 5, 5, popularity, online) the fields end up as rank
     * = grade, scoreValue = 5, scoreSuffix = 5, pupValue = popularity and score = online. The
     * getters below return fields other than the ones their names suggest.
     */
    private class ScoreInfo{
        String rank;
        int scoreValue;
        int scoreSuffix;
        String pupValue;
        String score;
        ScoreInfo(String rank, int scoreValue,int scoreSuffix, String pupValue, String score){
            this.rank = rank;
            this.scoreValue = scoreValue;
            this.scoreSuffix = scoreSuffix;
            this.pupValue = pupValue;
            this.score = score;
        }
        /**
         * Returns scoreValue, the first 5 passed by buildScoreInfo. getScoreValue below returns
         * scoreSuffix, the second 5.
         */
        public int getRank(){
            return scoreValue;
        }
        public int getScoreValue(){
            return scoreSuffix;
        }
        /**
         * Returns the online value. An empty or null value is first replaced with "0", so the
         * contains check in bindScore always gets a string.
         */
        public String getScoreSuffix(){
            if (TextUtils.isEmpty(score)){
                score = "0";
            }
            return score;
        }

        public String getPupValue() {
            return pupValue;
        }
        /**
         * Returns the grade string. bindScore shows it and halves it for the rating bar.
         */
        public String getScore(){
            return rank;
        }


    }


    /**
     * Resolves the book id and finishes at once when there is none. Otherwise it builds the title
     * bar, bottom bar and list with placeholder rows, then starts the detail, comment and chapter
     * loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        isPaused = false;
        // A parcelled BookDetail takes priority over the plain id extra.
        bookDetail = getIntent().getParcelableExtra(EXTRA_BOOK);
        if (bookDetail == null){
            bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        } else {
            bookId = bookDetail.getBookId();
        }

        //此处给个logId
        if (TextUtils.isEmpty(bookId)){
            // Nothing on this page can load without an id, so the activity closes before any view
            // is set up.
            finish();
            return;
        }else{
            LogService.getInstance().logEvent(bookId,"5001","1-1");
        }
        // Width from the first element of the size pair. RecommendHolder computes its column
        // widths from this value.
        this.screenWidth = DeviceInfo2.getScreenSize().first.intValue();
        setContentView(R.layout.act_book_detail_layout);
        initSuspension();


        // The banner is inflated once without a parent and kept for the page's lifetime.
        // BannerHolder moves this same view into whichever holder binds the banner row.
        bannerView = (AdvtisementListBannerView) LayoutInflater.from(this).inflate(R.layout.item_book_detail_ad_banner_layout, null);
        bannerView.setAdViewListener(new Playable() {
            // On play the tracker advances past NO_POSITION, and the banner row and the row after
            // it are refreshed. That way DividerDecoration recomputes the following title's top
            // gap from the tracker.
            @Override
            public void play() {
                adPosition.advance();
                int pos = adapter.indexOf(adPosition);
                if (pos >= 0) {
                    if (pos + 2 <= adapter.getItemCount()) {
                        adapter.notifyItemRangeChanged(pos, 2);
                    } else {
                        adapter.notifyItemChanged(pos);
                    }
                }
            }

            @Override
            public void pause() {
                // Resets the tracker to NO_POSITION so the next title gets its gap back. The row
                // refresh is posted to the UI thread.
                adPosition.reset();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int pos = adapter.indexOf(adPosition);
                        if (pos >= 0) {
                            if (pos + 2 <= adapter.getItemCount()) {
                                adapter.notifyItemRangeChanged(pos, 2);
                            } else {
                                adapter.notifyItemChanged(pos);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean isRunning() {
                return resumed;
            }
        });
        // Guarantees a non-null bookDetail for everything below, including the title and the
        // placeholder rows.
        if (bookDetail == null){
            bookDetail = new BookDetail();
        }
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(bookDetail.getBookName());
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.icon_share);
        // The bar starts as white at alpha 0 with a transparent title, so it sits invisibly over
        // the header until scrolling fades it in.
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.getBackground().setAlpha(0);
        titleBar.setRightVisibility(View.GONE);
        titleBar.setRight2Visibility(View.GONE);
        titleBar.getmTitleView().setTextColor(getResources().getColor(R.color.transparent));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int index) {
                if (index == 0) {   //按钮分享
                    LogService.getInstance().logEvent(bookId,"2200","1-2");
                    // Opens the share screen with the values from buildShareValues, sliding it up
                    // from the bottom.
                    Intent intent = new Intent(new Intent(BookDetailActivity.this, SocialShareActivity.class));
                    intent.putExtra("share", "bookDetail");
                    intent.putExtra("content_value", buildShareValues());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
            }
        });
        bottomView = findViewById(R.id.book_detail_bottom);
        findViewById(R.id.book_detail_to_download_view).setOnClickListener(this);   //点击下载按钮
        findViewById(R.id.book_detail_to_read_view).setOnClickListener(this);  //点击阅读
        findViewById(R.id.book_detail_to_volume_view).setOnClickListener(this);
        notBookView = (TextView)findViewById(R.id.tv_not_book);

        // The shelf check goes through a database service and can throw RemoteException. In that
        // case addShelfView stays null with no click listener, and onResume checks for that null.
        try {
            boolean bl = GlobalApp.getDbManager().hasShelfBook(bookId);
            addShelfView = (TextView)findViewById(R.id.tv_add_shelf);  //添加到书架
            // Grey "already on shelf" style or white "add" style. onResume and the add click apply
            // the same three settings.
            addShelfView.setText(bl ? getResources().getString(R.string.txt_exits_add_to_bookshelf) : getResources().getString(R.string.txt_add_to_bookshelf));
            addShelfView.setTextColor(bl ? getResources().getColor(com.cysanor.player.R.color.gray_999) : getResources().getColor(R.color.white));
            addShelfView.setBackground(bl ? getResources().getDrawable(R.drawable.add_shelf_gray) :  getResources().getDrawable(R.drawable.add_shelf_back));
            addShelfView.setOnClickListener(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.book_detail_list_view);  //获得RecyclerView
        // Three spans: recommend cells take one span each so three share a row, and every other
        // row spans the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == VIEW_TYPE_RECOMMEND) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration());
        // Change animation is off, so rows refreshed through notifyItemChanged, such as the banner
        // and notice rows, redraw without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new BookAdapter();
        recyclerView.setAdapter(adapter);
        adPlaceholder = new AdPlaceholder();
        adPosition = new AdPositionTracker();
        items = new ArrayList<>();
        recommendBooks = new ArrayList<>();
        if (bookDetail == null){
            bottomView.setVisibility(View.GONE);
        } else {
                // The passed book's display fields are cleared, so the head and synopsis rows
                // render empty until handleBookDetailResponse replaces bookDetail with the server
                // copy.
                bookDetail.setBookStatus("");
                bookDetail.setIntroduction("");
                bookDetail.setCoverUrl("");
                bookDetail.setBookName("");
                bookDetail.setCategory("");
                bookDetail.setUpdateDateTime("");
                bookDetail.setAuthorName("");
                bookDetail.setCategoryName("");
                bookDetail.setChapterCount(0);
                bookDetail.setPopularity("");
                bookDetail.setCategoryName("");
                bookDetail.setWordCount("");
            bottomView.setVisibility(View.VISIBLE);
            // View type 1 is VIEW_TYPE_HEAD.
            bookDetail.setViewType(1);
            // Placeholder order is head, notice ad, score, synopsis, banner.
            // handleBookDetailResponse rebuilds the list with the same first five rows in the same
            // order.
            items.add(bookDetail);
            items.add(adPlaceholder);
            if (scoreInfo == null){
                // Built through buildScoreInfo so the fields land in the same order as after
                // loading.
                scoreInfo = buildScoreInfo(bookDetail.getGrade(),5,5,bookDetail.getPopularity(),bookDetail.getOnline());
            }
            items.add(scoreInfo);
            if (cmtTopTitle == null){
                cmtTopTitle = createEmptyTitleItem();
            }
            catalogInfo = buildCatalogInfo(bookDetail.getChapterCount()+"",TimeFormatUtils.formatRelativeTime(bookDetail.getUpdateDate()));
            items.add(new BriefItem(bookDetail.getIntroduction(), DISPLAY_MODE_2));
            items.add(adPosition);

            adapter.setItems(items);
        }
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        // Only the two network states retry; clicks on other empty states do nothing.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType emptyViewType) {
                switch (emptyViewType) {
                    case NO_NET:
                    case NET_ERR:
                        loadBookDetail(bookId);
                        break;
                }
            }
        });
        // Created before the first load. scheduleAdTask does not post while this is null.
        handler = new Handler(Looper.getMainLooper());

        // onEventMainThread receives ad results only while registered. onPause unregisters when
        // the page is finishing, and onDestroy unregisters as well.
        EventBusManager.getDefault().register(this);
        loadBookDetail(bookId);
        cacheUtil = ACache.get(GlobalApp.getInstance());
        recyclerView.addOnScrollListener(scrollListener);
        adHelper = new AdViewBinder(this, null);
        loadVolumes();
    }

    /**
     * Starts a background thread that flattens every volume's chapters into chapters, then
     * messages chaptersHandler so chaptersLoaded is set on the main thread. When the repository
     * returns null no message is sent, chaptersLoaded stays false, and playBook keeps showing the
     * not-loaded toast.
     */
    private void loadVolumes(){
        chaptersLoaded = false;
        // A fresh list for each call, so chapters from an earlier load are never mixed in.
        chapters = new ArrayList<>();
        new Thread(){
            @Override
            public void run() {
                List<Volume> volumeList = VolumeRepository.getVolumeList(bookId);
                if(volumeList!=null){
                    for(Volume v:volumeList){
                        for(Chapter chapter:v.getChapters()){
                            chapters.add(chapter);
                        }
                    }
                    chaptersHandler.sendEmptyMessage(MSG_CHAPTERS_LOADED);
                }
            }
        }.start();
    }

    /**
     * Finds the chapter the reader last stopped in. The saved position's tag is a chapter id,
     * matched through a probe Chapter and List.indexOf, so the match depends on Chapter.equals.
     * Returns null when chapters is empty, there is no position or tag, or no chapter matches.
     */
    private Chapter findCurrentChapter(){
        ZLTextPosition position = ReadingPositionHelper.loadReadingPosition(bookId);

        if(chapters!=null&&chapters.size()>0){
            if(position!=null&&!TextUtils.isEmpty(position.getTag())){
                Chapter chapter = new Chapter();
                chapter.setId(position.getTag());
                int index = chapters.indexOf(chapter);
                if(index==-1){
                    return null;
                }

                return chapters.get(index);

            }
        }else{
            return null;
        }

        return null;
    }


    /**
     * 播放书籍
     */
    public void playBook(){
        // Needs network and a complete chapter list. If the current chapter has no audio (mp3Exist
        // not 1), it shows a toast and opens the text reader at that chapter. With no current
        // chapter, or with audio, it starts the player.
        if(!DeviceInfo2.isOnline()){
            ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
            return;
        }
        if(chaptersLoaded){

            if(findCurrentChapter()!=null&&findCurrentChapter().getMp3Exist()!=1){
                ToastUtils.showLong(getResources().getString(R.string.txt_have_not_listener_book));
                if(bookDetail!=null){
                    Chapter chapter = findCurrentChapter();
                    if(chapter!=null){
                        BookOpener.openBook(this,bookId,bookDetail.getAuthorName(),bookDetail.getBookName(),bookDetail.getCoverUrl(),chapter.getId(),"bookDetail");
                    }
                }

            }else{
                LogService.getInstance().logEvent(bookId, "2535","1-1");
                startActivity(PlayerActivity.newIntent(this, bookId));
            }
        }else{
            ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
        }
    }
    /**
     * Message id sent by the chapter thread; it only has to match the check in handleMessage.
     */
    private final int MSG_CHAPTERS_LOADED = 0x3E9;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread. chaptersLoaded is therefore only written there.
     */
    private Handler chaptersHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_CHAPTERS_LOADED){
                chaptersLoaded = true;
            }
        }
    };

    /**
     * Fades the title bar in as the list scrolls, using scrollOffset as the running total of dy.
     * That total is 0 at the top and grows as content moves up.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
            // Defaults used past the threshold: an opaque white bar with a black title. The icons
            // keep whatever the last branch set.
            int textColor = 0xFF000000;
            int bgColor = 0xFFFFFFFF;
            // At or above the top, the bar and title are fully transparent and the header icons
            // are restored.
            if (scrollOffset <= 0){
                titleBar.setRightDrawable(R.drawable.icon_share);
                titleBar.setLeftDrawable(R.drawable.icon_back);
                textColor = 0x00FFFFFF;
                bgColor = 0x00FFFFFF;
            } else if (!(scrollOffset > scrollThreshold)){
                // Within the first 280 px the background alpha follows scrollOffset /
                // scrollThreshold. For example, an offset of 140 gives a fraction of 0.5 and a
                // roughly half-opaque white bar.
                bgColor = (Integer) colorEvaluator.evaluate(scrollOffset / scrollThreshold, 0x00FFFFFF, 0xFFFFFFFF);
                textColor = (Integer) colorEvaluator.evaluate(scrollOffset / 300, 0x00FFFFFF, 0xFF000000);
                titleBar.setRightDrawable(R.drawable.icon_share_blank);
                titleBar.setLeftDrawable(R.drawable.icon_back);
            }
            titleBar.getmTitleView().setTextColor(textColor);
            titleBar.setBackgroundColor(bgColor);
        }
    };
    private int scrollOffset = 0;
    /**
     * Scroll distance in pixels over which the bar becomes opaque. It is a float, so the int
     * offset divided by it keeps its fraction.
     */
    private float scrollThreshold = 280.0F;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * Requests the first comment page for this book and registers this activity to receive
     * onCommentsLoaded. A null user stops with a login toast. A user whose id is not positive
     * still sends the request, with userId left as it was.
     */
    private void loadComments() {
        if (!TextUtils.isEmpty(bookId)) {
            commentKey = "book_" + bookId;
            AccountData user = GlobalApp.getInstance().getCurrentUser();
            if (null != user && user.getId() > 0) {
                userId = String.valueOf(user.getId());
            } else if (null == user) {
                ToastUtils.showLong("请先登录！");
                return;
            }
            // Adding the listener here, not only in onResume, covers the load started from
            // onCreate before the first onResume.
            CommentManager.getInstance().addListener(this);
            CommentManager.getInstance().requestComments(CommentConstants.FUN_TYPE.DETAIL_TYPE.value, commentKey, userId, commentPage, commentPageSize, sortType);
        } else {
            ToastUtils.showLong(context.getString(R.string.comment_param_error));
        }
    }

    /**
     * 排序（按热度|时间）
     *
     * @param sortType CommentConstants.SORT_TYPE.HOT_TYPE.value || CommentConstants.SORT_TYPE.TIME_TYPE.value
     */
    public void sortComments(int sortType) {
        List<CommentBean> list = new ArrayList<CommentBean>();
        list.clear();
        list.addAll(comments);
        if (null != list && 2 <= list.size()) {
            if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortType) {
                Collections.sort(list, new Comparator<CommentBean>() {
                    @Override
                    public int compare(CommentBean p1, CommentBean p2) {
                        return compareByHot(p1, p2);
                    }

                    public int compareByHot(CommentBean p1, CommentBean p2) {
                        return p1.getThumbupCount() - p2.getThumbupCount();
                    }
                });
            } else if (CommentConstants.SORT_TYPE.TIME_TYPE.value == sortType) {
                Collections.sort(list, new Comparator<CommentBean>() {
                    @Override
                    public int compare(CommentBean p1, CommentBean p2) {
                        return compareByTime(p1, p2);
                    }

                    public int compareByTime(CommentBean p1, CommentBean p2) {
                        return (p1.getCreateTime()).compareTo(p2.getCreateTime());
                    }
                });
            }
            Collections.reverse(list);
        }
    }

    /**
     * Restarts the banner, asks for both ad slots immediately, reattaches the comment listeners,
     * reloads comments if the full list was visited, and redraws the shelf button from the
     * database.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        isPaused = false;
        if(bannerView!=null){
            bannerView.resume();
        }
        // GG-37 is only posted when a recommend row exists; scheduleAdTask checks recommendCount.
        scheduleAdTask(AD_ID_GG37, 0);
        scheduleAdTask(AD_ID_GG65, 0);
        CommentManager.getInstance().addListener(this);
        CommentManager2.startThreadIfNeeded().addListener(this);
        if (needReloadComments) {
            needReloadComments = false;
            loadComments();
        }
        // Restores normal listener removal in onPause after returning from the post-comment
        // screen.
        registeredComments = true;
        try {
            if (addShelfView!=null){
                boolean bl = GlobalApp.getDbManager().hasShelfBook(bookId);
                addShelfView.setText(bl ? getResources().getString(R.string.txt_exits_add_to_bookshelf) : getResources().getString(R.string.txt_add_to_bookshelf));
                addShelfView.setTextColor(bl ? getResources().getColor(com.cysanor.player.R.color.gray_999) : getResources().getColor(R.color.white));
                addShelfView.setBackground(bl ? getResources().getDrawable(R.drawable.add_shelf_gray) :  getResources().getDrawable(R.drawable.add_shelf_back));

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current GG-65 notice, set and cleared in onEventMainThread. AdNoticeHolder shows its row
     * only while this is non-null.
     */
    private AdvertData noticeAd;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        isPaused = true;
        if(bannerView!=null){
            bannerView.pause();
        }
        // Only a finishing page unregisters here. A page that is merely hidden still gets ad
        // events, which onEventMainThread drops while isPaused is set.
        if (isFinishing()){
            EventBusManager.getDefault().unregister(this);
        }
        // Skipped while the post-comment screen is open, so the write result still reaches
        // doWriteComment.
        if (registeredComments) {
            CommentManager.getInstance().removeListener(this);
            CommentManager2.startThreadIfNeeded().removeListener(this);
        }
    }

    /**
     * Builds the share payload: the title wrapped in 《》, the synopsis, the cover url as content
     * and a landing url built from the book id. Returns null only when bookDetail is null.
     */
    private ContentValues buildShareValues() {
        if (bookDetail != null) {
            ContentValues contentValue = new ContentValues();
            contentValue.put("share_title", "《" + bookDetail.getBookName() + "》");
            contentValue.put("share_desc", bookDetail.getIntroduction());
            contentValue.put("share_contenturl", bookDetail.getCoverUrl());
            contentValue.put("share_targeturl", UrlManager.getShareLandingUrl(bookDetail.getBookId()));
            contentValue.put("share_bookId", bookId);
            return contentValue;
        }
        return null;
    }


    private TitleItem cmtTitleItem;
    /**
     * Title row with empty text in mode 3, kept in cmtTopTitle.
     */
    private TitleItem createEmptyTitleItem() {

        return new TitleItem("", DISPLAY_MODE_3);
    }

    /**
     * Comment section title holding a count string from the current commentCount, so it is rebuilt
     * each time comments arrive.
     */
    private TitleItem createCommentTitleItem() {
        return new TitleItem(getString(R.string.txt_book_comment),getString(R.string.txt_book_comment_count,commentCount),DISPLAY_MODE_4);
    }

    /**
     * If uptime contains neither a space nor 天, the update text is txt_book_dri_right_count filled
     * with uptime; otherwise 更新 is appended, so "3天前" becomes "3天前更新". The count text uses the
     * finished or the ongoing string filled with count.
     */
    private CatalogInfo buildCatalogInfo(String count,String uptime){
        return new CatalogInfo(!uptime.contains(" ") && !uptime.contains("天")?getString(R.string.txt_book_dri_right_count,uptime):uptime+"更新"
                ,bookDetail.isFinished()?getString(R.string.txt_book_number_count,count): getString(R.string.txt_book_dri_count,count));
    }

    /**
     * Passes its arguments straight to the constructor; see ScoreInfo for where each one ends up.
     */
    private ScoreInfo buildScoreInfo(String score, int rank,int scoreValue, String pupValue, String upId){
        return new ScoreInfo(score,rank,scoreValue,pupValue,upId);
    }



    //加载书籍详情
    private void loadBookDetail(final String bookid) {
        // Offline, the page shows the NO_NET state with an opaque bar and hides the list and the
        // bottom bar. The empty view's click calls this method again.
        if (DeviceInfo2.isOnline()) {
            showLoading();
            // The book id travels in the path's query string; both parameter maps are null.
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBookDetailApi().getDomainName(), 0) {

                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getBookDetailApi().getRequestAddress() + "?bookid=" + bookid;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }
            };
            // Reset before the comment request starts, so whichever of the two responses arrives
            // first sees true.
            firstLoad = true;
            loadComments();

            AppApiRequest<String> networkRequest = new AppApiRequest<>(String.class,
                new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response, RequestDataException exception) {
                        // A response arriving after finish is dropped; handleBookDetailResponse
                        // checks again for callers that reach it directly.
                        if (!isFinishing()){
                            handleBookDetailResponse(response);
                        }
                    }
                }, paramRequestSpec);
            NetworkApi.cancelByTag(TAG);
            NetworkApi.executeTask(networkRequest);
        } else {
            titleBar.setRightDrawable(R.drawable.icon_share_blank);
            titleBar.setLeftDrawable(R.drawable.icon_back);
            titleBar.getBackground().setAlpha(255);
            emptyView.showState(EmptyView.EmptyViewType.NO_NET);
            recyclerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the detail JSON into rows. Success needs code SUCCESS, a data object and a bookVo. An
     * empty response shows an error page when no book exists, otherwise only a toast. A missing
     * data object, another code, a null parsed book or a JSONException show the error page when no
     * book exists, or else disable the bottom actions and show the no-book notice.
     */
    private void handleBookDetailResponse(String response){
        if (isFinishing()){
            return;
        }
        dismissLoading();
        if (TextUtils.isEmpty(response)) {
            if (bookDetail == null) {
                titleBar.setRightDrawable(R.drawable.icon_share_blank);
                titleBar.setLeftDrawable(R.drawable.icon_back);
                titleBar.getBackground().setAlpha(255);
                emptyView.showState(EmptyView.EmptyViewType.NET_ERR, -1, getString(R.string.txt_load_fail), "");
                recyclerView.setVisibility(View.GONE);
            } else {
                ToastUtils.showLong(R.string.txt_load_fail);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = JsonFieldReader.getString(jsonObject, "code");
                if ("SUCCESS".equals(code)) {
                    String msg = JsonFieldReader.getString(jsonObject, "msg");
                    JSONObject data = JsonFieldReader.getJSONObject(jsonObject, "data");
                    if (data == null) {
                        if (bookDetail == null) {
                            titleBar.setRightDrawable(R.drawable.icon_share_blank);
                            titleBar.setLeftDrawable(R.drawable.icon_back);
                            titleBar.getBackground().setAlpha(255);
                            emptyView.showState(EmptyView.EmptyViewType.NET_ERR, -1, TextUtils.isEmpty(msg) ? getString(R.string.txt_load_fail) : msg, "");
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            addShelfView.setEnabled(false);
                            findViewById(R.id.book_detail_to_read_view).setEnabled(false);
                            findViewById(R.id.book_detail_to_volume_view).setEnabled(false);
                            findViewById(R.id.book_detail_to_download_view).setEnabled(false);
                            notBookView.setVisibility(View.VISIBLE);
                            ToastUtils.showLong(R.string.txt_load_fail);
                        }
                        return;
                    }

                    JSONObject bookVo = JsonFieldReader.getJSONObject(data, "bookVo");
                    // parseBookDetail returns null only when bookVo is absent; that case skips the
                    // block below and ends in the failure handling after the try.
                    BookDetail book = parseBookDetail(bookVo);
                    if(book!=null){
                        // The book is recorded in the recently-read cache before the list is
                        // rebuilt.
                        saveRecentlyRead(book);
                    }
                    if (book != null) {
                        synchronized (BookDetailActivity.this) {
                            bookDetail = book;
                            // DISPLAY_MODE_1 is 1, the head view type.
                            bookDetail.setViewType(DISPLAY_MODE_1);
                            bottomView.setVisibility(View.VISIBLE);
                            notBookView.setVisibility(View.GONE);
                            // The list is rebuilt from scratch, and the five fixed rows come back
                            // in the same order as in the placeholder list.
                            items.clear();
                            items.add(bookDetail);
                            items.add(adPlaceholder);
                            // 获取最新的评分数据
                            scoreInfo = buildScoreInfo(bookDetail.getGrade(), 5,5,bookDetail.getPopularity(),bookDetail.getOnline());
                            items.add(scoreInfo);  //评分信息
                            if (cmtTopTitle == null){
                                cmtTopTitle = createEmptyTitleItem();
                            }
                            // 获取最新的书籍简介
                            items.add(new BriefItem(bookDetail.getIntroduction(), DISPLAY_MODE_2));
                            catalogInfo = buildCatalogInfo(bookDetail.getChapterCount()+"",TimeFormatUtils.formatRelativeTime(bookDetail.getUpdateDate()));
                            items.add(adPosition);
                            // Detail first: a comment title and an empty CommentItem go in as
                            // placeholders, and onCommentsLoaded later swaps them for the real
                            // result. Both stay collapsed while showComments is false. Otherwise
                            // the comments came first and wait in pendingCommentItem, and they are
                            // added only when its show status is non-zero.
                            if (firstLoad){
                                cmtTitleItem = createCommentTitleItem();
                                items.add(cmtTitleItem);
                                items.add(new CommentItem());
                                firstLoad = false;
                            } else if (pendingCommentItem != null){
                                showComments = (pendingCommentItem.getShowStatus() == 0 ? false : true);
                                if (showComments) {
                                    cmtTitleItem = createCommentTitleItem();
                                    items.add(cmtTitleItem);
                                    items.add(pendingCommentItem);
                                }
                            }
                            // Author's other books: a mode 1 title, then each parsed book as a
                            // view-type 4 row whose position is its index in the array.
                            JSONArray otherBooks = JsonFieldReader.getJSONArray(data, "otherBookList");
                            if (otherBooks != null && otherBooks.length() > 0) {
                                int length = otherBooks.length();
                                items.add(new TitleItem(getString(R.string.txt_author_other_books), DISPLAY_MODE_1));
                                for (int i = 0; i < length; i++) {
                                    BookDetail otherBook = parseBookDetail(otherBooks.getJSONObject(i));
                                    if (otherBook != null) {
                                        otherBook.setViewType(DISPLAY_MODE_4);
                                        otherBook.setPosition(i);
                                        items.add(otherBook);
                                    }
                                }
                            }

                            JSONArray likeBooks = JsonFieldReader.getJSONArray(data, "everyoneLookBookList");   //大家都在看的书籍，展示三本
                            if (likeBooks != null && likeBooks.length() > 0) {
                                int length = likeBooks.length();
                                // recommendBooks keeps every parsed book, but only the first three
                                // go into items, starting at recommendStart.
                                recommendBooks.clear();
                                items.add(new TitleItem(getString(R.string.txt_everyone_look), DISPLAY_MODE_2));
                                recommendStart = -1;
                                recommendCount = 0;
                                for (int i = 0; i < length; i++) {
                                    BookDetail likeBook = parseBookDetail(likeBooks.getJSONObject(i));

                                    if (likeBook != null) {  //添加其他的书信息
                                        recommendBooks.add(likeBook);
                                        likeBook.setPosition(i);
                                        likeBook.setViewType(VIEW_TYPE_RECOMMEND);
                                        if (recommendCount < 3) {
                                            if (recommendStart == -1) {
                                                recommendStart = items.size();
                                            }
                                            items.add(likeBook);
                                            recommendCount++;
                                        }
                                    }
                                }
                                // A row with 1 or 2 books is padded with blank BookDetails up to 3
                                // cells, and RecommendHolder draws a book without an id as an
                                // empty cell. For example, two books at items 12 and 13 get a
                                // blank at 14. The GG-37 request follows once the row exists.
                                if (recommendCount > 0 && recommendCount <= 3) {
                                    for (int i = recommendCount; i < 3; i++) {
                                        BookDetail bookCover = new BookDetail();
                                        bookCover.setPosition(recommendStart + recommendCount);
                                        bookCover.setViewType(VIEW_TYPE_RECOMMEND);
                                        items.add(bookCover);
                                        recommendCount++;
                                    }
                                    scheduleAdTask(AD_ID_GG37, 0);
                                }
                            }

                            // One full refresh with the rebuilt list.
                            if(adapter!=null){
                                adapter.setItems(items);
                            }
                        }
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The page returns to its top state: transparent bar with the back and
                        // share icons.
                        titleBar.setLeftDrawable(R.drawable.return_bg_white);
                        titleBar.setRightDrawable(R.drawable.icon_share);
                        titleBar.getBackground().setAlpha(0);
                        bottomView.setVisibility(View.VISIBLE);
                        bannerView.reload();
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on a non-SUCCESS code, a null parsed book or a JSON error.
            if (bookDetail == null) {
                titleBar.setRightDrawable(R.drawable.icon_share_blank);
                titleBar.setLeftDrawable(R.drawable.icon_back);
                titleBar.getBackground().setAlpha(255);
                emptyView.showState(EmptyView.EmptyViewType.NET_ERR, -1, getString(R.string.txt_load_fail), "");
                recyclerView.setVisibility(View.GONE);
            } else {
                addShelfView.setEnabled(false);
                findViewById(R.id.book_detail_to_read_view).setEnabled(false);
                findViewById(R.id.book_detail_to_volume_view).setEnabled(false);
                findViewById(R.id.book_detail_to_download_view).setEnabled(false);
                notBookView.setVisibility(View.VISIBLE);
                ToastUtils.showLong(R.string.txt_load_fail);
            }
        }
    }

    /**
     * Records the book in the cached recently-read map, keyed by book id and kept in LinkedHashMap
     * insertion order, oldest first. The entry is removed and put again so it moves to the end,
     * keeping the read flag and percent of an earlier entry. When the map passes 50 entries the
     * first, oldest key is dropped: 50 stored books plus a new one makes 51, then 50 again.
     */
    private void saveRecentlyRead(BookDetail bookModel) {
        bk = (BookRecentlyInfoNew) cacheUtil.getAsObject("recently_read_new");
        if (bk == null){
            bk = new BookRecentlyInfoNew();
        }

        BookRecentlyInfoNew.BookRecentlyInfoBeanNew info = new BookRecentlyInfoNew.BookRecentlyInfoBeanNew();
        info.setType(bookModel.getCategory());
        info.setCover(bookModel.getCoverUrl());
        info.setName(bookModel.getBookName());
        info.setAuthor(bookModel.getAuthorName());
        info.setBookId(bookModel.getBookId());
        info.setSummary(bookModel.getIntroduction());
        info.setWords(bookModel.getWords());
        info.setTypeColor(bookModel.getCategoryColor());
        // Status text from isFinished: 完结 for finished books, 连载 otherwise.
        info.setStatus(bookModel.isFinished()==true ? "完结":"连载");
        info.setLastReadTime(DateUtils2.currentDateMinutes());

        BookRecentlyInfoNew.BookRecentlyInfoBeanNew oldBeanNew = null;
        hsmp = bk.getMapNew();
        if (null != hsmp){
            oldBeanNew = hsmp.get(info.getBookId());
        }

        bk.getMapNew().put(info.getBookId(), info);
        if (hsmp.size() > 50) {
            int i = 0;
            String bookId = null;
            // Only the first entry's key is taken, which is the oldest insertion.
            for (Map.Entry<String, BookRecentlyInfoNew.BookRecentlyInfoBeanNew> entry : hsmp.entrySet()) {
                if (i == 0){
                    bookId = entry.getKey();
                    ++i;
                }
            }
            hsmp.remove(bookId);
        }
        // After the put above, this key is present unless the eviction just removed it. Removing
        // and putting again moves it to the end of the order.
        if (hsmp.containsKey(info.getBookId())) {
            if ( null != oldBeanNew){
                info.setIsHaveRead(oldBeanNew.getIsHaveRead());
                info.setReadPercent(oldBeanNew.getReadPercent());
            }
            hsmp.remove(info.getBookId());
        }
        hsmp.put(info.getBookId(), info);
        cacheUtil.put("recently_read_new", bk);
    }

    /**
     * Refills the recommend cells with books drawn at random, without repeats, from
     * recommendBooks, and renumbers their positions 0, 1, 2 for column padding. Each slot is
     * replaced whatever it held, including an ad. If the pool has fewer books than slots, the
     * remaining slots keep their current item. Only that range is refreshed, and a new GG-37 ad is
     * requested when none is showing.
     */
    private void shuffleRecommendBooks() {

        // recommendStart <= 0 means no recommend row was built.
        if (recommendBooks == null || recommendBooks.isEmpty() || recommendStart <= 0) {
            return;
        }
        List<BookDetail> recommendList = new ArrayList<BookDetail>();
        recommendList.addAll(recommendBooks);
        Random rand = new Random();
        int start = 0;
        for (int i = recommendStart; i < recommendStart + recommendCount; i++) {
            if (recommendList.isEmpty()) {
                break;
            }
            // Removing and inserting at the same index keeps the list length and every other row's
            // position unchanged, which setItemsRange relies on.
            items.remove(i);
            BookDetail bookDetail = recommendList.remove(rand.nextInt(recommendList.size()));
            bookDetail.setPosition(start);
            items.add(i, bookDetail);
            start++;
        }
        recommendList.clear();
        adapter.setItemsRange(items, recommendStart, recommendCount);

        if (!adShowing) {
            scheduleAdTask(AD_ID_GG37, 0);
        }
    }

    /**
     * Maps one book JSON object onto a BookDetail. It returns null only for a null object; absent
     * keys just produce whatever JsonFieldReader returns for them.
     */
    private BookDetail parseBookDetail(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BookDetail bookModel = new BookDetail();
        bookModel.setBookId(JsonFieldReader.getString(jsonObject, "bookId"));
        bookModel.setAuthorName(JsonFieldReader.getString(jsonObject, "authorName"));
        bookModel.setCoverUrl(JsonFieldReader.getString(jsonObject, "bookImg"));
        bookModel.setBookStatus(JsonFieldReader.getString(jsonObject, "bookStatue"));
        bookModel.setBookName(JsonFieldReader.getString(jsonObject, "bookName"));
        bookModel.setCategoryName(JsonFieldReader.getString(jsonObject, "categoryName"));
        bookModel.setIntroduction(JsonFieldReader.getString(jsonObject, "introduction"));
        bookModel.setUpdateDate(JsonFieldReader.getString(jsonObject, "updateDate"));
        bookModel.setUpdateDateTime(JsonFieldReader.getString(jsonObject, "updateDateTime"));
        bookModel.setPopularity(JsonFieldReader.getString(jsonObject, "popularity"));
        bookModel.setOnline(JsonFieldReader.getString(jsonObject, "online"));
        bookModel.setGrade(JsonFieldReader.getString(jsonObject, "grade"));
        bookModel.setCategory(JsonFieldReader.getString(jsonObject, "categoryName"));  //分类
        bookModel.setChapterCount(JsonFieldReader.getInt(jsonObject,"bookChapterCount"));
        String colorStr = JsonFieldReader.getString(jsonObject, "categoryColor");  //颜色
        // Only values starting with # are parsed. A malformed value is caught and leaves the
        // category color unset.
        if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#")) {
            try {
                bookModel.setCategoryColor(Color.parseColor(colorStr.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bookModel.setWordCount(JsonFieldReader.getString(jsonObject, "wordCount"));
        //Vip书籍信息
        bookModel.setFreeChapterNumber(JsonFieldReader.getInt(jsonObject, "freeChapterNumber"));  //可免费试读的章节数
        bookModel.setListenBookState(JsonFieldReader.getInt(jsonObject, "listenBookState"));      //听书状态
        bookModel.setSecCategoryNumber(JsonFieldReader.getInt(jsonObject, "secCategoryNumber")); //二级分类

        return bookModel;
    }

    @Override
    public void onClick(View v) {
        // The shelf book is built the first time it is needed and then reused on later clicks, so
        // book details loaded later do not change it. A book id that does not parse as a long
        // leaves id at -1, and a passed book has no name until its detail arrives. shelfBook then
        // stays null and the click only shows the "loading" toast.
        if (shelfBook == null && bookDetail != null && !TextUtils.isEmpty(bookDetail.getBookName())) {
            long id = -1;
            try {
                id = Long.parseLong(bookDetail.getBookId());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            }
            if (id != -1) {
                shelfBook = new ShelfBook(id);
                shelfBook.setAuthorName(bookDetail.getAuthorName());
                shelfBook.setBookName(bookDetail.getBookName());
                shelfBook.setBookImgUrl(bookDetail.getCoverUrl());
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId( bookDetail.getBookId());
                shelfBook.setStatus(bookDetail.getBookStatus());
            }
        }

        if (shelfBook == null) {
            ToastUtils.showLong(R.string.txt_loading_book_detail);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add_shelf:    //添加到书架
                // Add to shelf: stamps the read time, updates the shelf entry if the book is
                // already there or adds it otherwise, then switches the button to its grey state.
                // Finally it sends a local message carrying the ShelfBook, whose arg1 says whether
                // the book was already on the shelf.
                shelfBook.setLastReadTime(System.currentTimeMillis());
                shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                boolean bl = false;
                try {
                    bl = GlobalApp.getDbManager().hasShelfBook(bookId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (bl) {
                    BookShelfManager.startThreadIfNeeded().updateBook(shelfBook, "");
                } else {
                    BookShelfManager.startThreadIfNeeded().addBookFromSource(shelfBook, "");
                }
                LogService.getInstance().logEvent(shelfBook.getBookId(),"5045","1-1");
                ToastUtils.showLong("《"+bookDetail.getBookName()+"》已加入书架");
                addShelfView.setText(getResources().getString(R.string.txt_exits_add_to_bookshelf));
                addShelfView.setTextColor(getResources().getColor(com.cysanor.player.R.color.gray_999));
                addShelfView.setBackground(getResources().getDrawable(R.drawable.add_shelf_gray));
                Message message = new Message();
                message.what = 519;
                message.arg1 = bl ? 1 : 0;
                message.obj = shelfBook;
                MessageCenter.dispatchLocally(message);
                return;
            case R.id.book_detail_to_download_view:  //下载
                // Download needs a signed-in user with a valid VIP. Others get the VIP dialog,
                // whose confirm button opens the VIP center page in a web screen.
                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                //用户没有登录时系统需要提醒用户登录
                if(accountData==null){
                    ToastUtils.showLong("请先登录");
                    return;
                }
                if(!accountData.isValidityVip()){
                    LogService.getInstance().logEvent(shelfBook.getBookId(),"5043","1-2");
                    ReadVipPermissionDialog.newInstance(1, new ReadVipPermissionDialog.VipPermissionListener(){

                        @Override
                        public void onConfirm() {
                            LogService.getInstance().logEvent("5043","1-3");
                            Intent intent = new Intent(BookDetailActivity.this, StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.getVipCenter("5043&1-3","book_details_page_vip_popup"));
                            intent.putExtra("web_refresh_flag", 333);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            LogService.getInstance().logEvent("5043","1-4");
                        }
                    }).show(this);

                    LogService.getInstance().logEvent("2204", "2-1");
                    return;
                }

                LogService.getInstance().logEvent(shelfBook.getBookId(), "5043","1-1");
                DownloadBookHelper.startDownload(this, shelfBook);
                return;
            case R.id.book_detail_to_read_view:  //阅读全文
                LogService.getInstance().logEvent(shelfBook.getBookId(), "5042","1-1");
                IntentLauncher.openReader(this, shelfBook, null, TAG);
                return;

            case R.id.book_detail_to_volume_view:
                LogService.getInstance().logEvent(shelfBook.getBookId(), "2202", "1-1");
                IntentLauncher.openChapterContent(this, shelfBook);
                return;
        }
    }

    /**
     * Sends one GG-37 request when online, not paused and no ad is in flight. adShowing is set
     * before the request, so further posts do nothing until a result or a dismissal clears it.
     */
    private Runnable adShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (DeviceInfo2.isOnline() && !isPaused && !adShowing) {
                adShowing = true;
                AdManager.showAdIfAllowed(AD_ID_GG37, adId);
            }
        }
    };
    /**
     * Requests the GG-65 notice. It has no in-flight guard, so every post sends a request while
     * online and not paused.
     */
    private Runnable adRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (DeviceInfo2.isOnline() && !isPaused) {
                AdManager.showAdIfAllowed(AD_ID_GG65, adRefreshId);
            }
        }
    };

    /**
     * Posts the runnable for the given slot on handler after delayMillis, first removing any
     * pending post of it so bursts collapse into one. GG-37 is scheduled only when the recommend
     * row has cells, because its ad goes there; other ids are ignored. Nothing is posted offline
     * or after onDestroy has cleared handler, and a negative delay posts without delay.
     */
    private void scheduleAdTask(String advId, long delayMillis) {

        if (DeviceInfo2.isOnline() && handler != null) {
            if (AD_ID_GG37.equals(advId) && recommendCount > 0) {
                handler.removeCallbacks(adShowRunnable);
                if (delayMillis >= 0) {
                    handler.postDelayed(adShowRunnable, delayMillis);
                } else {
                    handler.post(adShowRunnable);
                }
            } else if (AD_ID_GG65.equals(advId)) {
                handler.removeCallbacks(adRefreshRunnable);
                if (delayMillis >= 0) {
                    handler.postDelayed(adRefreshRunnable, delayMillis);
                } else {
                    handler.post(adRefreshRunnable);
                }
            }
        }
    }

    /**
     * Event-bus delivery of ad results, dispatched by slot id. Results are dropped while the page
     * is paused or finishing.
     */
    public void onEventMainThread(AdvertData advtisement) {
        if (isFinishing() || isPaused) return;
        if (advtisement == null) {
            return;
        } else if (AD_ID_GG37.equals(advtisement.getAdvId())) { //广告位显示
            // adId is stored whatever the outcome, to go with the next GG-37 request.
            adId = advtisement.getId();
            if (advtisement.isVisiable()) {
                AdvertItem item = new AdvertItem(AD_ID_GG37);
                item.setId(advtisement.getId());
                item.setAdId(advtisement.getAdId());
                item.setAdvertData(advtisement);
                // Only type 4 ads whose sdk id is GDT or starts with GDT_SDK get a dismiss
                // listener. Its onItemDismiss clears adShowing and places the ad in the recommend
                // row through replaceAdItem. Every other outcome clears adShowing at once, so a
                // later schedule can ask again.
                if (advtisement.getAdType() == 4) {
                    if ("GDT".equals(advtisement.getSdkId()) || advtisement.getSdkId().startsWith("GDT_SDK")) { //广点通广告
                        adHelper.setDismissListener(item, new AdViewBinder.AdDismissListener() {
                            @Override
                            public void onItemDismiss(AdvertItem item) {
                                adShowing = false;
                                replaceAdItem(item);
                            }

                            @Override
                            public void onDismiss() {
                                adShowing = false;
                            }
                        });
                    } else {
                        adShowing = false;
                    }
                } else {
                    adShowing = false;
                }
            } else {
                adShowing = false;
            }

        } else if (AD_ID_GG65.equals(advtisement.getAdvId())) {
            // Only visible type-2 results become the notice. The show is reported only when the
            // notice row is in the list.
            if (advtisement.isVisiable() && advtisement.getAdType() == 2) {
                this.adRefreshId = advtisement.getId();
                noticeAd = advtisement;
                int pos = adapter.indexOf(adPlaceholder);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                    AdUtils.reportAdShow(null, advtisement.getAdvId(), advtisement);
                }
            } else {
                // Otherwise the notice is cleared and its row rebound, which collapses it.
                noticeAd = null;
                int pos = adapter.indexOf(adPlaceholder);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }
        } else if (AD_ID_GG14.equals(advtisement.getAdvId())) {
            bannerView.showAd(advtisement);
        }
    }


    /**
     * Text row whose viewType getItemViewType returns directly. The synopsis uses DISPLAY_MODE_2,
     * which equals VIEW_TYPE_BRIEF.
     */
    private class BriefItem {
        String text;
        int viewType;

        BriefItem(String text, int viewType) {
            this.text = text;
            this.viewType = viewType;
        }

        int getViewType() {
            return viewType;
        }

        String getText() {
            return text;
        }
    }

    /**
     * Empty marker class with no equals override, so adapter.indexOf finds exactly this instance.
     */
    public class AdPlaceholder {

    }

    /**
     * Banner row marker that also holds a counter: -1 (NO_POSITION) after reset, 0 after the first
     * play, and one more for each further play.
     */
    public static class AdPositionTracker  {

        public static final int NO_POSITION = -1;

        int position = -1;

        public void advance() {
            position++;
        }

        public void reset() {
            position = NO_POSITION;
        }

        public int getPosition() {
            return position;
        }

    }

    /**
     * Section header. type selects the action in TitleHolder. count and extra are stored, but
     * TitleHolder builds its count text from commentCount.
     */
    private static class TitleItem {
        String title;
        int type;
        String count;
        String extra;

        TitleItem(String title, int type) {
            this.title = title;
            this.type = type;
        }

        TitleItem(String title, String count, int type){
            this.title = title;
            this.count = count;
            this.type = type;
        }

        TitleItem(String title,String count,String extra, int type){
            this.title = title;
            this.extra = extra;
            this.count = count;
            this.type = type;
        }

        int getType() {
            return type;
        }

        String getTitle() {
            return title;
        }

        public String getExtra(){
            return extra;
        }
        public void setExtra(String extra){
            this.extra = extra;
        }
        public String getCount(){return count;}
    }

    /**
     * Puts a GG-37 ad in the first recommend cell while keeping the row at recommendCount cells.
     * If the first cell already holds an ad, that ad is swapped out. Otherwise the books shift
     * right by one: with A, B, C in cells 12 to 14, A and B get positions 1 and 2, C is dropped
     * and the ad lands at 12, giving ad, A, B. Does nothing without a recommend row.
     */
    private void replaceAdItem(AdvertItem item) {
        if (recommendStart > 0 && recommendCount > 0) {
            final int AD_INDEX = recommendStart;
            if (items.get(AD_INDEX) instanceof AdvertItem) {
                items.remove(recommendStart);
            } else {
                int order = 1;
                for (int i = recommendStart; i < recommendStart + recommendCount - 1; i++) {
                    // Position drives column padding in RecommendHolder, so the shifted books are
                    // renumbered for their new columns.
                    BookDetail b = (BookDetail) items.get(i);
                    b.setPosition(order);
                    order++;
                }
                items.remove(recommendStart + recommendCount - 1);
            }
            items.add(recommendStart, item);
            adapter.setItemsRange(items, recommendStart, recommendCount);
        }
    }

    @Override
    public String getPageId() {
        // Tag plus identity hash, so two open detail pages report different ids.
        return TAG + "_" + hashCode();
    }

    /**
     * The banner is destroyed before super.onDestroy. Pending handler callbacks are removed and
     * handler is set to null, so scheduleAdTask stops posting afterwards. The event bus
     * registration ends here too when onPause did not end it (a destroy without finishing).
     */
    @Override
    protected void onDestroy() {
        if(bannerView!=null){
            bannerView.destroy();
        }
        EventBusManager.getDefault().unregister(this);
        super.onDestroy();
        bookDetail = null;
        shelfBook = null;
        if (items != null){
            items.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if ( null != adapter){
            adapter.clearItems();
        }

        // Removed here without checking registeredComments, because onPause skips removal while
        // the post-comment screen is open.
        CommentManager.getInstance().removeListener(this);
        CommentManager2.startThreadIfNeeded().removeListener(this);
    }

    /**
     * Adapter over a private copy of the activity's items, plus one spacer row at the end. The row
     * kind comes from the object's class, or from its own viewType for BookDetail and BriefItem;
     * unknown kinds get an EmptyHolder.
     */
    private class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        private List<Object> items;

        BookAdapter() {
            inflater = LayoutInflater.from(BookDetailActivity.this);
            items = new ArrayList<Object>();
        }

        /**
         * Copies the list and redraws every row.
         */
        void setItems(List<Object> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the whole list but announces only start to start+count-1 as changed, so callers
         * change rows only inside that range or after it.
         */
        void setItemsRange(List<Object> items, int start, int count) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyItemRangeChanged(start, count);
        }

        void clearItems() {
            this.items.clear();
        }

        /**
         * List.indexOf uses equals, and the marker classes keep Object's identity equals.
         */
        int indexOf(Object item) {
            return items.indexOf(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type -1, given to the trailing spacer and to unknown objects, falls through to
            // an EmptyHolder on a bare View.
            if (viewType == VIEW_TYPE_HEAD) {
                return new HeadHolder(inflater.inflate(R.layout.item_book_detail_head, parent, false));
            } else if (viewType == VIEW_TYPE_BRIEF) {
                return new BriefHolder(inflater.inflate(R.layout.book_brief_introduction, parent, false));
            } else if (viewType == VIEW_TYPE_SEARCH_RESULT) {
                return new SearchResultHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false));
            } else if (viewType == VIEW_TYPE_RECOMMEND) {
                return new RecommendHolder(inflater.inflate(R.layout.item_search_recommend_layout, parent, false));
            } else if (viewType == VIEW_TYPE_TITLE) {
                return new TitleHolder(inflater.inflate(R.layout.item_board_title_comment_layout, parent, false));
            }else if (viewType == VIEW_TYPE_VIP){
                return new TextHolder(inflater.inflate(R.layout.item_book_detail_vip_layout, parent, false));
            }else if (viewType == VIEW_TYPE_AD_TEXT){
                return new AdNoticeHolder(inflater.inflate(R.layout.ad_text_layout, parent, false));
            }else if (viewType == VIEW_TYPE_COMMENT){
                return new CommentHolder(inflater.inflate(R.layout.book_comment_list_layout,parent,false));
            }else if (viewType == VIEW_TYPE_AD_BANNER){
                return new BannerHolder(inflater.inflate(R.layout.ad_banner_layout,parent,false));
            }
            else if(viewType == VIEW_TYPE_CATALOG){
                return new CatalogHolder(inflater.inflate(R.layout.item_book_directory,parent,false));
            }else if(viewType == VIEW_TYPE_SCORE){
                return new ScoreHolder(inflater.inflate(R.layout.item_book_item_score,parent,false));
            }
            return new EmptyHolder(new View(BookDetailActivity.this));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The last position is the spacer and has no item behind it.
            if (position >= getItemCount() - 1) {
                return;
            }

            Object item = items.get(position);
            if (holder instanceof BookCoverHolder && item instanceof BookDetail){
                ((BookCoverHolder) holder).bindBook((BookDetail) item);
            }
            if (holder instanceof HeadHolder && item instanceof BookDetail) {
                ((HeadHolder) holder).bindBook((BookDetail) item);
            } else if (holder instanceof TitleHolder && item instanceof TitleItem) {
                ((TitleHolder) holder).bindTitle((TitleItem) item);
            } else if (holder instanceof SearchResultHolder && item instanceof BookDetail) {
                ((SearchResultHolder) holder).bindBook((BookDetail) item);
            } else if (holder instanceof RecommendHolder) {
                // Recommend cells hold either a book or a GG-37 ad item, and both report view type
                // 5.
                if (item instanceof BookDetail) {
                    ((RecommendHolder) holder).bindBook((BookDetail) item);
                } else if (item instanceof AdvertItem) {
                    ((RecommendHolder) holder).bindAd((AdvertItem) item);
                }
            } else if (holder instanceof BriefHolder && item instanceof BriefItem) {
                ((BriefHolder) holder).bindContent(((BriefItem) item).getText());
            }else if (holder instanceof  TextHolder && item instanceof BriefItem){
                ((TextHolder) holder).bindText(((BriefItem) item).getText());
            }else if (holder instanceof AdNoticeHolder){
                ((AdNoticeHolder) holder).bind();
            }else if (holder instanceof CommentHolder && item instanceof CommentItem){
                ((CommentHolder) holder).bindComments((CommentItem)item);
            }
            else if (holder instanceof BannerHolder && item instanceof AdPositionTracker){
                ((BannerHolder) holder).attachBanner();
            }
            else if (holder instanceof CatalogHolder && item instanceof CatalogInfo){
                ((CatalogHolder) holder).bindCatalog((CatalogInfo)item);
            }
            else if(holder instanceof ScoreHolder && item instanceof ScoreInfo){
                ((ScoreHolder) holder).bindScore((ScoreInfo) item);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the list size; the extra last position is the spacer row.
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Negative positions return -1. DividerDecoration can pass NO_POSITION for a detached
            // child. The spacer position also returns -1.
            if (position < 0 || position >= getItemCount() - 1) {
                return -1;
            }
            Object item = items.get(position);
            if (item instanceof BookDetail) {
                return ((BookDetail) item).getViewType();
            }else if (item instanceof TitleItem) {
                return VIEW_TYPE_TITLE;
            } else if (item instanceof BriefItem) {
                return ((BriefItem) item).getViewType();
            } else if (item instanceof AdvertItem) {
                return VIEW_TYPE_RECOMMEND;
            } else if (item instanceof AdPlaceholder){
                return VIEW_TYPE_AD_TEXT;
            }else if (item instanceof CommentItem) {
                return VIEW_TYPE_COMMENT;
            }else if (item instanceof AdPositionTracker){
                return VIEW_TYPE_AD_BANNER;
            }
            else if(item instanceof CatalogInfo){
                return VIEW_TYPE_CATALOG;
            }else if(item instanceof ScoreInfo){
                return VIEW_TYPE_SCORE;
            }
            return -1;
        }

        /**
         * Header row: blurred cover backdrop, generated cover, name, author, words and status,
         * update time, chapter count and the listen button.
         */
        private class HeadHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            ImageView backView;
            ImageView enterPlayerView;
            TextView nameView;
            TextView authorView;
            TextView numberTypeView;
            TextView statusText;
            TextView updateText;
            TextView chapterCountView;

            HeadHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.book_detail_cover_view);
                enterPlayerView = (ImageView) itemView.findViewById(R.id.iv_book_detail_enter_player);
                backView = (ImageView) itemView.findViewById(R.id.iv_back);
                statusText = (TextView)itemView.findViewById(R.id.book_detail_status_view);
                nameView = (TextView)itemView.findViewById(R.id.tv_book_detail_name);
                authorView = (TextView)itemView.findViewById(R.id.tv_book_detail_author);
                numberTypeView = (TextView)itemView.findViewById(R.id.tv_book_detail_number_type);
                updateText = (TextView)itemView.findViewById(R.id.book_detail_status_view);
                updateText.setVisibility(View.VISIBLE);
                chapterCountView = (TextView)itemView.findViewById(R.id.tv_book_detail_total_chapter);
            }

            /**
             * A BitmapDrawable hands back its own bitmap. A NinePatchDrawable is drawn into a new
             * bitmap of its intrinsic size, ARGB_8888 unless opaque and RGB_565 when opaque. Any
             * other drawable returns null, and the cover callback then leaves both images as they
             * are.
             */
            Bitmap toBitmap(Drawable drawable){
                if(drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    return bitmapDrawable.getBitmap();
                }else if(drawable instanceof NinePatchDrawable) {
                    Bitmap bitmap = Bitmap.createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                    return bitmap;
                }else {
                    return null;
                }
            }

            void bindBook(final BookDetail book) {
                // The listen button is made visible only here, for listen state 1. playBook then
                // chooses between the player and the reader.
                if (book.getListenBookState() == 1){
                    enterPlayerView.setVisibility(View.VISIBLE);
                }

                coverView.setTag(book.getCoverUrl());

                RequestOptions googleBuilder =
                        new RequestOptions()
                                .placeholder(R.drawable.default_book_bg_small)
                                .error(R.drawable.default_book_bg_small);
                // Glide decodes into a plain target, so the callback sets the images itself: a
                // cropped blur behind the header and a generated cover in front.
                Glide.with(context)
                        .load(book.getCoverUrl())
                        .apply(googleBuilder)
                        .into(new SimpleTarget<Drawable>(){
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                Bitmap bmp = toBitmap(drawable);
                                if (bmp != null) {
                                    backView.setImageBitmap(BitmapBlurUtils.cropAndBlur(bmp, BookDetailActivity.this));
                                    coverView.setImageBitmap(ShelfCoverGenerator.createBookCover(book.getCoverUrl(), bmp));
                                }

                                }
                        });
                // The page title follows the bound book and shows once the bar fades in.
                if (titleBar != null) {
                    titleBar.setTitle(book.getBookName());
                }
                nameView.setText(book.getBookName());
                authorView.setText(book.getAuthorName());
                String status = "";
                // Status text is set only when a status string exists. Finished books hide the
                // status and update views.
                if(!TextUtils.isEmpty(book.getBookStatus())){
                    if(book.isFinished()){
                        status = "完结";
                        statusText.setVisibility(View.GONE);
                        updateText.setVisibility(View.GONE);
                    }else{
                        status = "连载";
                        statusText.setVisibility(View.VISIBLE);
                        updateText.setVisibility(View.VISIBLE);
                    }
                }
                // 书类型及连载状态
                if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(book.getWords())) {
                    // Words and status are joined as "<words> | 连载". Either part alone is shown by
                    // itself, and neither gives empty text.
                    numberTypeView.setText(book.getWords() + " | " + status);
                }else if (!TextUtils.isEmpty(book.getWords())) {
                    numberTypeView.setText(book.getWords());
                }else if(!TextUtils.isEmpty(status)){
                    numberTypeView.setText(status);
                }else {
                    numberTypeView.setText("");
                }
                statusText.setText(book.getCategory());

                // 获取更新时间
                String upTime = TimeFormatUtils.formatRelativeTime(bookDetail.getUpdateDate());
                if (!TextUtils.isEmpty(upTime)){
                    updateText.setText("最近更新：" + upTime);
                } else {
                    updateText.setText("");
                }
                // Reads the activity's bookDetail, the same object this head row binds. A count of
                // 0 hides the line.
                if (bookDetail.getChapterCount() == 0){
                    chapterCountView.setVisibility(View.GONE);
                } else {
                    chapterCountView.setVisibility(View.VISIBLE);
                    chapterCountView.setText(String.format(getResources().getString(R.string.total_chapter), bookDetail.getChapterCount()+""));
                }
                enterPlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playBook();
                    }
                });
            }
        }


        //书籍封面相关信息
        private class BookCoverHolder extends RecyclerView.ViewHolder{

            ImageView coverView;
            ImageView statusIcon;
            TextView nameView;
            TextView authorView;
            TextView updateView;
            TextView wordsView;
            BookCoverHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.book_detail_cover_view);
                statusIcon = (ImageView) itemView.findViewById(R.id.book_detail_status_view);
                nameView = (TextView) itemView.findViewById(R.id.book_detail_name_view);
                authorView = (TextView) itemView.findViewById(R.id.book_detail_author_view);
                updateView = (TextView) itemView.findViewById(R.id.book_detail_upd_view);
                wordsView = (TextView) itemView.findViewById(R.id.book_detail_words_view);
            }

            void bindBook(BookDetail book) {
                coverView.setTag(book.getCoverUrl());
                if (TextUtils.isEmpty(book.getCoverUrl())){
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                } else {
                    Bitmap top = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                    if (top != null) {
                        coverView.setImageBitmap(top);
                    } else {
                        coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                nameView.setText(book.getBookName());
                authorView.setText(book.getAuthorName());
                updateView.setText(getString(R.string.txt_upd_time,(TextUtils.isEmpty(book.getUpdateDate()) ? "暂无" : book.getUpdateDate())));
                wordsView.setText(book.getWords());

                if (book.isFinished()){
                    statusIcon.setImageResource(R.drawable.icon_book_end);
                } else {
                    statusIcon.setImageResource(R.drawable.icon_book_serial);
                }

            }
        }
        private class BriefHolder extends RecyclerView.ViewHolder {

            ExpandableTextView contentView;
            BriefHolder(View itemView) {
                super(itemView);
                contentView = (ExpandableTextView)itemView.findViewById(R.id.etv);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            void bindContent(String content) {
                contentView.setContent(content);
            }
        }

        /**
         * The inflated layout's root must be a TextView, because itemView is cast to one directly.
         */
        private class TextHolder extends RecyclerView.ViewHolder{
            TextView textView;
            TextHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView;
            }
            void bindText(String string) {
                this.textView.setText(string);
            }
        }

        class TitleHolder extends RecyclerView.ViewHolder {

            private View iconView;

            private TextView titleView;

            private TextView countView;
            private int titlePadding = getResources().getDimensionPixelSize(R.dimen.board_left);

            private TextView actionView;

            /**
             * Hiding sets GONE and height 0 so the row takes no space in the list; showing
             * restores wrap-content. Each bind starts visible, so a reused holder that was hidden
             * shows again.
             */
            void setVisibleState(boolean visible) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                }
                itemView.setLayoutParams(layoutParams);
            }

            TitleHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.item_board_title_icon_view);
                titleView = (TextView) itemView.findViewById(R.id.item_board_title_view);
                countView = (TextView)itemView.findViewById(R.id.item_board_title_count_view);
                actionView = (TextView) itemView.findViewById(R.id.item_board_title_action_view);
                actionView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
            }

            void bindTitle(final TitleItem titleItem) {
                setVisibleState(true);
                itemView.setPadding(0, titlePadding, titlePadding, 0);
                if (titleItem.getType() == 3) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(titleItem.getTitle());

                if (titleItem.getType() == DISPLAY_MODE_2) {   //大家都在看...
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("换一换");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_board_refresh);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    actionView.setCompoundDrawables(null, null, drawable, null);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reshuffles the three recommend cells from the full pool.
                            shuffleRecommendBooks();
                            LogService.getInstance().logEvent("2203", "1-1");
                        }
                    });
                } else if (DISPLAY_MODE_4 == titleItem.getType()) { //书籍评论信息
                    // The comment title shows its write button only while comments are enabled;
                    // otherwise the whole row collapses.
                    if (showComments) {
                        setVisibleState(true);
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setText(getString(R.string.comment_write));
                        actionView.setCompoundDrawables(null, null, null, null);
                        actionView.setTextSize(14);
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogService.getInstance().logEvent(bookId,"5044", "1-1");
                                // Writing needs a signed-in user with a bound phone number.
                                // Unbound users get the binding dialog instead.
                                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                                if(accountData==null){
                                    ToastUtils.showLong("请先登录！");
                                    return;
                                }else if(!accountData.isBind()){
                                    BindMobileNumber.newInstanceWithSource(bookId, "5001", "1-1").show(BookDetailActivity.this);
                                    return;
                                }


                                if (context != null && !TextUtils.isEmpty(bookId)) {
                                    if (commentKey.startsWith("book_")){
                                        commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
                                    }
                                    commentKey = "book_" + bookId;
                                    String tmpPackageId = "-1";
                                    // 从赚钱任务中获取评论任务的pack
                                    List<EarnIntegralItem> list = IntegralItemStore.getInstance().getIntegralItems();
                                    if (null != list) {
                                        for (EarnIntegralItem earnIntegralItem : list) {
                                            // The first earn task with type "6" and status "1"
                                            // supplies its pack as the package id. Without one, -1
                                            // is passed, and parseInt needs the pack to be
                                            // numeric.
                                            if (null != earnIntegralItem && "6".equalsIgnoreCase(earnIntegralItem.getType())
                                                && "1".equalsIgnoreCase(earnIntegralItem.getStatus())) {
                                                tmpPackageId = earnIntegralItem.getPack();
                                                break;
                                            }
                                        }
                                    }

                                    needReloadComments = false;
                                    // Keeps the comment listeners through the coming onPause so
                                    // the post result reaches doWriteComment.
                                    registeredComments = false;
                                    startActivity(PostChapterCommentActivity.newIntent(context, bookId, Integer.parseInt(tmpPackageId), commentType, sortType, funType, commentKey, ""));
                                }
                                if (context instanceof Activity) {
                                    ((Activity) context).overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                                }
                            }
                        });
                    } else {
                        setVisibleState(false);
                    }
                } else {
                    actionView.setVisibility(View.GONE);
                }
                // Only a visible comment title shows the count, taken from the live commentCount
                // rather than from the item.
                if (DISPLAY_MODE_4 == titleItem.getType() && showComments){  //书籍评论信息
                    itemView.setPadding(0, titlePadding,titlePadding,5);//底部设置为间隔
                    countView.setText(getString(R.string.txt_book_comment_count,commentCount));  //评论文章总数要从评论列表里面获得
                    countView.setVisibility(View.VISIBLE);
                }
                else{
                    countView.setVisibility(View.GONE);
                }

            }

        }

        //评论列表
        private class CommentHolder extends RecyclerView.ViewHolder{
            private final int previewCount = MAX_PREVIEW_COMMENTS;   //只显示三条评论信息
            private LinearLayout listLayout;
            private LinearLayout watchMoreLayout;
            private LinearLayout emptyLayout;
             private View splitLine;
             CommentHolder(View itemView) {
                super(itemView);
                emptyLayout = (LinearLayout)itemView.findViewById(R.id.ll_empty_book_comment);
                listLayout = (LinearLayout)itemView.findViewById(R.id.book_comment_list_ll);
                watchMoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_book_comment_watch_more_view);
                splitLine = itemView.findViewById(R.id.split_line);
                // Watch-more visibility is set from commentCount when the holder is created and
                // again on each bind. The row starts collapsed until bindComments finds comments
                // enabled.
                if (previewCount < commentCount){
                    watchMoreLayout.setVisibility(View.VISIBLE);
                    splitLine.setVisibility(View.VISIBLE);
                } else {
                    watchMoreLayout.setVisibility(View.GONE);
                    splitLine.setVisibility(View.GONE);
                }
                setVisibleState(false);
                watchMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogService.getInstance().logEvent(bookId,"5044","1-2");
                        // Marks the comments stale so onResume reloads them when the full list
                        // closes.
                        needReloadComments = true;
                        Intent intent = new Intent(BookDetailActivity.this, BookCommentActivity.class);
                        intent.putExtra("bookId",bookId);
                        intent.putExtra("bookName", bookDetail.getBookName());
                        intent.putExtra("author", bookDetail.getAuthorName());
                        startActivity(intent);
                    }
                });
            }
            /**
             * Renders from the activity's comments and commentCount, not from listItem, so the
             * empty placeholder item shows real data once comments load. Shows at most
             * MAX_PREVIEW_COMMENTS in list order, or a no-comment text when the count is 0.
             */
            void bindComments(CommentItem listItem){
                 if(!showComments){
                     return;
                 }
                 setVisibleState(true);
                 // Count 0: the no-comment text replaces whatever emptyLayout held.
                 if(commentCount==0){
                     TextView str = new TextView(BookDetailActivity.this);
                     str.setGravity(Gravity.CENTER);
                     str.setBackgroundColor(getResources().getColor(R.color.white));
                     str.setHeight(DeviceInfo2.dpToPx(80));
                     str.setTextColor(getResources().getColor(com.cysanor.player.R.color.gray_999));
                     str.setTextSize(15);
                     str.setText(getString(R.string.comment_no));
                     emptyLayout.removeAllViews();
                     LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                     emptyParams.topMargin = 5;
                     emptyParams.bottomMargin = 0;
                     emptyParams.leftMargin = 0;
                     emptyParams.rightMargin = 0;
                     emptyLayout.addView(str, emptyParams);

                 }else{
                     // 提炼数据
                     List<CommentBean> commentList = new ArrayList<CommentBean>();
                     List<CommentBean> tmpCommentList = new ArrayList<CommentBean>();
                     tmpCommentList.clear();
                     if (null != comments) {
                         tmpCommentList.addAll(comments);
                         sortComments(CommentConstants.SORT_TYPE.HOT_TYPE.value);
                     }
                     if (null != tmpCommentList && tmpCommentList.size() > 0) {
                         commentList.clear();
                         // Takes up to previewCount from the front: 5 comments give the first 3,
                         // and 2 comments give both.
                         if (previewCount >= tmpCommentList.size()) {
                             commentList.addAll(tmpCommentList);
                         } else {
                             for (int i = 0; i < previewCount; i++) {
                                 commentList.add(tmpCommentList.get(i));
                             }
                         }
                     }
                     int count = commentList.size();

                     listLayout.removeAllViews();
                     for (int i = 0; i < count; i++) {
                         final ViewGroup commentView = (ViewGroup) LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.item_book_commnet_layout, null);
                         ImageView iv = (ImageView) commentView.findViewById(R.id.iv_comment_user);
                         TextView nickName = (TextView) commentView.findViewById(R.id.comment_user_view);
                         TextView date = (TextView) commentView.findViewById(R.id.comment_user_date);
                         ExpandableTextView contentTV = (ExpandableTextView) commentView.findViewById(R.id.etv);
                         ImageView topImg = (ImageView) commentView.findViewById(R.id.comment_top);
                         ImageView jhImg = (ImageView) commentView.findViewById(R.id.comment_jh);
                         LinearLayout rlThumbup = (LinearLayout) commentView.findViewById(R.id.rl_comment_Thumbup_view);
                         final ImageView ivThumbup = (ImageView) commentView.findViewById(R.id.iv_comment_Thumbup);
                         final TextView tvThumbup = (TextView) commentView.findViewById(R.id.comment_Thumbup_view);

                         final CommentBean temp = commentList.get(i);

                         // Thumb-up toggles on screen at once. Not-liked becomes liked with count
                         // + 1; liked becomes not-liked with count − 1, never below 0. Then the
                         // request goes out, and doThumbupOrNoComment reloads the comments when it
                         // reports type 0.
                         rlThumbup.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 if (!DeviceInfo2.isOnline()) {
                                     ToastUtils.showLong(R.string.txt_network_exception);
                                     return;
                                 }

                                 AccountData aData = GlobalApp.getInstance().getCurrentUser();
                                 // Same login rule as loadComments: a null user stops with a
                                 // toast; a non-positive id continues with the old userId.
                                 if (null != aData && aData.getId() > 0) {
                                     userId = String.valueOf(aData.getId());
                                 } else if (null == aData) {
                                     ToastUtils.showLong("请先登录！");
                                     return;
                                 }

                                 boolean isUp = false;
                                 if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == temp.getThumbupStatus()) {
                                     isUp = true;
                                     temp.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP.value);
                                     temp.setThumbupCount(temp.getThumbupCount() + 1);
                                     // 点赞 效果--------开始
                                     ivThumbup.setImageResource(R.drawable.icon_thumbup1x);
                                     tvThumbup.setTextColor(context.getResources().getColor(R.color.orange_9c));
                                     // 点赞 效果--------结束
                                 } else if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == temp.getThumbupStatus()) {
                                     isUp = false;
                                     // 取消点赞
                                     temp.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                                     temp.setThumbupCount((temp.getThumbupCount() > 0 ? temp.getThumbupCount() - 1 : 0));

                                     // 取消点赞效果--------开始
                                     ivThumbup.setImageResource(R.drawable.icon_no_thumbup1x);
                                     tvThumbup.setTextColor(context.getResources().getColor(R.color.color_FF909599));
                                     // 取消点赞效果--------结束
                                 }
                                 CommentManager2.startThreadIfNeeded().thumbupComment(isUp,String.valueOf(temp.getCommentId()),userId,temp.getTopicId());
                                 tvThumbup.setText(String.valueOf(temp.getThumbupCount()));
                             }
                         });

                         if (null != temp.getUser() && !TextUtils.isEmpty(temp.getUser().getLogo())) {
                             ImageLoader.getInstance().displayImage(temp.getUser().getLogo(), iv, GlobalApp.getInstance().getRoundedOptions());
                         } else {
                             iv.setImageResource(R.drawable.img_slider_header);
                         }

                         String name = "";
                         // Comments written by the current user show "我" in place of the nickname.
                         if (!TextUtils.isEmpty(userId) && null != temp.getUser() && userId.equals(String.valueOf(temp.getUser().getId()))) {
                             name = "我";
                         } else if (null != temp.getUser()) {
                             name = temp.getUser().getNickName();
                         }

                         // Top and essence badges show only for the value 1.
                         topImg.setVisibility(temp.getTop() != 1 ? View.GONE : View.VISIBLE);
                         jhImg.setVisibility(temp.getEssence() != 1 ? View.GONE : View.VISIBLE);
                         nickName.setText(TextUtils.isEmpty(name) ? "" : name);
                         date.setText(String.valueOf(temp.getCreateTime()));
                         contentTV.setContent(temp.getContent());

                         if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == temp.getThumbupStatus()) {
                             ivThumbup.setImageResource(R.drawable.icon_thumbup1x);
                             tvThumbup.setTextColor(getResources().getColor(R.color.icon_thumbup_FF9B00));
                         } else if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == temp.getThumbupStatus()) {
                             temp.setThumbupStatus(0);
                             ivThumbup.setImageResource(R.drawable.icon_no_thumbup1x);
                             tvThumbup.setTextColor(getResources().getColor(com.cysanor.player.R.color.gray_999));
                         }
                         // Negative counts display as 0.
                         tvThumbup.setText(String.valueOf(temp.getThumbupCount() > 0 ? temp.getThumbupCount() : 0));

                         listLayout.addView(commentView);
                         // Each pass empties emptyLayout and adds listLayout and watchMoreLayout
                         // back, replacing any no-comment text. Only the first pass gives
                         // listLayout a 5 px top margin.
                         emptyLayout.removeAllViews();
                         if(i==0){
                             LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                             emptyParams.topMargin = 5;
                             emptyParams.bottomMargin = 0;
                             emptyParams.leftMargin = 0;
                             emptyParams.rightMargin = 0;
                             emptyLayout.addView(listLayout, emptyParams);
                         }
                         else
                         {
                             emptyLayout.addView(listLayout);
                         }

                         emptyLayout.addView(watchMoreLayout);
                     }
                     // The watch-more link stays visible when there are more comments than the
                     // preview shows; for example, 7 comments with 3 shown.
                     if (previewCount < commentCount){
                         watchMoreLayout.setVisibility(View.VISIBLE);

                     } else {
                         watchMoreLayout.setVisibility(View.GONE);

                     }

                 }
            }



            /**
             * Same collapse rule as TitleHolder.setVisibleState: GONE with height 0 takes no space
             * in the list.
             */
            void setVisibleState(boolean visible){
                 RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                 if (visible){
                     lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                     lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                     itemView.setVisibility(View.VISIBLE);
                 }
                 else
                 {
                     itemView.setVisibility(View.GONE);
                     lp.height = 0;
                     lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                 }
                itemView.setLayoutParams(lp);
            }
        }

        /**
         * Catalog row with update and count texts. A click builds shelfBook from bookDetail if
         * needed, as onClick does but without its empty-name check and status, then opens the
         * chapter list.
         */
        private class CatalogHolder extends RecyclerView.ViewHolder{

            private TextView updateView;
            private TextView countView;
             public CatalogHolder(View itemView) {
                super(itemView);
                updateView = (TextView) itemView.findViewById(R.id.txt_book_catalog_uptime);
                countView = (TextView) itemView.findViewById(R.id.txt_book_catalog_count);
            }
            public void bindCatalog(CatalogInfo info){
                updateView.setText(info.getUpdateText());
                countView.setText(info.getCountText());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shelfBook == null && bookDetail != null) {
                            long id = -1;
                            try {
                                id = Long.parseLong(bookDetail.getBookId());
                            } catch (NumberFormatException e) {
                                LogUtil.e(TAG, "format book id error:" + e);
                            } catch (NullPointerException e) {
                                LogUtil.e(TAG, "format book id error:" + e);
                            }
                            if (id != -1) {
                                shelfBook = new ShelfBook(id);
                                shelfBook.setAuthorName(bookDetail.getAuthorName());
                                shelfBook.setBookName(bookDetail.getBookName());
                                shelfBook.setBookImgUrl(bookDetail.getCoverUrl());
                                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                                shelfBook.setBookId( bookDetail.getBookId());
                            }
                        }
                        IntentLauncher.openChapterContent(BookDetailActivity.this,shelfBook);
                        if(shelfBook != null){
                            LogService.getInstance().logEvent(shelfBook.getBookId(),"2202","1-1",shelfBook.getBookId());
                        }
                    }
                });
            }

        }
        /**
         * Used for the trailing spacer and for any unknown type; its minimum height is
         * board_book_top.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {

            EmptyHolder(View itemView) {
                super(itemView);
                itemView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.board_book_top));
            }
        }
        private class BannerHolder extends RecyclerView.ViewHolder{
            LinearLayout bannerContainer;
            BannerHolder(View itemView) {
                super(itemView);
                bannerContainer = (LinearLayout)itemView ;
            }
            /**
             * Moves the single shared bannerView into this holder. A view can have only one
             * parent, so it is removed from its previous container first; otherwise addView would
             * throw IllegalStateException.
             */
            void attachBanner(){
                if(bannerView.getParent() instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup)bannerView.getParent();
                    if(vg!=null){
                        vg.removeView(bannerView);
                    }
                }
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView);
            }
        }

        private class ScoreHolder extends RecyclerView.ViewHolder{

            private TextView scoreView;
            private TextView scoreSuffixView;
            private TextView pupValueView;
            private TextView onlinePupView;
            private TextView onlinePupSuffixView;
            private RatingBar ratingBar;
            public ScoreHolder(View itemView) {
                super(itemView);
                scoreView = (TextView) itemView.findViewById(R.id.tv_score);
                scoreSuffixView = (TextView) itemView.findViewById(R.id.tv_pup_value_suffix);
                pupValueView = (TextView) itemView.findViewById(R.id.tv_pup_value);
                onlinePupView = (TextView) itemView.findViewById(R.id.tv_online_pup);
                onlinePupSuffixView = (TextView) itemView.findViewById(R.id.tv_online_pup_suffix);
                ratingBar = (RatingBar) itemView.findViewById(R.id.pb_score);




                // The rating bar height follows the star drawable's bitmap height. It falls back
                // to dp_35 when decoding fails and the exception is caught.
                int height = (int)getResources().getDimension(R.dimen.dp_35);
                try{
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ratingbar_pro_num);
                    height = bitmap.getHeight();
                }catch (Exception e){
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ratingBar.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = height;
                ratingBar.setLayoutParams(params);
            }

            /**
             * Shows the online value, popularity and grade, and the stars get half the grade, so a
             * grade of 8.6 shows 4.3. Each suffix view shows only when the number next to it has a
             * decimal point; for example, a popularity of 3.5 shows the score suffix.
             */
            public void bindScore(ScoreInfo info){
                onlinePupView.setText(info.getScoreSuffix());
                pupValueView.setText(info.getPupValue());
                scoreView.setText(info.getScore());
                // An empty grade gives a rating of 0.
                float score = TextUtils.isEmpty(info.getScore()) ? 0 : Float.valueOf(info.getScore()).floatValue();
                if(info.getScoreSuffix().contains(".")){
                    onlinePupSuffixView.setVisibility(View.VISIBLE);
                }else{
                    onlinePupSuffixView.setVisibility(View.GONE);
                }
                if(info.getPupValue().contains(".")){
                    scoreSuffixView.setVisibility(View.VISIBLE);
                }else{
                    scoreSuffixView.setVisibility(View.GONE);
                }
                ScoreTextHelper.applyBebasFont(scoreView);
                ScoreTextHelper.applyBebasFont(pupValueView);
                ScoreTextHelper.applyBebasFont(onlinePupView);
                ratingBar.setRating(score/2);
            }
        }

        /**
         * Row for the author's other books (view type 4). It uses a cached cover when there is
         * one, otherwise a default cover plus an asynchronous load that imageLoadingListener turns
         * into a book cover. A click opens that book's own detail page.
         */
        private class SearchResultHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView titleView;
            TextView authorView;
            TextView wordsView;  //显示字数
            TextView typeView;
            TextView summaryView;
            TextView readCountView;  //显示评分
            SearchResultHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.drawable.selector_board_bg);
                 coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
                titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
                authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);
                wordsView = (TextView) itemView.findViewById(R.id.search_result_words_view);
                typeView = (TextView) itemView.findViewById(R.id.search_result_type_view);
                summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
                readCountView = (TextView) itemView.findViewById(R.id.search_result_read_count_view);
            }

            void bindBook(final BookDetail book) {
                Bitmap top = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                if (top != null && !top.isRecycled()){
                    this.coverView.setImageBitmap(top);
                } else {
                    this.coverView.setTag(book.getCoverUrl());
                    this.coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if(!TextUtils.isEmpty(book.getCoverUrl())){
                        ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setText(book.getAuthorName() + " · " + book.getCategory());
                wordsView.setText(book.getWords());
                wordsView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));
                typeView.setText(book.getCategoryName());
                typeView.setTextColor(book.getCategoryColor());
                typeView.setBackgroundDrawable(BoardUtils.createRoundBorderDrawable(book.getCategoryColor()));
                summaryView.setText(book.getIntroduction());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentLauncher.openBookDetailByModel(BookDetailActivity.this,book, "");
                        LogService.getInstance().logEvent(book.getBookId(),"2201", "", "5001&1-1");
                    }
                });

                if (!TextUtils.isEmpty(book.getGrade())){
                    ScoreTextHelper.setScoreText(Float.valueOf(book.getGrade()).floatValue(),readCountView);
                }
            }
        }

        private class RecommendHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private TextView titleView;
            private TextView authorView;
            private int topPadding = getResources().getDimensionPixelSize(R.dimen.board_book_top);
            private int leftPadding;
            private int rightPadding;
            private int itemGap;
            RecommendHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.color.gray_fb);
                leftPadding = context.getResources().getDimensionPixelSize(R.dimen.board_left);
                rightPadding = leftPadding;
                // Column sizing: itemGap is half of 6.9% of the screen width. Each cover is (width
                // − 4·gap − both side paddings) / 3 wide and 1.4 times as tall. At 1080 px with 30
                // px side padding: gap 37, width (1080 − 148 − 60) / 3 = 290, height 406.
                itemGap = (int)(screenWidth * 0.069) / 2;
                int itemFixedWidthHalf = (screenWidth - itemGap * 2 * 2 - leftPadding - rightPadding) / 3;
                coverView = (ImageView) itemView.findViewById(R.id.item_search_recommend_iv);
                titleView = (TextView) itemView.findViewById(R.id.item_search_recommend_tv);
                authorView = (TextView) itemView.findViewById(R.id.item_search_author_tv);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                lp.width = itemFixedWidthHalf;
                lp.height = (int) (lp.width * 1.4);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                coverView.setLayoutParams(lp);
                LinearLayout.LayoutParams titleLP = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleLP.width = itemFixedWidthHalf;
                titleLP.gravity = Gravity.CENTER_HORIZONTAL;
                titleView.setLayoutParams(titleLP);

                LinearLayout.LayoutParams authorLP = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                authorLP.width = itemFixedWidthHalf;
                authorLP.gravity = Gravity.CENTER_HORIZONTAL;
                authorView.setLayoutParams(authorLP);
            }

            void bindBook(final BookDetail book) {
                // Padding by column. position % 3 == 0 is the left column with the outer left
                // padding, 2 is the right column with the outer right padding, and the others use
                // itemGap on both sides. Positions below 3 also get top padding.
                boolean top = book.getPosition() < 3;
                int left = itemGap;
                int right = itemGap;
                if (book.getPosition() % 3 == 0){
                    left = leftPadding;
                } else if (book.getPosition() % 3 == 2){
                    right = rightPadding;
                }
                itemView.setPadding(left, top ? topPadding : 0, right, topPadding);
                // A book without an id is a filler cell: cleared cover and title, hidden author
                // and no click.
                if (!TextUtils.isEmpty(book.getBookId())) {
                    Bitmap top_1 = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
                    if (top_1 != null && !top_1.isRecycled()){
                        coverView.setImageBitmap(top_1);
                    } else {
                        coverView.setTag(book.getCoverUrl());
                        coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                        if(!TextUtils.isEmpty(book.getCoverUrl())){
                            ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, imageLoadingListener);
                        }
                    }
                    titleView.setText(book.getBookName());
                    authorView.setVisibility(View.VISIBLE);
                    // Popularity containing a decimal point gets the 万人气值 suffix, otherwise 人气值;
                    // "3.5" shows 3.5万人气值 and "800" shows 800人气值.
                    authorView.setText(book.getPopularity().contains(".")?book.getPopularity()+"万人气值":book.getPopularity() + "人气值");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentLauncher.openBookDetailByModel(BookDetailActivity.this, book, "");
                            LogService.getInstance().logEvent(book.getBookId(),"2201","", "5001&1-1");
                            LogService.getInstance().logEvent(book.getBookId(), "2203","1-2");
                        }
                    });
                } else {
                    coverView.setImageBitmap(null);
                    titleView.setText("");
                    authorView.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                }
            }

            /**
             * Ad cell, always in the first column. The image url and title come from adHelper's
             * tags array, in the order image, title. Each bind reports a show. A click lets
             * adHelper handle the ad, reports the click and queues adShowRunnable after 2 s, which
             * requests a fresh GG-37 ad only if adShowing has been cleared by then.
             */
            void bindAd(final AdvertItem item) {
                itemView.setPadding(leftPadding, topPadding, itemGap, topPadding);
                String imgUrl = null;
                String title = null;
                if (adHelper != null) {
                    String[] details = adHelper.getAdTags(item, itemView);
                    if (details != null) {
                        imgUrl = details[0];
                        title = details[1];
                    }
                }
                AdUtils.reportAdShow(null, item.getAdvId(), item.getAdvertData());
                Bitmap top = ShelfCoverGenerator.getCachedBitmap(imgUrl);
                if (top != null && !top.isRecycled()) {
                    coverView.setImageBitmap(top);
                } else {
                    coverView.setTag(imgUrl);
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoader.getInstance().displayImage(imgUrl, coverView, imageLoadingListener);
                    }
                }
                titleView.setText(title);
                authorView.setVisibility(View.VISIBLE);
                authorView.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adHelper != null) {
                            adHelper.renderAdView(item, view);
                        }
                        AdUtils.reportAdClick(null, item.getAdvertData().getAdvId(), item.getAdvertData());
                        if (handler != null) {
                            handler.postDelayed(adShowRunnable, 2000L);
                        }
                    }
                });
            }
        }
    }

    /**
     * Gaps and dividers. Title rows get a 6 dp top gap, except after the notice row, a collapsed
     * comment row, or a banner row whose tracker has played. Search-result rows get 1 px at the
     * bottom, where onDraw paints a gray_e3 line across the full width.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private int topSpacing = DeviceInfo2.dpToPx(6);
        private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DividerDecoration() {
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(GlobalApp.getInstance().getResources().getColor(R.color.gray_e3));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int type = adapter.getItemViewType(pos);
            int prevType = -1;
            if (pos > 0) {
                prevType = adapter.getItemViewType(pos - 1);
            }
            if (type == VIEW_TYPE_TITLE) {
                if(prevType == VIEW_TYPE_AD_TEXT || (prevType == VIEW_TYPE_COMMENT && !showComments) || (prevType == VIEW_TYPE_AD_BANNER && adPosition.getPosition() != AdPositionTracker.NO_POSITION)){
                    outRect.top = 0;
                }  else {
                    outRect.top = topSpacing;
                }
            } else {    //其他如评论信息等，都没有设置间隙
                outRect.top = 0;
            }
            if (type == VIEW_TYPE_SEARCH_RESULT) {
                outRect.bottom = 1;  //书籍之间的分割线
            } else {
                outRect.bottom = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws from each visible child's bottom edge plus its margin, filling the 1 px offset
            // reserved in getItemOffsets.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                if (adapter.getItemViewType(pos) == VIEW_TYPE_SEARCH_RESULT) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    c.drawLine(parent.getLeft(), child.getBottom() + params.bottomMargin, parent.getRight(), child.getBottom() + params.bottomMargin + 1, dividerPaint);
                }
            }
        }
    }

    /**
     * Notice row for the GG-65 ad. It starts collapsed with the icon animation stopped, and bind
     * shows it only while noticeAd is set. The icon drawable is cast inside a try, so any other
     * drawable leaves noticeAnimation null and the row does not animate.
     */
    private class AdNoticeHolder extends RecyclerView.ViewHolder {
        AlwaysMarqueeTextView noticeText;
        ImageView noticeIcon;
        AnimationDrawable noticeAnimation;
        public AdNoticeHolder(View itemView) {
            super(itemView);
            this.noticeText = (AlwaysMarqueeTextView)itemView.findViewById(R.id.adv_notice_content);
            noticeIcon = (ImageView)itemView.findViewById(R.id.adv_notice_icon_view);
            try {
                noticeAnimation = (AnimationDrawable) noticeIcon.getDrawable();
                noticeAnimation.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            setVisibleState(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(noticeAd!=null){
                        if(!DeviceInfo2.isOnline()){
                            ToastUtils.showLong(R.string.txt_network_exception);
                        }

                        // A click hands the notice to AdClickHandler, asks for a new notice in 2 s
                        // and reports the click. noticeAd only ever holds GG-65 results, so the
                        // reschedule targets GG-65.
                        AdClickHandler.handleAdClick(BookDetailActivity.this, noticeAd, null);
                        scheduleAdTask(noticeAd.getAdvId(), 2000);
                        AdUtils.reportAdClick(null, noticeAd.getAdvId(), noticeAd);
                    }
                }
            });

        }
        void bind() {
            if (noticeAd != null) {
                setVisibleState(true);
                // The marquee shows the ad's sdk id text, and handler stops it after 2 s.
                noticeText.setText(noticeAd.getSdkId());
                noticeText.startMarquee();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noticeText.stopMarquee();
                    }
                }, 2000);
            } else {
                setVisibleState(false);
            }
        }
        /**
         * Same collapse rule as the other holders, and the icon animation runs only while the row
         * is visible.
         */
        void setVisibleState(boolean visible){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible){
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                if(noticeAnimation!=null){
                    noticeAnimation.start();
                }
            }else{
                itemView.setVisibility(View.GONE);
                lp.height = DeviceInfo2.dpToPx(0);
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                if(noticeAnimation!=null){
                    noticeAnimation.stop();
                }
            }
            itemView.setLayoutParams(lp);
        }
    }



    /**
     * Shared by every asynchronous cover load. Once a bitmap arrives it becomes a book cover for
     * that url and is set on the target ImageView, unless the page is finishing or the bitmap is
     * unusable. On start, failure or cancel the default cover stays.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(isFinishing()||TextUtils.isEmpty(imageUri)||loadedImage==null||loadedImage.isRecycled()) return;

            Bitmap resultBM = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
                if(view!=null && view instanceof ImageView){
                    ((ImageView) view).setImageBitmap(resultBM);
                }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    //评论列表加载完成的回调
    @Override
    public void onCommentsLoaded(boolean isSuccess, CommentItem commentRst) {
        // Replaces the stored comments and count, and showComments follows the result's show
        // status. A null result only clears the comments.
        synchronized (items){
            comments.clear();
            if (commentRst != null) {
                if (commentRst.getData() != null) {
                    comments.addAll(commentRst.getData());
                    commentCount = commentRst.getCount();
                }
                showComments = (commentRst.getShowStatus() == 0 ? false : true);
            }
            // Comments first: the result waits in pendingCommentItem for handleBookDetailResponse.
            // Detail first: when comments are enabled, the placeholder rows after the banner are
            // swapped for a fresh title and this result. A hidden result leaves the placeholders
            // collapsed.
            if (firstLoad) {
                firstLoad = false;
                pendingCommentItem = commentRst;
            } else {
                int endPos = items.indexOf(this.adPosition); // 获取指定对象的index
                if (endPos >= 0 && showComments) {
                    removeCommentItem(endPos);
                    cmtTitleItem = createCommentTitleItem();   //书籍详情头部"评论"部分，其该放置在评论列表之前
                    items.add(endPos + 1, cmtTitleItem);
                    items.add(endPos + 2, commentRst);

                    // The range starts right after the banner. With the banner at index 4 and 12
                    // items, rows 5 to 11 (7 rows) are refreshed.
                    adapter.setItemsRange(items, endPos + 1, items.size() - endPos - 1);
                }
            }
        }
    }

    @Override
    public void doWriteComment(boolean isSuccess, int type, String msg) {
        // Reloads after any post attempt, successful or not, so the count and preview are
        // refetched.
        loadComments();
    }

    @Override
    public void doThumbupOrNoComment(boolean isSuccess, int type, String msg) {
        // Type 0 shows the server message, if any, and reloads the comments.
        if (type == 0){
            if(!TextUtils.isEmpty(msg)){
                ToastUtils.showLong(msg);
            }
            loadComments();
        }
    }

    @Override
    public void doGotComments(boolean isSuccess, int type, List<CommentBean> list) {

    }

    @Override
    public void doPosted(boolean isSuccess, String code, String bookId, String chapterId, String topicId) {

    }

    /**
     * Drops the comment title and the first CommentItem found. The loop breaks right after its
     * remove, because continuing a for-each over a list just modified would throw
     * ConcurrentModificationException.
     */
    private void removeCommentItem(int endPos) {
        if (endPos >= 0) {
            if (items.contains(cmtTitleItem)) {
                items.remove(cmtTitleItem);
            }
            for (Object item : items) {
                if (item instanceof CommentItem) {
                    items.remove(item);
                    break;
                }
            }
        }
    }


    @Override
    protected boolean shouldStatusBarTranslucent(){
        return true;
    }

    @Override
    protected String getPtf() {
        return "5001";
    }
}
