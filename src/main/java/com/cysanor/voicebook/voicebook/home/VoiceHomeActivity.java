/*
 * The audiobook home screen: it shows home sections from VoiceHomePresenter in a RecyclerView,
 * with pull-to-refresh and an empty view that retries on tap. The presenter answers through the
 * IVoiceView callbacks (showHomeItems, showJpBangdan, showError). Section clicks arrive as
 * VoiceItemTitleClickListener events, registered with the shared VoiceItemTitleClickManager from
 * initData until onDestroy. Playback runs through iVoiceBookService from BaseVoiceActivity: the
 * first load waits for the service to connect, and player callbacks set play and loading flags on
 * book beans before redrawing. The items list is shared state: the adapter holds the same
 * instance, and several handlers change it in place.
 */
package com.cysanor.voicebook.voicebook.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.EmptyView;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.common.view.VpSwipeRefreshLayout;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.voicebook.classify.VoiceClassifyActivity;
import com.cysanor.voicebook.voicebook.home.adapter.VoiceHomeAdapter;
import com.cysanor.voicebook.voicebook.home.bean.JpLimitFreeBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.JpSpecialBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;
import com.cysanor.voicebook.voicebook.home.presenter.VoiceHomePresenter;
import com.cysanor.voicebook.voicebook.home.view.IVoiceView;
import com.cysanor.voicebook.voicebook.more.VoiceMoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceHomeActivity extends BaseVoiceActivity implements VoiceItemTitleClickManager.VoiceItemTitleClickListener, IVoiceView {

    /**
     * Intent extra key for the page that opened this screen. Its value is logged with event 12001
     * in initData.
     */
    public static String EXTRA_SOURCE_PAGE = "source_page_number";

    TitleBarView titleBar;

    RecyclerView recyclerView;

    VpSwipeRefreshLayout swipeRefreshLayout;

    EmptyView emptyView;


    /**
     * Null until the first non-empty load. The adapter receives this same instance, so each
     * in-place change needs a matching notify call.
     */
    private List<VoiceHomeBean.VoiceHomeItem> items;


    private VoiceHomeAdapter adapter;

    private String sourcePage;

    /**
     * Index of the section whose "more" request is pending; showJpBangdan writes the response into
     * items at this index.
     */
    private int requestPosition;

    /**
     * Blocks overlapping "more" requests. onMoreClick sets it, and showJpBangdan or showError with
     * type 3 or 4 clears it.
     */
    private boolean requesting = false;

    /**
     * Every bean, across all sections, whose id matches the last clicked book, so prepareEnd and
     * error can reset their flags without scanning the sections again.
     */
    private List<VoiceJpBangdanBookBean> selectedBooks = new ArrayList<>();

    @Override
    public BasePresenter onCreatePresenter() {
        return newVoicePresenter();
    }

    public static Intent createIntent(Context context, String sourcIcePage) {
        Intent intent = new Intent(context, VoiceHomeActivity.class);
        intent.putExtra(EXTRA_SOURCE_PAGE, sourcIcePage);
        return intent;
    }


    @Override
    public int getLayout() {
        return R.layout.activity_voice_home;
    }

    public VoiceHomePresenter newVoicePresenter() {
        return new VoiceHomePresenter(this);
    }

    @Override
    public void initData() {
        // Must run first, because every later step uses the bound views.
        bindViews();
        sourcePage = getIntent().getStringExtra(EXTRA_SOURCE_PAGE);
        StaticsLogService.getInstance().logEventWithMsg("", "12001", "", sourcePage);
        setupTitleBar();
        // Paired with remove in onDestroy, so the shared manager stops delivering clicks once this
        // activity is destroyed.
        VoiceItemTitleClickManager.getInstance().add(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VoiceHomePresenter) mPresenter).loadHome();
            }
        });
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked(EmptyView.EmptyViewType type) {
                swipeRefreshLayout.setRefreshing(true);
                ((VoiceHomePresenter) mPresenter).loadHome();
            }
        });
        // Measuring first lets the refresh spinner show before the first layout pass; the load it
        // stands for starts later, in serviceConnected.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 30 off-screen rows built, so scrolling back does not rebind the heavier
        // section views.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new VoiceHomeAdapter(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                int itemPosition = parent.getChildAdapterPosition(view);
                // No bottom gap for the first row or the last two; other rows get
                // board_space_height. For example, with 6 rows, positions 1 to 3 get the gap and
                // positions 0, 4 and 5 do not. The last row is the placeholder that showHomeItems
                // appends.
                if (itemPosition == 0 || adapter.getItemCount() - 1 == itemPosition || adapter.getItemCount() - 2 == itemPosition) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = CommonApp.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.board_space_height);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        titleBar = (TitleBarView) findViewById(R.id.index_title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_voice_list);
        swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
    }


    @Override
    protected void onDestroy() {
        VoiceItemTitleClickManager.getInstance().remove(this);
        super.onDestroy();
    }

    public void showEmptyView(int type) {
        // Shown only when nothing has loaded yet. Types 2 and 4 mean no data and any other type a
        // network error; for example showError(3, ...) on an empty screen shows NET_ERR.
        if (items == null || items.size() == 0) {
            emptyView.showType((type == 2 || type == 4) ? EmptyView.EmptyViewType.NO_DATA : EmptyView.EmptyViewType.NET_ERR);
        }
    }

    private void setupTitleBar() {
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRight2TextAndColor(R.string.txt_classify, 1);
        titleBar.showSearchHint("", false);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onTitleClick() {
                StaticsLogService.getInstance().logSimpleEvent("12002", "");
                // Tapping the title's search hint opens search through the app-level callback
                // rather than a direct Intent.
                CommonApp.getInstance().getCallBack().startSearchActivity(VoiceHomeActivity.this);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightSecondClick() {
                StaticsLogService.getInstance().logSimpleEvent("12003", "");
                Intent intent = new Intent(VoiceHomeActivity.this, VoiceClassifyActivity.class);
                startActivity(intent);

            }
        });
    }


    @Override
    protected void serviceConnected() {
        ((VoiceHomePresenter) mPresenter).loadHome();
    }

    @Override
    public void showHomeItems(List<VoiceHomeBean.VoiceHomeItem> items) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty response leaves the field unchanged, so a list already on screen stays visible
        // and the empty view appears only if nothing was loaded before.
        if (items == null || items.size() == 0) {
            showEmptyView(2);
            return;
        }
        this.items = items;
        // Marks the playing book before the placeholder is added, so the presenter only walks real
        // sections.
        onFlagChanged(false);
        // placeholder item appended at the bottom of the list
        VoiceHomeBean.VoiceHomeItem shadowItem = new VoiceHomeBean.VoiceHomeItem();
        // Type -1 marks the bottom placeholder, which is the last row the item decoration leaves
        // without a gap.
        shadowItem.setType(-1);
        this.items.add(shadowItem);
        adapter.setItems(this.items);
    }

    @Override
    public void onFlagChanged(boolean pause) {
        try {
            ((VoiceHomePresenter) mPresenter).updatePlayState(items, iVoiceBookService == null ? "" : iVoiceBookService.getPlayingBookId(), iVoiceBookService == null ? false : iVoiceBookService.isPlaying(), pause);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionClick(int position) {
        String  networkType = AndroidUtils.getNetworkType();
        // Offline, the clicked section is removed locally, and only when the index is inside the
        // list. Online, the whole home is reloaded instead.
        if (networkType.equals("none") || networkType.equals("unknown")) {
            if (items != null && items.size() > 0 && position < items.size() && adapter != null) {
                adapter.notifyItemRemoved(position);
                items.remove(position);
            }
        } else {
            ((VoiceHomePresenter) mPresenter).loadHome();
        }
    }

    @Override
    public void showError(int type, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        // Only types 3 and 4 release the "more" request guard; other error types leave it as it
        // is.
        if (type == 3 || type == 4) {
            requesting = false;
        }
        showEmptyView(type);
    }

    @Override
    public void showJpBangdan(VoiceJpBangdan bangdan) {
        requesting = false;
        // Relies on items still holding a section at requestPosition; a reload between the request
        // and its answer changes what this index points to.
        VoiceHomeBean.VoiceHomeItem item = items.get(requestPosition);
        if (item == null || bangdan == null) {
            return;
        }
        List<VoiceJpBangdanBookBean> bookVos = bangdan.getBangdanBookVos();
        // Play flags are recomputed only while the service reports playback; otherwise the flags
        // from the response are kept.
        if (bookVos != null && bookVos.size() > 0 && iVoiceBookService != null) {
            try {
                if (iVoiceBookService.isPlaying()) {
                    for (VoiceJpBangdanBookBean bookBean : bookVos) {
                        if (iVoiceBookService.getPlayingBookId().equals(bookBean.getBookId())) {
                            bookBean.setPlay(true);
                        } else {
                            bookBean.setPlay(false);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Swaps in the new book list and redraws just that section's row.
        item.setJpBangdan(bangdan);
        adapter.notifyItemChanged(requestPosition);
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public IVoiceBookService getBookService() {
        return iVoiceBookService;
    }

    @Override
    public void onIconClick(int itemType, int topicId, String title, int position, int iconPosition) {
        StaticsLogService.getInstance().logEventWithMsg("" + position, "12005", "1-1", title);
        VoiceMoreActivity.start(this, itemType, topicId, title, iconPosition);
    }

    @Override
    public synchronized void onMoreClick(int topicType, int topicId, int position, String moreName) {
        // The synchronized method plus this flag let only one "more" request run at a time; a
        // second tap while it waits shows a toast instead.
        if (!requesting) {
            StaticsLogService.getInstance().logEventWithMsg("" + position, "12005", "1-2", moreName);
            requestPosition = position;
            ((VoiceHomePresenter) mPresenter).loadItemChange(topicType, topicId);
            requesting = true;
        } else {
            ToastUtil.showShort("正在请求...");
        }
    }

    @Override
    public void onBookClick(VoiceJpBangdanBookBean bean, String language, boolean play) {
        try {
            // When the user taps to pause but nothing is playing, playback is still being
            // prepared, so the tap is ignored. A RemoteException skips this check and continues.
            if (!play && !iVoiceBookService.isPlaying()) {
                ToastUtil.showShort("正在准备播放...");
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Rebuilt on every click, so it holds only the beans of the book just tapped.
        selectedBooks.clear();
        // Starts or pauses playback before the list flags are updated.
        reportPlayStatus(bean);
        // Sections of types 1, 4 and 5 keep their books in different fields; other types,
        // including the placeholder, are skipped. The same book can appear in several sections,
        // and each matching bean is collected: a book listed in a type-1 and a type-4 section adds
        // two beans.
        for (VoiceHomeBean.VoiceHomeItem item : items) {
            List<VoiceJpBangdanBookBean> vos = null;
            if (item != null && item.getType() == 1) {
                VoiceJpBangdan bd = item.getJpBangdan();
                if (bd != null) {
                    vos = bd.getBangdanBookVos();
                }
            } else if (item != null && item.getType() == 4) {
                JpLimitFreeBangdanVOBean bd = item.getJpLimitFreeBangdanVO();
                if (bd != null) {
                    vos = bd.getJpBangdanBooks();
                }
            } else if (item != null && item.getType() == 5) {
                JpSpecialBangdanVOBean bd = item.getJpSpecialBangdanVO();
                if (bd != null) {
                    vos = bd.getJpBangdanBooks();
                }
            }

            if (vos != null && vos.size() > 0) {
                for (VoiceJpBangdanBookBean bean1 : vos) {
                    if (!bean1.getBookId().equals(bean.getBookId())) {
                        bean1.setPlay(false);
                        bean1.setLoading(false);
                    } else {
                        LogUtil.e("遍历集合", "遍历集合bookId一样的几次");
                        bean1.setLoading(play);
                        bean1.setPlay(play);
                        selectedBooks.add(bean1);
                    }
                }
            }
        }
        refreshList();
    }

    private void reportPlayStatus(VoiceJpBangdanBookBean bean) {
        // "1" is reported when pausing the book that is playing, "0" when starting a book. If a
        // different book is playing, playBook switches to the tapped one.
        String playStatus = "1";
        try {
            if (iVoiceBookService.isPlaying()) {
                if (iVoiceBookService.getPlayingBookId().equals(bean.getBookId())) {
                    playStatus = "1";
                    iVoiceBookService.pause();
                } else {
                    playStatus = "0";
                    iVoiceBookService.playBook(bean.getBookId(), bean.getBookName(), bean.getImgUrl(), bean.getBookStatus());
                }
            } else {
                playStatus = "0";
                iVoiceBookService.playBook(bean.getBookId(), bean.getBookName(), bean.getImgUrl(), bean.getBookStatus());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (bean != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("playstatus", playStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Logs event 12006 with the book id, its list name and a JSON body such as
            // {"playstatus":"0"}.
            StaticsLogService.getInstance().logVoiceEvent(bean.getBookId(), "12006", "", bean.getBangDanName(), object.toString());
        }
    }

    @Override
    public void prepareEnd(String language) {
        // Preparation has finished, so the loading spinner is cleared on the selected beans; their
        // play flag stays as onBookClick set it.
        if (selectedBooks.size() > 0) {
            for (int i = 0; i < selectedBooks.size(); i++) {
                selectedBooks.get(i).setLoading(false);
            }
            refreshList();
        }
    }

    @Override
    public void audioPause() {
        ((VoiceHomePresenter) mPresenter).updateBookPlayState(items, false);
    }

    @Override
    public void playEnd() {
        // The end of playback is shown the same way as a pause.
        audioPause();
    }

    @Override
    public void audioPlay() {
        ((VoiceHomePresenter) mPresenter).updateBookPlayState(items, true);
    }

    @Override
    public void error() {
        // A playback failure clears both the play and loading flags on the selected beans.
        if (selectedBooks.size() > 0) {
            for (int i = 0; i < selectedBooks.size(); i++) {
                selectedBooks.get(i).setPlay(false);
                selectedBooks.get(i).setLoading(false);
            }
            refreshList();
        }
    }


    @Override
    public String getPft() {
        // The same page code that initData logs when this screen opens.
        return "12001";
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }
}
