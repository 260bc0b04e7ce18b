/*
 * Shows a list of books for one book id and position, fetched by VoiceDesPresenter, and mirrors
 * the playback state of the bound voice book service onto those rows. loadBooks puts the title
 * string at the head of dataList and asks the presenter for books; showBooks or showMessage then
 * switches the loading layout to content or to an error. onBookClick drives voiceBookService and
 * marks rows as loading or playing, and prepareEnd, audioPlay, audioPause and error later update
 * the same beans and refresh the adapter. initView must have run before loadBooks or showBooks,
 * since it creates dataList, the adapter and the loading layout.
 */
package com.cysanor.voicebook.voicebook.voicedetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.CommonLoadingLayout;
import com.cysanor.voicebook.common.view.RecycleViewDivider;
import com.cysanor.voicebook.player.base.BaseVoiceFragment;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.cysanor.voicebook.voicebook.voicedetail.adapter.RecAdapter;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDesContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter.VoiceDesPresenter;

import java.util.ArrayList;
import java.util.List;

public class VoiceDesFragment extends BaseVoiceFragment implements VoiceItemTitleClickManager.VoiceItemTitleClickListener,
        RecAdapter.OnItemClickListener, VoiceDesContract.View {
    private static final String TAG = "VoiceDesFragment";

    RecyclerView recyclerView;
    CommonLoadingLayout loadingLayout;
    private RecAdapter adapter;

    /**
     * Mixed list: the book title String added by loadBooks, followed by VoiceJpBangdanBookBean
     * rows from showBooks; every loop below filters with instanceof so the title entry is skipped.
     */
    private List<Object> dataList;
    private String bookId;
    /**
     * Time of the last accepted onBookClick, the reference point for the 500 ms debounce.
     */
    private long lastClickTime;
    /**
     * Beans marked as the current book by onBookClick or refreshPlayState, so prepareEnd and error
     * can reset just those rows without scanning dataList.
     */
    private List<VoiceJpBangdanBookBean> playingBooks = new ArrayList<>();
    /**
     * Stored together with bookId so the retry click can repeat the same presenter request.
     */
    private int position;
    private String bookTitle;

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_voice_des_layout;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void serviceConnected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered with the manager only between onResume and onPause, so it
        // gets no title-click callbacks while paused.
        VoiceItemTitleClickManager.getInstance().add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceItemTitleClickManager.getInstance().remove(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        initViews();
        initList();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_voice_detail_des);
        loadingLayout = (CommonLoadingLayout) rootView.findViewById(R.id.loading_layout);
    }

    /**
     * Requires rootView lookups from initViews first, since it uses recyclerView and loadingLayout
     * directly.
     */
    private void initList() {
        dataList = new ArrayList<>();
        adapter = new RecAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecycleViewDivider divider = new RecycleViewDivider(getActivity(), 1,
                3, Color.parseColor("#EEEEEE"), false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // Tapping the error or empty state repeats the request with the bookId and position saved
        // by loadBooks; before loadBooks has run they are still null and 0.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                ((VoiceDesPresenter) presenter).loadCategoryBooks(bookId, position);
            }
        });
        // The list starts in the loading state until showBooks or showMessage replaces it.
        loadingLayout.showLoading();
    }

    /**
     * Must be called after initView, because dataList is created there.
     */
    public void loadBooks(String bookId, int position, String bookTitle) {
        this.bookId = bookId;
        this.position = position;
        this.bookTitle = bookTitle;
        // The title goes in first so the books from showBooks follow it; each call adds the title
        // again without clearing the list.
        dataList.add(bookTitle);
        ((VoiceDesPresenter) presenter).loadCategoryBooks(bookId, position);
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12104", "1-1", "");
    }

    /**
     * Only switches the loading layout to the network-error picture and text; the null check lets
     * it run before initView.
     */
    public void bindVoiceService() {
        if (loadingLayout != null) {
            loadingLayout.showLoadStateImageAndText(R.drawable.icon_net_error, "网络好像不给力啊~");
        }
    }

    /**
     * Protected, so a subclass can override it to supply a different VoiceDesPresenter.
     */
    protected VoiceDesPresenter createPresenter() {
        return new VoiceDesPresenter(this);
    }

    @Override
    public void showBooks(List<VoiceJpBangdanBookBean> list) {
        // Appends after the title, then syncs the play flags with the service before the content
        // view is shown.
        dataList.addAll(list);
        refreshPlayState();
        loadingLayout.showCustomView();
    }

    @Override
    public void showMessage(String message) {
        // Besides the toast, the loading layout switches to its network-error state so the retry
        // click becomes available.
        ToastUtil.showShort(message);
        if (loadingLayout != null) {
            loadingLayout.showLoadStateImageAndText(R.drawable.icon_net_error, "请检查网络");
        }
    }


    @Override
    public void onItemClick(VoiceJpBangdanBookBean bookBean, int pos) {

        // Opens the detail screen of the tapped book, passing the same "12104" value used in this
        // fragment's log events.
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12104", "1-2", "");
        startActivity(VoiceDetailActivity.createIntent(getActivity(), bookBean.getBookId(), "12104"));
    }

    public void scrollToPosition(int index) {
        // Does nothing until initViews has looked up the recycler view.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void onBookClick(VoiceJpBangdanBookBean bookBean, String extra, boolean isLoading) {
        // ignore clicks within 500 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        // Updated only for accepted clicks: with clicks at 1000, 1300 and 1600 ms, the second is
        // dropped and the third passes, because it is measured from 1000.
        lastClickTime = System.currentTimeMillis();
        // When isLoading is false the click proceeds only if the service is already playing; if
        // isPlaying throws, the exception is printed and handling continues.
        if (!isLoading) {
            try {
                if (!voiceBookService.isPlaying()) {
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Rebuilt below from the rows whose id matches the clicked book.
        playingBooks.clear();
        try {
            // If this same book is playing it is paused; if a different book is playing, or
            // nothing is, the clicked book is started.
            if (voiceBookService.isPlaying()) {
                if (voiceBookService.getPlayingBookId().equals(bookBean.getBookId())) {
                    voiceBookService.pause();
                } else {
                    voiceBookService.playBook(bookBean.getBookId(), bookBean.getBookName(), bookBean.getImgUrl(), bookBean.getBookStatus());
                }
            } else {
                voiceBookService.playBook(bookBean.getBookId(), bookBean.getBookName(), bookBean.getImgUrl(), bookBean.getBookStatus());
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        // Rows of the clicked book get both loading and play set to isLoading and are collected
        // into playingBooks; every other book row is cleared.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Object item = dataList.get(i);
                if (item instanceof VoiceJpBangdanBookBean) {
                    VoiceJpBangdanBookBean bean = (VoiceJpBangdanBookBean) item;
                    if (bean.getBookId().equals(bookBean.getBookId())) {
                        bean.setLoading(isLoading);
                        bean.setPlay(isLoading);
                        playingBooks.add(bean);
                    } else {
                        bean.setPlay(false);
                        bean.setLoading(false);
                    }
                }
            }
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void prepareEnd(String bookId) {
        // Only the rows collected in playingBooks lose their loading flag; their play flag stays
        // as onBookClick left it.
        if (playingBooks.size() > 0) {
            for (int i = 0; i < playingBooks.size(); i++) {
                VoiceJpBangdanBookBean bean = playingBooks.get(i);
                bean.setLoading(false);
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void audioPlay() {
        // Sets play on rows whose id equals the service's playing book id and leaves all other
        // rows unchanged; a RemoteException only skips that row.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof VoiceJpBangdanBookBean) {
                VoiceJpBangdanBookBean bookBean = (VoiceJpBangdanBookBean) dataList.get(i);
                if (bookBean != null) {
                    try {
                        if (bookBean.getBookId().equals(voiceBookService.getPlayingBookId())) {
                            bookBean.setPlay(true);
                        }
                    }catch (RemoteException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void audioPause() {
        // Clears play and loading on every book row, not just the ones in playingBooks.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Object item = dataList.get(i);
                if (item instanceof VoiceJpBangdanBookBean) {
                    VoiceJpBangdanBookBean bean = (VoiceJpBangdanBookBean) item;
                    bean.setPlay(false);
                    bean.setLoading(false);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void error() {
        // Resets both flags on the rows in playingBooks, but the list itself is kept.
        if (playingBooks.size() > 0) {
            for (int i = 0; i < playingBooks.size(); i++) {
                VoiceJpBangdanBookBean bean = playingBooks.get(i);
                bean.setPlay(false);
                bean.setLoading(false);
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMoreClick(int moreId, int parentId, int position, String bookId) {

    }

    @Override
    public void onIconClick(int cardId, int action, String extra, int x, int y) {

    }

    @Override
    public void onFlagChanged(boolean refresh) {

    }

    @Override
    public void onPositionClick(int index) {

    }

    /**
     * Without a bound service nothing happens. While playing, the row with the service's book id
     * gets play set, loading cleared and is appended to playingBooks, and every other row is
     * cleared; when not playing, every row is cleared.
     */
    public void refreshPlayState() {
        if (voiceBookService == null) return;
        try {
            if (voiceBookService.isPlaying()) {
                String bookId = voiceBookService.getPlayingBookId();
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if (item instanceof VoiceJpBangdanBookBean) {
                            VoiceJpBangdanBookBean bean = (VoiceJpBangdanBookBean) item;
                            if (bean.getBookId().equals(bookId)) {
                                bean.setLoading(false);
                                bean.setPlay(true);
                                // Appends without clearing playingBooks first, so repeated calls
                                // can add the same bean again; prepareEnd and error then just
                                // reset it more than once.
                                playingBooks.add(bean);
                            } else {
                                bean.setPlay(false);
                                bean.setLoading(false);
                            }
                        }
                    }
                }
            } else {
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if (item instanceof VoiceJpBangdanBookBean) {
                            VoiceJpBangdanBookBean bean = (VoiceJpBangdanBookBean) item;
                            bean.setPlay(false);
                            bean.setLoading(false);
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches this fragment as click listener, then empties and drops the list and the
        // adapter before the base class tears down the view.
        if (adapter != null){
            adapter.setOnItemClickListener(null);
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        super.onDestroyView();
    }
}
