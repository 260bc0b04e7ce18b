/*
 * Shows the books stored under the ACache key "recently_read_new" as a list. From each row the
 * user can open the book or add it to the shelf, and the title bar offers to clear the whole
 * history. onCreate builds the views and registers a main-thread handler with MessageCenter.
 * onResume and that handler both call refreshList, which rebuilds bookList from the cached map and
 * passes it to BookAdapter. Only users with a bind flag of 1 or 2 see the rows; other users get an
 * empty view with a count prompt. Confirming the clear dialog deletes the cache entry and
 * refreshes, and onDestroy unregisters the handler.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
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
import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.entity.BookRecentlyInfoNew;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the confirm-dialog listener so the clear prompt opened by showClearConfirm reports
 * back through onCancel and onConfirm on this activity.
 */
public class RecentlyReadActivity extends AnalyticsSupportedActivity implements SampleConfirmDialog.ConfirmDialogListener {
    private static final String TAG = "RecentlyReadActivity";

    public static final int MAX_COUNT = 50;
    private RecentlyReadHandler messageHandler;
    private BookAdapter bookAdapter;
    private Context context;
    private SampleConfirmDialog confirmDialog;
    /**
     * Default tracking page code, returned by getPtf. readSourceFromIntent replaces it when the
     * launcher passes a known "from" value.
     */
    private String sourcePageCode = "2040";

