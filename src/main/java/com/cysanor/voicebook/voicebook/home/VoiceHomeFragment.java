/*
 * Shows the audiobook home channel as a vertical list of sections, filled by VoiceHomePresenter
 * through the IVoiceView callbacks and kept in step with playback read from voiceBookService.
 * initView wires pull-to-refresh, the empty-view retry and row spacing, while the first load waits
 * for serviceConnected. Book, "more" and icon taps from the row adapters arrive through
 * VoiceItemTitleClickManager. onBookClick toggles playback and flags every copy of the tapped book
 * across ranking sections, keeping those copies in playingBooks so the buffering, pause and error
 * callbacks can reset them. onMoreClick and showJpBangdan share clickedPosition and isRequesting,
 * so a section swap is written back to the row that asked for it.
 */
package com.cysanor.voicebook.voicebook.home;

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
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.EmptyView;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.common.view.VpSwipeRefreshLayout;
import com.cysanor.voicebook.player.base.BaseVoiceFragment;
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

/**
 * 听书频道
 */

public class VoiceHomeFragment extends BaseVoiceFragment implements VoiceItemTitleClickManager.VoiceItemTitleClickListener, IVoiceView {
    TitleBarView titleBar;
    RecyclerView recyclerView;
    VpSwipeRefreshLayout swipeRefreshLayout;
    EmptyView emptyView;

    private VoiceHomeAdapter adapter;
    private List<VoiceHomeBean.VoiceHomeItem> items;
    /**
     * Index in items of the section whose content onMoreClick last requested; showJpBangdan writes
     * the reply into that row.
     */
    private int clickedPosition;

    /**
     * Set when onMoreClick starts a section request. It is cleared by showJpBangdan, or by
     * showError with type 3 or 4. While it is true, onMoreClick only shows a toast.
     */
    private boolean isRequesting = false;

    @Override
    protected BasePresenter onCreatePresenter() {
        // The presenter created here is cast to VoiceHomePresenter throughout the fragment, so
        // this must keep returning that type.
        return bindVoiceService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_home;
    }

    protected VoiceHomePresenter bindVoiceService() {
        return new VoiceHomePresenter(this);
    }

