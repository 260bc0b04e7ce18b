/*
 * Shows a paged list of audio books for one list key, loading pages through VoiceMorePresenter and
 * playing or pausing books through the bound voice book service. The first page is requested when
 * the service connects, again on pull-to-refresh or a tap on the empty view, and later pages when
 * scrolling reaches the last row. Each page is appended to bookList, the same list object the
 * adapter holds, followed by one extra bean acting as a footer whose loading type picks loading,
 * end-of-list or retry. Playback callbacks from the service update the play and loading flags on
 * the beans and redraw the list.
 */
package com.cysanor.voicebook.voicebook.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.EmptyView;
import com.cysanor.voicebook.common.view.RecycleViewDivider;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.common.view.VpSwipeRefreshLayout;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;
import com.cysanor.voicebook.voicebook.more.adapter.MoveAdapter;
import com.cysanor.voicebook.voicebook.more.bean.VoiceMoreBean;
import com.cysanor.voicebook.voicebook.more.manager.VoiceMorePlayListener;
import com.cysanor.voicebook.voicebook.more.presenter.VoiceMorePresenter;
import com.cysanor.voicebook.voicebook.more.view.IVoiceMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMoreActivity extends BaseVoiceActivity implements VoiceMorePlayListener, IVoiceMore {


    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    /**
     * Requests the first page once the service is bound; pageNo is reset to 1 inside the argument,
     * so the next scroll load asks for page 2.
     */
    @Override
    protected void serviceConnected() {
        ((VoiceMorePresenter)mPresenter).loadVoiceMore(pageNo = 1,pageSize,itemType,keyId);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_voice_more;
    }

    /**
     * Packs the list type, key id, title and icon flag into extras that initData reads back; an
     * absent keyId makes initData finish the screen.
     */
    public static void start(Activity context, int itemType, int keyid,String titlename,int showIcon) {
        Intent starter = new Intent(context, VoiceMoreActivity.class);
        starter.putExtra("item_type",itemType);
        starter.putExtra("title_name",titlename);
        starter.putExtra("keyId",keyid);
        starter.putExtra("item_show_icon",showIcon);
        context.startActivity(starter);
    }

    TitleBarView titleBar;
    RecyclerView recyclerView;
    VpSwipeRefreshLayout refreshLayout;
    EmptyView emptyView;

    private MoveAdapter adapter;
    private List<VoiceJpBangdanBookBean> bookList = new ArrayList<>();
    /**
     * Page last requested or last reported by the server: pre-incremented by the scroll listener
     * and overwritten by each successful response.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private String titleName;
    private int itemType;
    private int keyId;


    private int showIcon;
    private int selectedPosition;
    private VoiceJpBangdanBookBean selectedBook;

    public VoiceMorePresenter createPresenter() {
        return new VoiceMorePresenter(this);
    }

    /**
     * Reads the extras, wires refresh, retry, the title bar, row spacing and paging, then attaches
     * the adapter. keyId and itemType default to -1 and showIcon to 1 when absent; only keyId ==
     * -1 calls finish().
     */
    @Override
    public void initData() {
        bindViews();
        keyId = getIntent().getIntExtra("keyId", -1);
        titleName = getIntent().getStringExtra("title_name");
        itemType = getIntent().getIntExtra("item_type", -1);
        showIcon = getIntent().getIntExtra("item_show_icon",1);
        if(keyId == -1) {
            finish();
        }

        // Logs the page open under event code 12020, the same code getPft returns, with the title
        // as message.
        StaticsLogService.getInstance().logEventWithMsg("","12020","",titleName);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VoiceMorePresenter)mPresenter).loadVoiceMore(pageNo = 1,pageSize,itemType,keyId);
            }
        });
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked(EmptyView.EmptyViewType viewType) {
                refreshLayout.setRefreshing(true);
                ((VoiceMorePresenter)mPresenter).loadVoiceMore(pageNo = 1,pageSize,itemType,keyId);
            }
        });
        // Measured before setRefreshing(true) so the refresh spinner can show while the layout has
        // not been laid out yet.
        refreshLayout.measure(0,0);
        refreshLayout.setRefreshing(true);

        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(titleName);
        titleBar.setTitleTextColor(Color.parseColor("#282828"));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,2, Color.parseColor("#EEEEEE")));
        recyclerView.setHasFixedSize(true);

        adapter = new MoveAdapter(this,this);
        // Spacing per row: the first row gets 18dp above and 9dp below, the last row (the footer)
        // 20dp below, and every other row 9dp below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = (int) AndroidUtils.dpToPx(VoiceMoreActivity.this, 18);
                    outRect.bottom = (int) AndroidUtils.dpToPx(VoiceMoreActivity.this, 9);
                } else if (position == adapter.getItemCount() - 1) {
                    outRect.top = 0;
                    outRect.bottom = (int) AndroidUtils.dpToPx(VoiceMoreActivity.this, 20);
                } else {
                    outRect.top = 0;
                    outRect.bottom = (int) AndroidUtils.dpToPx(VoiceMoreActivity.this, 9);
                }
            }
        });
        // Requests the next page when the last adapter row, the footer, is visible while scrolling
        // down. loadingMore blocks repeats: with pageNo 2 the listener sends page 3 and ignores
        // further scrolls until showVoiceMoreList resets the flag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findLastVisibleItemPosition();
                if(!loadingMore && position == adapter.getItemCount()-1 && dy > 0) {
                    loadingMore = true;
                    ((VoiceMorePresenter)mPresenter).loadVoiceMore(++ pageNo,pageSize,itemType,keyId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * True while a page request is pending, and left true after the last page so scrolling stops
     * requesting.
     */
    private boolean loadingMore = false;


    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv_more_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_view);
    }

    /**
     * Passes the error code straight to showLoadError, where 1 turns the footer into a retry row
     * and 2 into the end row.
     */
    @Override
    public void showError(int code, String msg) {

        refreshLayout.setRefreshing(false);
        showLoadError(code);
    }

    /**
     * Merges one page into bookList. A null result or an empty page goes to showLoadError(2),
     * which shows the no-data view on an empty list or marks the footer as the end.
     */
    @Override
    public void showVoiceMoreList(VoiceMoreBean.ResultBean beans) {
        if(beans == null) {
            showLoadError(2);
        } else {
            refreshLayout.setRefreshing(false);
            pageNo = beans.getPageNo();
            // Compares the total page count with the page just returned; with pages 3 and pageNo
            // 3, hasNext is false.
            boolean hasNext = beans.getPages() != pageNo;
            List<VoiceJpBangdanBookBean> books = beans.getDataList();
            if(books != null && books.size() > 0) {
                // Page 1 replaces everything; a later page first drops the old footer bean so the
                // footer stays the single last element.
                if(pageNo == 1) {
                    bookList.clear();
                } else {
                    bookList.remove(bookList.size()-1);
                }
                bookList.addAll(books);
                // Appends the footer: loading type 1 shows the loading row, 2 the end-of-list row.
                bookList.add(new VoiceJpBangdanBookBean(hasNext ? 1 : 2));

                try {
                    ((VoiceMorePresenter)mPresenter).markPlayingBook(bookList,iVoiceBookService == null ? "" : iVoiceBookService.getPlayingBookId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                adapter.setBooks(bookList,titleName,showIcon);
                // Clears loadingMore when more pages exist so the scroll listener can load again,
                // and keeps it set after the last page.
                loadingMore = !hasNext;
            } else {
                showLoadError(2);
            }

        }
    }

    /**
     * With nothing loaded on page 1 the empty view shows NO_DATA for errType 2 and NET_ERR
     * otherwise. Once rows exist, the footer bean becomes 3 (retry) for errType 1 or 2 (end) for
     * any other value, and only that row is redrawn.
     */
    public void showLoadError(int errType) {
        refreshLayout.setRefreshing(false);
        if(pageNo == 1 && bookList.size() == 0) {
            emptyView.showType(errType == 2 ?
                    EmptyView.EmptyViewType.NO_DATA : EmptyView.EmptyViewType.NET_ERR);
        } else {
            bookList.get(bookList.size()-1).setLoadingType(errType == 1 ? 3 : 2);
            adapter.notifyItemChanged(bookList.size()-1);
        }
    }

    /**
     * Asks the service to play the tapped book, marks it playing and loading while clearing those
     * flags on every other row, then logs event 12021 with playstatus 0 and raises the shared
     * title-click flag. Does nothing while the service is unbound; prepareEnd later clears the
     * loading flag on this selected book.
     */
    @Override
    public void onBookPlay(VoiceJpBangdanBookBean book, int position) {
        if(iVoiceBookService !=null) {
            try {
                selectedBook = book;
                selectedPosition = position;
                iVoiceBookService.playBook(book.getBookId(), book.getBookName(), book.getImgUrl(), book.getBookStatus());
                updatePlayState(book.getBookId());
                adapter.notifyDataSetChanged();
                if (selectedBook != null) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("playstatus","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StaticsLogService.getInstance().logVoiceEvent(selectedBook.getBookId(), "12021", "", book.getBangDanName(),jo.toString());
                }
                VoiceItemTitleClickManager.getInstance().notifyFlagChanged(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新播放列表的播放状态
     *
     * @param id 正在播放的书的id
     */
    private void updatePlayState(String id) {
        if (bookList != null && bookList.size() > 0) {
            for (VoiceJpBangdanBookBean voice : bookList) {
                // Beans with an empty id keep their flags; only rows with a book id are compared.
                if (TextUtils.isEmpty(voice.getBookId())) {
                    continue;
                }
                if (!voice.getBookId().equals(id)) {
                    voice.setPlay(false);
                    //开始播放，若有其他书籍是播放状态，取消播放状态
                    voice.setLoading(false);
                } else {
                    voice.setPlay(true);
                    voice.setLoading(true);
                }
            }
        }
    }

    /**
     * Pauses only when the service reports it is playing, then clears this row's play flag and
     * logs playstatus 1; otherwise playback is still being prepared and a short toast says so.
     */
    @Override
    public void onBookPause(VoiceJpBangdanBookBean book, int position) {
        if (iVoiceBookService != null) {
            try {
                selectedBook = book;
                selectedPosition = position;
                if (iVoiceBookService.isPlaying()) {
                    iVoiceBookService.pause();
                    book.setPlay(false);
                    adapter.notifyItemChanged(position);
                    if (selectedBook != null) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("playstatus","1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StaticsLogService.getInstance().logVoiceEvent(selectedBook.getBookId(), "12021", "", book.getBangDanName(),jo.toString());
                    }
                    VoiceItemTitleClickManager.getInstance().notifyFlagChanged(true);
                } else {
                    ToastUtil.showShort("正在准备播放...");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the footer's retry click: shows the loading footer and requests the current pageNo
     * again, which after a failed scroll load is the page that failed.
     */
    @Override
    public void onPlayStop() {
        bookList.get(bookList.size()-1).setLoadingType(1);
        adapter.notifyItemChanged(bookList.size()-1);
        ((VoiceMorePresenter)mPresenter).loadVoiceMore(pageNo,pageSize,itemType,keyId);
    }

    /**
     * Service callback when preparation ends: clears the spinner on the book last tapped in
     * onBookPlay or onBookPause and redraws only its row.
     */
    @Override
    public void prepareEnd(String retMsg) {
        if (selectedBook != null) {
            selectedBook.setLoading(false);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Pause and end of playback both clear the play flag on the row of the book the service
     * reports as playing.
     */
    @Override
    public void audioPause() {
        setPlayingState(false);
    }

    @Override
    public void playEnd() {
        audioPause();
    }

    /**
     * Sets the play flag only on rows whose id matches the id the service reports as playing and
     * leaves other rows unchanged, unlike updatePlayState; the service is asked again for each
     * row.
     */
    private void setPlayingState(boolean isPlaying) {
        if (bookList != null && bookList.size() > 0) {
            try {
                for (VoiceJpBangdanBookBean voice : bookList) {
                    if (TextUtils.isEmpty(voice.getBookId())) {
                        continue;
                    }
                    if (voice.getBookId().equals(iVoiceBookService.getPlayingBookId())) {
                        voice.setPlay(isPlaying);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void audioPlay() {
        setPlayingState(true);
    }

    /**
     * Page code 12020, matching the event logged on open and the source code the adapter passes to
     * the detail screen.
     */
    @Override
    public String getPft() {
        return "12020";
    }
}