    private TitleBarView titleBarView;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private ACache cacheManager;
    private boolean pendingRefresh;
    /**
     * Last object loaded from the cache by refreshList; fetchBookInfo reuses it so it can merge
     * server data into the same map before writing it back.
     */
    private BookRecentlyInfoNew recentlyReadInfo;
    /**
     * Activity-side list rebuilt on every refresh. Its size decides what the title bar's right
     * button does. The adapter keeps its own copy, filled by setBooks.
     */
    private List<BookRecentlyInfoNew.BookRecentlyInfoBeanNew> bookList;
    /**
     * Shared by every row's click handlers; the content click uses it as a 500 ms window for
     * logging.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_read);
        context = this;
        initViews();
        messageHandler = new RecentlyReadHandler(this);
        MessageCenter.addHandler(messageHandler);
    }

    /**
     * Wires the title bar, list, adapter and empty view, then reads the launch source. bookList is
     * created here, so the right-button listener can only read it after this method has run.
     */
    private void initViews() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setTitle("");
        titleBarView.setLeftDrawable(R.drawable.icon_back);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int pos) {
                // With entries present, the right button asks for confirmation before clearing;
                // with none it navigates to the first frame tab instead.
                if (bookList.size() > 0) {
                    LogService.getInstance().logEvent("2040", "1-1");
                    showClearConfirm();
                } else {
                    IntentLauncher.openFrameTab1(RecentlyReadActivity.this);
                }

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recently_read_list_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        bookAdapter = new BookAdapter();
        recyclerView.setAdapter(bookAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The cache is obtained from the application object rather than the activity, so it is not
        // tied to this screen's lifetime.
        cacheManager = ACache.get(GlobalApp.getInstance());
        bookList = new ArrayList<>();
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                // The empty view starts a verification flow under page "2001"; for unbound users
                // this is the way forward from the count prompt.
                MobVerifyUtils.startVerify(RecentlyReadActivity.this, "2001", "1-123");
                LogService.getInstance().logEvent("2001", "1-123");
            }
        });
        readSourceFromIntent();
        initSuspension();
    }

    /**
     * Reads the cache on each call and does not keep earlier results. A missing entry (never
     * saved, or removed by onConfirm) leads to the empty state with a home icon on the right.
     */
    private void refreshList() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        bookList.clear();
        recentlyReadInfo = (BookRecentlyInfoNew) cacheManager.getAsObject("recently_read_new");
        if (recentlyReadInfo != null && recentlyReadInfo != null) {
            Map<String, BookRecentlyInfoNew.BookRecentlyInfoBeanNew> maps = recentlyReadInfo.getMapNew();
            if (maps.size() > 0) {
                // Entries are added in the map's own iteration order, keyed by book id, so each id
                // appears at most once.
                for (String bookId : maps.keySet()) {
                    BookRecentlyInfoNew.BookRecentlyInfoBeanNew book = maps.get(bookId);
                    bookList.add(book);
                }
            }
            // For bound users (flag 1 or 2) the order is reversed before display. For example, map
            // order A, B, C is shown as C, B, A.
            if (user != null && (user.getIsBind() == 1 || user.getIsBind() == 2)) {
                Collections.reverse(bookList);
                titleBarView.setRightText("");
                bookAdapter.setBooks(bookList);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                // Unbound users see only a prompt with the count. For example, 3 cached books give
                // "您最近浏览了3本书，请绑定后查看"; an empty map gives an empty title.
                String title = bookList != null && bookList.size() > 0 ? "您最近浏览了" + bookList.size() + "本书，请绑定后查看" : "";
                titleBarView.setRightText("");
                emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data, title, "");
                recyclerView.setVisibility(View.GONE);
            }

        } else {
            // No cache at all: the right button shows the home icon, and both user cases show the
            // same empty view.
            titleBarView.setRightDrawable(R.drawable.icon_home);
            if (user != null && (user.getIsBind() == 1 || user.getIsBind() == 2)) {
                emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data, "", "");
            } else {
                emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data, "", "");
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showClearConfirm() {
        // The prompt text asks whether to really clear the records. Both colours use black_28, and
        // this activity is passed in as the listener.
        confirmDialog = SampleConfirmDialog.newInstance(null,
                "真的要清空记录吗？", "", "", context.getResources().getColor(R.color.black_28),
                context.getResources().getColor(R.color.black_28), this, false);
        confirmDialog.show(this);
    }

    @Override
    public void onCancel() {
        LogService.getInstance().logEvent("2040", "1-2");
        confirmDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        LogService.getInstance().logEvent("2040", "1-3");
        cacheManager.remove("recently_read_new");
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Puts a recently read entry on the shelf using the shelf database: it updates an existing
     * record or adds a new one, then broadcasts message 519.
     */
    private void addToShelf(BookRecentlyInfoNew.BookRecentlyInfoBeanNew book) {
        BookShelfManager bsm = BookShelfManager.startThreadIfNeeded();
        // Books already on the shelf are left untouched, and no toast or message is sent for them.
        if (bsm.isBookInShelf(book.getBookId())) {
            return;

        }
        if (book != null) {
            // -1 marks an id that failed to parse as a long (or was null); in that case nothing is
            // saved.
            long bookId = -1;
            try {
                bookId = Long.parseLong(book.getBookId());
            } catch (NumberFormatException e) {
            } catch (NullPointerException e) {
            }

            if (bookId != -1) {
                ShelfBook shelfBook = new ShelfBook(bookId);
                shelfBook.setAuthorName(book.getAuthor());
                shelfBook.setBookName(book.getName());
                shelfBook.setBookImgUrl(book.getCover());
                // Book type 1 is stored as a voice book; every other value is stored as
                // Type_IxneRen, with both the enum and its ordinal set.
                if (book.getBookType()==1){
                    shelfBook.setCustomBookType(IBook.BookType.Type_VOICE_BOOK);
                    shelfBook.setBookType(IBook.BookType.Type_VOICE_BOOK.ordinal());
                }else {
                    shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                    shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                }

                shelfBook.setBookId(book.getBookId());
                shelfBook.setLastReadTime(System.currentTimeMillis());
                // An empty read percent is stored as the marker "HAVEREAD", which bind() later
                // hides when showing the percent.
                shelfBook.setReadChapter(TextUtils.isEmpty(book.getReadPercent()) ? "HAVEREAD" : book.getReadPercent());

                boolean isBookInDatabase = false;
                // If the database call throws RemoteException, the flag stays false and the book
                // goes through the add path.
                try {
                    isBookInDatabase = GlobalApp.getDbManager().hasShelfBook(book.getBookId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isBookInDatabase) {
                    bsm.updateBook(shelfBook, "");
                } else {
                    bsm.addBookFromSource(shelfBook, "");
                }
                ToastUtils.showLong("" + book.getName() + "》已加入书架");

                Message msg2 = new Message();
                // shelf book update notification
                msg2.what = 519;
                // arg1 tells receivers whether the book was updated (1) or newly added (0).
                msg2.arg1 = isBookInDatabase ? 1 : 0;
                MessageCenter.dispatchLocally(msg2);
            }
        }
    }

    @Override
    protected String getPtf() {
        return sourcePageCode;
    }

    /**
     * Maps the "from" extra to a page code and logs the entry event. The extra must be present,
     * because equals is called on it directly. Values other than "MyCenter" and "BookShelf" keep
     * the default code and log nothing.
     */
    private void readSourceFromIntent() {
        String code = getIntent().getStringExtra("from");
        if (code.equals("MyCenter")) {
            sourcePageCode = "2500";
            LogService.getInstance().logEvent("2500", "1-2");
        } else if (code.equals("BookShelf")) {
            sourcePageCode = "2001";
            LogService.getInstance().logEvent("2001", "1-122");
        }
    }

    /**
     * Static class holding only a weak reference, so queued messages do not keep a finished
     * activity alive. It is bound to the main looper, so refreshList always runs on the UI thread.
     */
    private static class RecentlyReadHandler extends Handler {
        private WeakReference<RecentlyReadActivity> activityRef;

        public RecentlyReadHandler(RecentlyReadActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<RecentlyReadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, messages are ignored.
            RecentlyReadActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                // reload the list when this message arrives
                if (msg.what == 1537) {
                    activity.refreshList();
                }
            }
        }
    }

    /**
     * Non-static inner adapter, so rows can reach the activity's cache, isFinishing, addToShelf
     * and lastClickTime.
     */
    private class BookAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<BookRecentlyInfoNew.BookRecentlyInfoBeanNew> bookList;
        /**
         * Reused by addBookToShelf and replaced each time a book id parses successfully.
         */
        private ShelfBook shelfBook;
        private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The downloaded bitmap is framed by ShelfCoverGenerator.createBookCover before
                // display. Nothing is drawn if the activity is finishing, the URI is empty, or the
                // bitmap is missing or recycled.
                if (!isFinishing() && !TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled()) {
                    Bitmap bitmap = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
                    if (view != null && view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        iv.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        BookAdapter() {
            inflater = LayoutInflater.from(RecentlyReadActivity.this);
            bookList = new ArrayList<>();
        }

        /**
         * Copies the given list, so later changes to the activity's bookList do not reach the rows
         * until the next setBooks call. Null or empty input leaves the adapter empty.
         */
        public void setBooks(List<BookRecentlyInfoNew.BookRecentlyInfoBeanNew> books) {
            this.bookList.clear();
            if (books != null && !books.isEmpty()) {
                this.bookList.addAll(books);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder itemHolder = null;
            itemHolder = this.createItemHolder(parent, viewType);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItemHolder((BookViewHolder) holder, position);
        }

        public BookViewHolder createItemHolder(ViewGroup parent, int viewType) {
            BookViewHolder holder = null;

            View view = inflater.inflate(R.layout.item_recentread_item_, parent, false);
            holder = new BookViewHolder(view);

            return holder;
        }

        public void bindItemHolder(BookViewHolder holder, int position) {
            // A null entry leaves the holder as it was.
            BookRecentlyInfoNew.BookRecentlyInfoBeanNew bookItem = this.bookList.get(position);
            if (bookItem != null) {
                holder.bind(bookItem);
            }
        }

        @Override
        public int getItemCount() {
            return bookList == null ? 0 : bookList.size();
        }

        /**
         * Builds a ShelfBook from the entry, always typed Type_IxneRen, and opens the reader with
         * it. It does not save anything to the shelf itself.
         */
        private void addBookToShelf(BookRecentlyInfoNew.BookRecentlyInfoBeanNew book) {
            long bookId = -1;
            try {
                bookId = Long.parseLong(book.getBookId());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            }

            if (bookId != -1) {
                shelfBook = new ShelfBook(bookId);
                shelfBook.setAuthorName(book.getAuthor());
                shelfBook.setBookName(book.getName());
                shelfBook.setBookImgUrl(book.getCover());
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId(book.getBookId());
            }
            IntentLauncher.openReader(RecentlyReadActivity.this, shelfBook, null, "");
        }

        /**
         * Only sends a request while the device is online. It asks the book-info endpoint for the
         * given id and, on a "SUCCESS" code, replaces that id's entry in the cached map with the
         * server's data.
         */
        private void fetchBookInfo(String bookId, final int havaRead) {
            if (DeviceInfo2.isOnline()) {
                ParamRequestSpec paramSpec = new ParamRequestSpec(
                        UrlManager.UrlConfig.getBookInfo().getDomainName(), 0) {
                    @Override
                    public String getPath() {
                        // The book id is appended as the "bookid" query parameter. getParams and
                        // getExtraParams return null, so nothing else is sent.
                        return UrlManager.UrlConfig.getBookInfo().getRequestAddress() + "?bookid=" + bookId;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getExtraParams() {
                        return null;
                    }
                };
                AppApiRequest request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {

                    @Override
                    public void onResponse(String output, RequestDataException exception) {
                        // Responses that arrive after the activity starts finishing are dropped,
                        // so the views are not touched.
                        if (!isFinishing()) {
                            if (!TextUtils.isEmpty(output)) {
                                try {
                                    JSONObject json = new JSONObject(output);
                                    String code = JsonFieldReader.getString(json, "code");
                                    if ("SUCCESS".equals(code)) {
                                        JSONObject data = JsonFieldReader.getJSONObject(json, "data");
                                        if (data != null) {
                                            BookRecentlyInfoNew.BookRecentlyInfoBeanNew book = parseBookInfo(JsonFieldReader.getJSONObject(data, "bookVo"));
                                            if (recentlyReadInfo == null) {
                                                // If the info was not loaded yet, it is read from
                                                // the cache so the merge does not start from an
                                                // empty map.
                                                recentlyReadInfo = (BookRecentlyInfoNew) cacheManager.getAsObject("recently_read_new");
                                            }
                                            if (havaRead == 1) {
                                                book.setHaveRead(1);
                                            }
                                            if (recentlyReadInfo != null) {
                                                try {
                                                    // The server data has no reading progress, so the
                                                    // last read time and percent are carried over from
                                                    // the cached entry with the same id.
                                                    BookRecentlyInfoNew.BookRecentlyInfoBeanNew info = recentlyReadInfo.getMapNew().get(bookId);
                                                    if (info != null) {
                                                        book.setLastReadTime(info.getLastReadTime());
                                                        book.setReadPercent(info.getReadPercent());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                recentlyReadInfo.getMapNew().put(bookId, book);
                                            }
                                            // The merged map is written back to the cache, and
                                            // refreshList then reloads the list from it.
                                            cacheManager.put("recently_read_new", recentlyReadInfo);

                                            refreshList();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, paramSpec);
                NetworkApi.executeTask(request);
            }
        }

        /**
         * Converts a "bookVo" object into a list entry and returns null when given null. The
         * category colour is applied only when it starts with "#" and parses: "#FF5500" sets a
         * colour, while "red" is skipped and any parse error is caught.
         */
        private BookRecentlyInfoNew.BookRecentlyInfoBeanNew parseBookInfo(final JSONObject json) {
            if (json == null) {
                return null;
            }
            BookRecentlyInfoNew.BookRecentlyInfoBeanNew book = new BookRecentlyInfoNew.BookRecentlyInfoBeanNew();

            book.setBookId(JsonFieldReader.getString(json, "bookId"));
            book.setAuthor(JsonFieldReader.getString(json, "authorName"));
            book.setCover(JsonFieldReader.getString(json, "bookImg"));
            book.setName(JsonFieldReader.getString(json, "bookName"));
            book.setType(JsonFieldReader.getString(json, "categoryName"));
            book.setSummary(JsonFieldReader.getString(json, "introduction"));
            String typeColor = JsonFieldReader.getString(json, "categoryColor");
            if (!TextUtils.isEmpty(typeColor) && typeColor.startsWith("#")) {
                try {
                    int color = Color.parseColor(typeColor.trim());
                    book.setTypeColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            book.setWords(JsonFieldReader.getString(json, "wordCount"));
            return book;
        }

        /**
         * Holds the views of one row; bind() refreshes all of them on each reuse.
         */
        class BookViewHolder extends RecyclerView.ViewHolder {
            LinearLayout contentLayout;
            TextView titleView;
            ImageView coverView;
            ImageView bookTypeIcon;
            TextView authorView;
            ImageView addShelfIcon;
            TextView addShelfText;
            TextView readPercentView;
            TextView lastReadView;
            LinearLayout addShelfLayout;

            public BookViewHolder(View itemView) {
                super(itemView);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_search);
                itemView.setBackgroundResource(R.drawable.selector_board_bg);

                titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
                coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
                authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);
                readPercentView = (TextView) itemView.findViewById(R.id.search_result_read_percent);
                lastReadView = (TextView) itemView.findViewById(R.id.search_read_last_time);

                addShelfIcon = (ImageView) itemView.findViewById(R.id.img_addshelf);
                addShelfText = (TextView) itemView.findViewById(R.id.tv_add_shelf);
                addShelfLayout = (LinearLayout) itemView.findViewById(R.id.linear_add_shlef);

                bookTypeIcon = (ImageView) itemView.findViewById(R.id.img_book_type);
                // Hidden until bind decides, from the book type, whether to show it.
                bookTypeIcon.setVisibility(View.GONE);
            }

            void bind(final BookRecentlyInfoNew.BookRecentlyInfoBeanNew bookInfo) {
                // A cached cover is shown straight away. Any pending loader task on this ImageView
                // is cancelled first, so an older request for a recycled row cannot overwrite it.
                Bitmap bm = ShelfCoverGenerator.getCachedBitmap(bookInfo.getCover());
                if (bm != null && !bm.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bm);
                } else {
                    // The URL goes into the tag and a default cover is shown while the image
                    // loader fetches the real one; the listener frames the image when it arrives.
                    coverView.setTag(bookInfo.getCover());
                    coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                    if (!TextUtils.isEmpty(bookInfo.getCover())) {
                        ImageLoader.getInstance().displayImage(bookInfo.getCover(), coverView, imageLoadingListener);
                    }
                }
                // Type 1, the same value addToShelf treats as a voice book, shows the type icon.
                bookTypeIcon.setVisibility(bookInfo.getBookType() == 1 ? View.VISIBLE : View.GONE);
                authorView.setText(bookInfo.getAuthor());
                titleView.setText(bookInfo.getName());

                BookShelfManager bsm = BookShelfManager.startThreadIfNeeded();
                // The shelf check at bind time sets the icon; the label text is cleared in both
                // cases.
                if (bsm.isBookInShelf(bookInfo.getBookId())) {
                    addShelfIcon.setImageResource(R.mipmap.ic_recent_read);
                    addShelfText.setText("");
                } else {
                    addShelfIcon.setImageResource(R.mipmap.ic_rank_addbook_no);
                    addShelfText.setText("");
                }

                // The percent is shown unless it is empty or the "HAVEREAD" marker written by
                // addToShelf.
                readPercentView.setText(!TextUtils.isEmpty(bookInfo.getReadPercent()) &&
                        !bookInfo.getReadPercent().equals("HAVEREAD") ? "" + bookInfo.getReadPercent() : "");
                lastReadView.setText(TextUtils.isEmpty(bookInfo.getLastReadTime()) ? "" : "" + bookInfo.getLastReadTime());

                addShelfLayout.setOnClickListener(v -> {
                    onAddShelfClick(bookInfo, v);
                });

                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bookInfo != null) {
                            // The 500 ms window only limits logging; navigation happens on every
                            // click. Example: clicks at 1000 ms and 1300 ms log once, because 1000
                            // + 500 = 1500 is not below 1300.
                            if (lastClickTime + 500 < System.currentTimeMillis()) {
                                LogService.getInstance().logEvent(bookInfo.getBookId(), "2501", "1-1");
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                        // Entries marked as read open the reader; otherwise type 1 opens the voice
                        // detail page and all other types open the book detail page.
                        if (bookInfo.isHaveRead() == 1) {
                            addBookToShelf(bookInfo);
                        } else {
                            if (bookInfo.getBookType() == 1) {
                                IntentLauncher.openVoiceDetail(RecentlyReadActivity.this, bookInfo.getBookId(), "");
                                return;
                            }
                            LogService.getInstance().logEvent(bookInfo.getBookId(), "2201", "", "");
                            IntentLauncher.openBookDetail(RecentlyReadActivity.this, bookInfo.getBookId());
                        }
                    }
                });
            }

            /**
             * Branches on the label's current text. An empty label opens the voice detail page
             * (type 1) or the reader; any other text adds the book to the shelf and switches the
             * icon.
             */
            private void onAddShelfClick(BookRecentlyInfoNew.BookRecentlyInfoBeanNew bookInfo, View v) {
                if (bookInfo != null) {
                    long timeDifference = lastClickTime - System.currentTimeMillis();
                    lastClickTime = System.currentTimeMillis();
                }

                if (addShelfText.getText().toString().trim().equals("")) {
                    if (bookInfo.getBookType() == 1) {
                        IntentLauncher.openVoiceDetail(RecentlyReadActivity.this, bookInfo.getBookId(), "");
                        return;
                    }
                    addBookToShelf(bookInfo);
                    LogService.getInstance().logEvent(bookInfo.getBookId(), "2525", "1-2");

                } else {
                    addToShelf(bookInfo);
                    addShelfIcon.setImageResource(R.mipmap.ic_recent_read);
                    addShelfText.setText("");
                    LogService.getInstance().logEvent(bookInfo.getBookId(), "2525", "1-1");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops MessageCenter from delivering refresh messages after the activity is
        // gone.
        if (messageHandler != null) {
            MessageCenter.removeHandler(messageHandler);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