    @Override
    protected void initView() {
        findViews();
        hideTitleBar();

        // Registers for clicks raised by the row adapters; onDestroy removes this registration
        // again.
        VoiceItemTitleClickManager.getInstance().add(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VoiceHomePresenter) presenter).loadHome();
            }
        });

        // Retry from the empty view turns the spinner on by hand, because setRefreshing(true) only
        // shows the indicator and does not fire onRefresh.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked(EmptyView.EmptyViewType type) {
                VoiceHomeFragment.this.swipeRefreshLayout.setRefreshing(true);
                ((VoiceHomePresenter) VoiceHomeFragment.this.presenter).loadHome();
            }
        });

        // Measures the layout before turning on the indicator for the first load. The indicator
        // stays on until showHomeItems or showError turns it off.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new VoiceHomeAdapter(getContext());
        // Adds board_space_height below every row except the first and the last two. For example,
        // with 6 items (5 sections plus the trailing placeholder), positions 1 to 3 get the gap
        // and positions 0, 4 and 5 do not.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                int posion = parent.getChildAdapterPosition(view);
                if ((posion != 0) && (adapter.getItemCount() - 1 != posion) && (adapter.getItemCount() - 2 != posion)) {
                    outRect.bottom = CommonApp.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.board_space_height);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void findViews() {
        titleBar = (TitleBarView) rootView.findViewById(R.id.index_title_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_list);
        swipeRefreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
    }


    /**
     * The first home load runs only once the voice service is bound, so the play state applied in
     * showHomeItems can read the playing book. Later loads come from refresh, retry or
     * onPositionClick.
     */
    @Override
    protected void serviceConnected() {
        ((VoiceHomePresenter) presenter).loadHome();
    }

    @Override
    public void onDestroy() {
        VoiceItemTitleClickManager.getInstance().remove(this);
        super.onDestroy();
    }


    /**
     * 显示空数据页面
     *
     * @param code
     */
    public void showEmptyState(int code) {
        // An already loaded list is left on screen; the empty view only covers a list that was
        // never filled. Codes 2 and 4 show NO_DATA and any other code shows NET_ERR. For example,
        // showHomeItems passes 2 for an empty reply.
        if (items == null || items.size() == 0) {
            emptyView.showType(code != 2 && code != 4 ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_DATA);
        }
    }

    private void hideTitleBar() {
        // 隐藏顶部的返回按钮和标题栏
        titleBar.setVisibility(View.GONE);
    }



    @Override
    public void showHomeItems(List<VoiceHomeBean.VoiceHomeItem> items) {
        // Stops the indicator before the empty check so it ends for both an empty reply and a
        // filled one.
        swipeRefreshLayout.setRefreshing(false);
        if (items == null || items.size() == 0) {
            showEmptyState(2);
            return;
        }
        // Keeps the presenter's list object itself, so the play-state update and the placeholder
        // append below change that same list.
        this.items = items;
        // 更新播放状态
        onFlagChanged(false);
        // 在末尾添加一个占位 item
        VoiceHomeBean.VoiceHomeItem fakeItem = new VoiceHomeBean.VoiceHomeItem();
        // The type -1 placeholder is appended once to each new list handed in. It is one of the
        // two trailing rows that the item decoration leaves without a bottom gap.
        fakeItem.setType(-1);
        this.items.add(fakeItem);
        adapter.setItems(this.items);

    }

    /**
     * Hands every section to the presenter with the playing book id and play flag. When the
     * service is not bound, an empty id and false are used. A RemoteException is only logged.
     */
    @Override
    public void onFlagChanged(boolean goBg) {
        try {
            ((VoiceHomePresenter) presenter).updatePlayState(items, voiceBookService == null ? "" : voiceBookService.getPlayingBookId(), voiceBookService == null ? false : voiceBookService.isPlaying(), goBg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络可用时重新加载，否则移除该位置的条目
     *
     * @param currentPosition
     */
    @Override
    public void onPositionClick(int currentPosition) {
        // When the network type is "none" or "unknown", the row at that position is dropped from
        // both the adapter and items instead of reloading. Any other network type reloads the
        // whole home list.
        String netType = AndroidUtils.getNetworkType();
        if (netType.equals("none") || netType.equals("unknown")) {
            // Ignores stale positions. For example, position 5 with 5 items removes nothing.
            if (items != null && items.size() > 0 && currentPosition < items.size()) {
                if (adapter != null) {
                    adapter.notifyItemRemoved(currentPosition);
                    items.remove(currentPosition);
                }
            }
            return;
        }
        ((VoiceHomePresenter) presenter).loadHome();
    }

    @Override
    public void showError(int type, String msg) {

        // Returns early when the views have not been looked up yet.
        if (swipeRefreshLayout == null || emptyView == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        if (type == 3 || type == 4) {
            isRequesting = false;
        }

        showEmptyState(type);
    }

    /**
     * Attaches the new ranking to the row recorded by onMoreClick. While the service reports
     * playing, it first sets the play flag only on books whose id matches the playing id. Only
     * that row is rebound.
     */
    @Override
    public void showJpBangdan(VoiceJpBangdan jpBangdan) {
        isRequesting = false;
        VoiceHomeBean.VoiceHomeItem voiceHomeItem = items.get(clickedPosition);
        if (voiceHomeItem == null || jpBangdan == null) {
            return;
        }
        List<VoiceJpBangdanBookBean> list = jpBangdan.getBangdanBookVos();

        if (list != null) {
            try {
                if (list.size() > 0 && voiceBookService != null && voiceBookService.isPlaying()) {
                    for (VoiceJpBangdanBookBean voiceJpBangdanBookBean : list) {
                        if (voiceBookService.getPlayingBookId().equals(voiceJpBangdanBookBean.getBookId())) {
                            voiceJpBangdanBookBean.setPlay(true);
                        } else {
                            voiceJpBangdanBookBean.setPlay(false);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        voiceHomeItem.setJpBangdan(jpBangdan);
        adapter.notifyItemChanged(clickedPosition);

    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public IVoiceBookService getBookService() {
        return voiceBookService;
    }

    /**
     * 更多
     *
     * @param index
     * @param type
     * @param title
     * @param count
     * @param position
     */
    @Override
    public void onIconClick(int index, int type, String title, int count, int position) {
        VoiceMoreActivity.start(getActivity(), index, type, title, position);
    }

    /**
     * Records the row before starting the request so the reply from showJpBangdan lands in the row
     * that was tapped.
     */
    @Override
    public synchronized void onMoreClick(int index, int type, int position, String tag) {

        if (!isRequesting) {
            clickedPosition = position;
            ((VoiceHomePresenter) presenter).loadItemChange(index, type);
            isRequesting = true;
        } else {
            ToastUtil.showShort("正在请求...");
        }
    }

    /**
     * The book objects flagged by the last onBookClick. There can be several, because the same
     * book may appear in more than one section. prepareEnd and error reset only these.
     */
    private List<VoiceJpBangdanBookBean> playingBooks = new ArrayList<VoiceJpBangdanBookBean>();

    /**
     * 切换播放
     *
     * @param book
     * @param tag
     * @param hintPlay 为 true 时切换为播放状态
     */
    @Override
    public void onBookClick(VoiceJpBangdanBookBean book, String tag, boolean hintPlay) {
        // A pause tap (hintPlay false) while the service is not yet playing only shows a preparing
        // toast. If that check throws, the tap still goes on to togglePlay. Then every type 1, 4
        // and 5 section is swept: books with the tapped id get loading and play set to hintPlay,
        // and all others are cleared. For example, pausing a book listed in sections 1 and 4
        // clears both copies.
        try {
            if (!hintPlay) {
                if (!voiceBookService.isPlaying()) {
                    ToastUtil.showShort("正在准备播放...");
                    return;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        playingBooks.clear();
        togglePlay(book);
        for (VoiceHomeBean.VoiceHomeItem item : items) {
            List<VoiceJpBangdanBookBean> list = null;
            if (item != null && item.getType() == 1) {
                VoiceJpBangdan jpBangdan = item.getJpBangdan();
                if (jpBangdan != null) {
                    list = jpBangdan.getBangdanBookVos();
                }
            } else if (item != null && item.getType() == 4) {
                JpLimitFreeBangdanVOBean jPLimitFreeBangdanVO = item.getJpLimitFreeBangdanVO();
                if (jPLimitFreeBangdanVO != null) {
                    list = jPLimitFreeBangdanVO.getJpBangdanBooks();
                }
            } else if (item != null && item.getType() == 5) {
                JpSpecialBangdanVOBean jpSpecialBangdanVO = item.getJpSpecialBangdanVO();
                if (jpSpecialBangdanVO != null) {
                    list = jpSpecialBangdanVO.getJpBangdanBooks();
                }
            }

            if (list != null && list.size() > 0) {
                for (VoiceJpBangdanBookBean voiceJpBangdanBookBean : list) {
                    if (voiceJpBangdanBookBean.getBookId().equals(book.getBookId())) {
                        LogUtil.e("遍历集合", "遍历集合bookId一样的几次");
                        voiceJpBangdanBookBean.setLoading(hintPlay);
                        voiceJpBangdanBookBean.setPlay(hintPlay);
                        playingBooks.add(voiceJpBangdanBookBean);
                    } else {
                        voiceJpBangdanBookBean.setPlay(false);
                        voiceJpBangdanBookBean.setLoading(false);
                    }
                }
            }

        }
        refreshList();

    }

    /**
     * Pauses if the tapped book is the one playing. Otherwise, whether or not something is
     * playing, it starts the tapped book with playBook.
     */
    private void togglePlay(VoiceJpBangdanBookBean book) {
        try {
            if (voiceBookService.isPlaying()) {  //播放状态
                if (voiceBookService.getPlayingBookId().equals(book.getBookId())) {
                    voiceBookService.pause();
                } else {
                    voiceBookService.playBook(book.getBookId(), book.getBookName(), book.getImgUrl(), book.getBookStatus());
                }
            } else {
                voiceBookService.playBook(book.getBookId(), book.getBookName(), book.getImgUrl(), book.getBookStatus());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports that the view is not finishing.
     */
    @Override
    public boolean isFinishing() {
        return false;
    }

    /**
     * Buffering finished: clears only the loading spinner on the flagged books and leaves their
     * play flags as they are.
     */
    @Override
    public void prepareEnd(String loading) {
        //（网络的缓冲监听）
        if (playingBooks.size() > 0) {
            for (int i = 0; i < playingBooks.size(); i++) {
                playingBooks.get(i).setLoading(false);
            }
            refreshList();
        }
    }

    /**
     * The presenter resets the play flags across all sections. playEnd reuses this path.
     */
    @Override
    public void audioPause() {
        ((VoiceHomePresenter) presenter).updateBookPlayState(items, false);
    }

    @Override
    public void playEnd() {
        audioPause();
    }

    @Override
    public void audioPlay() {
        ((VoiceHomePresenter) presenter).updateBookPlayState(items, true);
    }

    /**
     * On a playback error, both flags are cleared on the flagged books and the list is redrawn.
     */
    @Override
    public void error() {
        if (playingBooks.size() > 0) {
            for (int i = 0; i < playingBooks.size(); i++) {
                playingBooks.get(i).setPlay(false);
                playingBooks.get(i).setLoading(false);
            }
            refreshList();
        }
    }
}
