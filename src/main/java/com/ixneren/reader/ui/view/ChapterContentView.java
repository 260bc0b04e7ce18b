/*
 * Shows a book's table of contents as a pull-to-refresh list and opens the tapped chapter.
 * bindBook registers this view with ChapterLoader and asks it to load the shelf book, and the
 * volumes come back through onVolumesLoaded. updateChapterList flattens them into chapters,
 * rebuilds the adapter items through a handler-posted AdapterUpdateTask, and refills the adapter's
 * plain chapter list on a worker through ChapterListFillTask. ContentHandler then redraws the list
 * and, for MSG_SHOW_CHAPTER, scrolls to the current chapter. Detaching saves a zeroed update
 * count, unregisters the loader callback and releases the adapter.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.RemoveAdsRecord;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.ChapterLoader;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.enity.XjPostEnity;
import com.mianfeia.book.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ChapterContentView extends RelativeLayout implements ChapterLoader.VolumeLoadListener {

    /**
     * Message codes for ContentHandler: MSG_UPDATE_LIST only redraws, while MSG_SHOW_CHAPTER also
     * marks currentChapter and scrolls to it.
     */
    private static final int MSG_UPDATE_LIST = 1;
    private static final int MSG_SHOW_CHAPTER = 2;

    /**
     * Volume headings and Chapter objects in the same order as the adapter's items, so an index
     * here matches an adapter position; set to null on detach.
     */
    private List<Object> chapters = new ArrayList<Object>();

    private String bookId;
    /**
     * Chapter to mark and scroll to; when it is null, no scrolling is done.
     */
    private Chapter currentChapter = null;

    private ReadSettings config = null;
    private ListView chapterListView = null;
    private CheckChapterListAdapter chapterAdapter;

    /**
     * Created in initViews, so its messages and posted tasks run on the looper of the thread that
     * built the view.
     */
    private ContentHandler handler;
    private EmptyView emptyView;

    private View topLine;
    private Activity activity;
    private ProgressBar progressBar;

    private SwipeRefreshLayout refreshLayout;


    /**
     * Read and written only when a chapter is tapped inside the reader.
     */
    private ACache cacheManager;

    private ShelfBook shelfBook;
    /**
     * Last non-empty volume list received; a null or empty load result leaves the previous list in
     * place.
     */
    private List<Volume> volumes;
    /**
     * Optional; when set, it receives each newly flattened chapter list.
     */
    private VolumeAndMarkView volumeMarkView;

    public ChapterContentView(Activity activity) {
        super(activity);
        this.activity = activity;
        cacheManager = ACache.get(GlobalApp.getInstance());
        initViews();
    }

    public ChapterContentView(Activity activity, VolumeAndMarkView volumeMarkView) {
        super(activity);
        this.volumeMarkView = volumeMarkView;
        this.activity = activity;
        cacheManager = ACache.get(GlobalApp.getInstance());
        initViews();
    }

    public ChapterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    /**
     * A null book is ignored. The callback is registered before loading starts so that the
     * loader's result for this bookId reaches onVolumesLoaded.
     */
    public void bindBook(ShelfBook mShelfBook, Chapter mCurrentChapter) {
        if (mShelfBook == null){
            return;
        }
        shelfBook = mShelfBook;
        bookId = shelfBook.getBookId();
        currentChapter = mCurrentChapter;
        ChapterLoader.startThreadIfNeeded().registerCallback(bookId, this);
        requestChapters();
    }

    /**
     * The result arrives later through onVolumesLoaded, not as a return value.
     */
    private void requestChapters(){
        ChapterLoader.startThreadIfNeeded().loadShelfBook(shelfBook);
    }


    /**
     * Inflates the layout into this view and wires up the empty-view retry, pull-to-refresh and
     * item clicks. removeAllViews runs first so that a repeated call does not stack a second copy
     * of the layout.
     */
    private void initViews() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.chapter_content_view, this);

        config = ReadSettings.getInstance();
        topLine = findViewById(R.id.chaptercontent_top_line);
        handler = new ContentHandler(this);
        emptyView = (EmptyView) findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(GONE);
        // Retry shows the external progress bar, which onVolumesLoaded hides again.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType emptyViewType) {
                if (progressBar != null){
                    progressBar.setVisibility(VISIBLE);
                }
                requestChapters();
            }
        });

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.chaptercontent_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshChapters();
            }
        });

        chapterListView = (ListView) findViewById(R.id.chaptercontent_chapterlist);
        // When isScreenOn is true the light colors are used; otherwise the dark palette is
        // applied.
        if (config.isScreenOn()) {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFFFF"));
            setBackgroundResource(R.color.gray_fb);
            topLine.setBackgroundColor(getResources().getColor(R.color.divider_top));
            chapterListView.setDivider(new ColorDrawable(Color.parseColor("#FFE3E6E9")));
        } else {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FF353535"));
            chapterListView.setDivider(new ColorDrawable(Color.parseColor("#FF353535")));
            setBackgroundResource(R.color.menu_item_bg_color_night);
            topLine.setBackgroundColor(Color.parseColor("#FF353535"));
        }

        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                // ListView positions include header rows, so their count is subtracted. A header
                // tap gives a negative position, getItem returns null, and the toast below is
                // shown, just as it is for a volume heading.
                final Object item = chapterAdapter.getItem(position - chapterListView.getHeaderViewsCount());
                if(item instanceof Chapter ){
                    // Inside the reader, the chapter opens in the existing text view instead of in
                    // a new screen.
                    if(getContext() instanceof ReadActivity){
                        reportChapterDuration((Chapter) item);

                        final FBReaderApp readerApp = (FBReaderApp) FBReaderApp.Instance();
                        if(readerApp != null && readerApp.BookTextView != null){
                            // Cache access runs on a new thread, and the jump itself is posted
                            // back to the list's thread.
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    final Chapter chapter = (Chapter) item;

                                    // A record is written only for logged-in new users without
                                    // VIP. It maps the book id to the book id, an underscore and
                                    // the id returned by getSixthChapterId.
                                    if (GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isNew() && !GlobalApp.getInstance().getCurrentUser().isVip()) {
                                        RemoveAdsRecord removeAdsRecord = (RemoveAdsRecord)cacheManager.getAsObject("remove_read_count");
                                        if (removeAdsRecord == null) {
                                            removeAdsRecord = new RemoveAdsRecord();
                                        }
                                        if (chapterAdapter != null) {
                                            removeAdsRecord.getSixthChapterId().put(bookId, bookId + "_" + chapterAdapter.getSixthChapterId());
                                            cacheManager.put("remove_read_count", removeAdsRecord);
                                        }
                                    }
                                    chapterListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            readerApp.BookTextView.gotoChapter(bookId, chapter.getId());
                                        }
                                    });
                                }
                            });
                        }
                        ((ReadActivity)getContext()).closeChapterMenu();
                    }
                    else {
                        // Outside the reader, the tap is logged and the book is opened at this
                        // chapter.
                        LogService.getInstance().logEvent(bookId, "2202", "1-3", ((Chapter)item).getId());
                        BookOpener.openBookWithSign((Activity) getContext(), shelfBook, ((Chapter)item).getId(), "book_details_page");
                    }
                }else {
                    ToastUtils.showLong(R.string.txt_choose_chapter_again);
                }
            }
        });

        chapterAdapter = new CheckChapterListAdapter(activity);
        chapterListView.setAdapter(chapterAdapter);
    }

    /**
     * Starts a new, unpooled thread for each call.
     */
    public void runInBackground(final Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With no bound book no loader callback will come, so the spinner is stopped here; otherwise
     * onVolumesLoaded stops it. The refresh event is logged only while the device is online.
     */
    public void refreshChapters(){

        if (shelfBook != null) {
            if (DeviceInfo2.isOnline()) {
                LogService.getInstance().logEvent(bookId, "2001", "1-43");
            }
            ChapterLoader.startThreadIfNeeded().loadShelfBook(shelfBook);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Uses the same layout as CheckChapterListAdapter.setVolumes, adding headings only when there
     * is more than one volume. Two volumes of three and two chapters give V1, c1, c2, c3, V2, c4,
     * c5, while a single volume of three chapters gives just c1, c2, c3.
     */
    private List<Object> flattenVolumes(List<Volume> volumes) {
        List<Object> result = new ArrayList<Object>();
        if (volumes != null) {
            for (Volume volume : volumes) {
                if (volumes.size() > 1) {
                    result.add(volume);
                }
                result.addAll(volume.getChapters());
            }
        }
        return result;
    }

    /**
     * Rebuilds both data sets from volumes: the mixed list of headings and chapters for the
     * adapter items, and, on a worker, the plain chapter list. A null adapter is recreated only
     * when a book is bound, and that path only redraws. The usual path posts MSG_SHOW_CHAPTER so
     * that the list also scrolls to currentChapter.
     */
    private void updateChapterList() {
        chapters = flattenVolumes(volumes);
        if (volumeMarkView != null) {
            volumeMarkView.setChapter(chapters);
        }
        if (chapterAdapter == null) {
            if (shelfBook != null) {
                chapterAdapter = new CheckChapterListAdapter(getContext());
                chapterListView.setAdapter(chapterAdapter);
                // Txt-type books show every title in full color, instead of dimming chapters that
                // have no cached file.
                chapterAdapter.setHighlightAll(shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal() ? true : false);
                chapterAdapter.setUpdateCount(shelfBook.getUpdateCount());
                // The adapter items are rebuilt on the thread that draws the list and chapterList
                // on a worker; each posts its own message.
                handler.post(new AdapterUpdateTask(MSG_UPDATE_LIST));
                runInBackground(new ChapterListFillTask(volumes));
            }

        } else {
            if (chapterAdapter != null) {
                if (shelfBook != null) {
                    chapterAdapter
                            .setHighlightAll(shelfBook.getBookType() == IBook.BookType.Type_Txt
                                    .ordinal() ? true : false);
                    chapterAdapter.setUpdateCount(shelfBook.getUpdateCount());
                }
                handler.post(new AdapterUpdateTask(MSG_SHOW_CHAPTER));
                runInBackground(new ChapterListFillTask(volumes));
            }

        }
        // With NO_DATA, the refresh hint appears only when there are no volumes; when volumes
        // exist, the empty view is hidden.
        showEmptyState(EmptyView.EmptyViewType.NO_DATA);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Zeroes the new-chapter count and writes the book back as JSON, so the same chapters are
        // not marked as new next time. Once chapterAdapter is null, pending handler messages and
        // fill results are dropped by their own null checks.
        super.onDetachedFromWindow();
        if (shelfBook != null) {
            shelfBook.setUpdateCount(0);
            try {
                GlobalApp.getDbManager().updateShelfBook(JsonUtils.toJson(shelfBook));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChapterLoader.startThreadIfNeeded().unregisterCallback(shelfBook.getBookId());
            shelfBook = null;
        }
        if (volumes != null){
            volumes = null;
        }
        if (chapters != null) {
            chapters = null;
        }
        if (chapterAdapter != null) {
            chapterAdapter.release();
            chapterAdapter = null;

        }
        // The reader holds its own shelf book object, and its count is cleared as well.
        FBReaderApp fbApp = (FBReaderApp) FBReaderApp.Instance();
        if (fbApp != null && fbApp.Model != null && fbApp.Model.Book != null &&
                fbApp.Model.Book.File != null && fbApp.Model.Book.File.getShelfBook() != null){
            fbApp.Model.Book.File.getShelfBook().setUpdateCount(0);
        }
        activity = null;
        bookId = null;
    }

    @Override
    public void onVolumesLoaded(List<Volume> itemVolumes, boolean isUpdate) {
        if (progressBar != null){
            progressBar.setVisibility(GONE);
        }
        refreshLayout.setRefreshing(false);
        if (itemVolumes != null && !itemVolumes.isEmpty()) {
            volumes = itemVolumes;
        }
        if (isUpdate) {
            if (itemVolumes != null && !itemVolumes.isEmpty()) {
                updateChapterList();
            }else {
                showEmptyState(EmptyView.EmptyViewType.NET_ERR);
            }

        } else {
            updateChapterList();
        }
    }

    /**
     * With no volumes, network states use the empty view's own layout and any other state shows
     * the custom refresh hint. With volumes, the list stays visible, a network error is only shown
     * as a toast, and the empty view is hidden.
     */
    private void showEmptyState(EmptyView.EmptyViewType states) {
        if (volumes == null || volumes.isEmpty()) {
            if (states == EmptyView.EmptyViewType.NET_ERR || states == EmptyView.EmptyViewType.NO_NET) {
                emptyView.showType(states);
            } else {
                emptyView.showCustomType(states, -1, "暂无目录，下拉可以刷新目录", "");
            }
        } else {
            if (states == EmptyView.EmptyViewType.NET_ERR) {
                ToastUtils.showLong(R.string.txt_network_exception);
            }
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Returns the live list itself, or null after detach.
     */
    public List<Object> getChapters() {
        return chapters;
    }

    private void reportChapterDuration(Chapter lastChapter) {
        if(!"xmd".equals("aks")){
            return;
        }
        if(lastChapter == null) {
            return;
        }
        if(chapterAdapter == null){
            return;
        }


        try {
            ReadActivity activity = ((ReadActivity)getContext());
            String context = "";
            String itemSetId = "";
            String scenceIdId = "";
            if(activity != null){
                context = activity.getPostContext();
                itemSetId = activity.getItemSetId();
                scenceIdId = activity.getScenceId();
            }

            List<Chapter> chapterList = chapterAdapter.getChapterList();
            if(chapterList == null || chapterList.size() <= 0){
                return;
            }

            int lastChapterIndex = chapterList.indexOf(lastChapter);
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(4);
            String progress = format.format((float)(lastChapterIndex + 1)/chapterList.size());
            XjPostEnity enity = new XjPostEnity();
            enity.setAction("duration");
            enity.setActionValues(progress);
            enity.setActionValues2((lastChapterIndex + 1)+"");
            enity.setItemSetId(TextUtils.isEmpty(itemSetId) ? "9999" : itemSetId);
            enity.setScenceID(TextUtils.isEmpty(scenceIdId) ? "17846" : scenceIdId);
            enity.setBookId(lastChapter.getBookId());
            enity.setContext(TextUtils.isEmpty(context) ? "" : context);

            UserActionPostUtils.getInstance().postAction(enity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that draws the list. It reads the volumes field when it runs, not when it was scheduled.
     */
    public class AdapterUpdateTask implements Runnable {
        int messageType;
        public AdapterUpdateTask (int messageType){
            this.messageType = messageType;
        }
        @Override
        public void run() {
            // Does nothing once the adapter has been released. After setVolumes rebuilds the
            // items, the stored message type is sent to ContentHandler so the list redraws.
            if (chapterAdapter != null) {
                chapterAdapter.setVolumes(volumes);
                Message msg = new Message();
                msg.what = messageType;
                handler.sendMessage(msg);
            }
        }

    }
    /**
     * 目录最新数据填充的线程
     */
    public class ChapterListFillTask implements Runnable {
        private List<Volume> volumes;
        public ChapterListFillTask(List<Volume> volumes){
            this.volumes = volumes;
        }
        @Override
        public void run() {
            // Runs on a worker thread. The adapter is captured so that the result can be discarded
            // if the view is released in the meantime.
            final CheckChapterListAdapter adapter = chapterAdapter;
            if (adapter != null && adapter.getChapterList() != null) {
                // Unlike the adapter items, this list holds chapters only, with no volume
                // headings, and null volumes are skipped.
                final List<Chapter> filled = new ArrayList<Chapter>();
                for (Volume v : volumes) {
                    if (v != null) {
                        Collection<Chapter> mChapters = v.getChapters();
                        for (Chapter mChapter : mChapters) {
                            filled.add(mChapter);
                        }
                    }
                }
                ACache mCache = ACache.get(getContext());
                if (mCache != null) {
                    // The flattened chapters are also written to the cache under the "Chapters"
                    // key.
                    mCache.putList(filled, "Chapters");
                }
                // The adapter data is replaced on the thread that draws the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Discards the result if the adapter was released or replaced after the
                        // worker started.
                        if (chapterAdapter != adapter || adapter.getChapterList() == null) {
                            return;
                        }
                        synchronized (adapter.getChapterList()) {
                            adapter.getChapterList().clear();
                            adapter.getChapterList().addAll(filled);

                            // The last updateCount chapters are marked as new. With 100 chapters
                            // and updateCount 3, subList(97, 100) marks the final three. Nothing
                            // is marked when updateCount is 0 or when the list has no more
                            // chapters than the count.
                            adapter.getCheckedChapters().clear();
                            if (adapter.getChapterList().size() > adapter.getUpdateCount() && adapter.getUpdateCount() > 0) {
                                adapter.getCheckedChapters().addAll(adapter.getChapterList().subList(adapter.getChapterList().size() - adapter.getUpdateCount(), adapter.getChapterList().size()));
                            }

                            // Triggers a redraw so the new point icons appear.
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_LIST;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }


    /**
     * Messages are ignored once the referenced view is gone or its adapter has been released.
     */
    private class ContentHandler extends Handler {
        private WeakReference<ChapterContentView> viewRef;

        public ContentHandler(ChapterContentView chapterContentView) {
            this.viewRef = new WeakReference<ChapterContentView>(chapterContentView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() != null && viewRef.get().chapterAdapter != null) {
                switch (msg.what) {
                    case MSG_UPDATE_LIST:
                        chapterAdapter.notifyDataSetChanged();
                        break;
                    case MSG_SHOW_CHAPTER:
                        chapterAdapter.notifyDataSetChanged();
                        chapterAdapter.setSelected(currentChapter, bookId);
                        if (currentChapter != null && chapters != null && !chapters.isEmpty()) {
                            // The lookup depends on Chapter equality. A chapter that is not found
                            // selects the last row instead, so with 50 rows the list jumps to
                            // index 49.
                            int currentPosition = chapters.indexOf(currentChapter);
                            if (currentPosition < 0) {
                                currentPosition = chapters.size() - 1;
                            }
                            // Header rows come before adapter rows, so their count is added to the
                            // index.
                            chapterListView.setSelection(chapterListView.getHeaderViewsCount() + currentPosition);
                        }
                        break;
                }
            }

        }
    }
}
