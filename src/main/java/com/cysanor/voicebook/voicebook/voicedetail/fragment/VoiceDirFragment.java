/*
 * Shows the chapter list of one book page by page through VoiceDirPresenter and forwards chapter
 * taps to the hosting VoiceDetailActivity. setBookInfo stores the book fields and requests the
 * first page; showChapters replaces the list with that page, and later pages requested by
 * load-more, getChapter or locateTarget arrive in showChapterPage and are appended. When a target
 * chapter id is set, locateTarget keeps requesting pages and counting chapters until that id
 * appears, then scrolls to it, possibly after one prefetched page. The host must be a
 * VoiceDetailActivity, and the views and list exist only between initView and onDestroyView.
 */
package com.cysanor.voicebook.voicebook.voicedetail.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.BaseEasyAdapter;
import com.cysanor.voicebook.common.base.BaseFragment;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.CommonLoadingLayout;
import com.cysanor.voicebook.common.view.EasyRecyclerView;
import com.cysanor.voicebook.voicebook.batchdownload.activity.VoiceBatchDownloadActivity;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.cysanor.voicebook.voicebook.voicedetail.adapter.DirAdapter;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterPageInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDirContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter.VoiceDirPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter directory of one book, loaded page by page. Can auto-scroll to the chapter set by
 * setPlayState.
 */
public class VoiceDirFragment extends BaseFragment implements View.OnClickListener, BaseEasyAdapter.OnCoverItemClickListener, BaseEasyAdapter.OnItemNetClickListner, EasyRecyclerView.OnRecyclerRefreshListener, VoiceDirContract.View {

    /**
     * All chapters loaded so far, in page order; the indexes given to onItemClick, onCoverClick,
     * getChapter and updatePlayingItem are read straight from this list.
     */
    private List<ChapterInfo> chapters;
    private DirAdapter adapter;

    EasyRecyclerView recyclerView;
    TextView countView;
    TextView downloadView;
    CommonLoadingLayout loadingLayout;

    private String bookId;
    private String bookName;
    private String coverUrl;//书籍封面
    private int status;
    private int payType;
    private int chapterTotal;
    private int trialCount;//试听集数
    private int freeCount;//免费集数
    private int firstIndex;
    private int lastIndex;
    /**
     * Only the first request and the state retry use pageNo; later pages take their index from
     * recyclerView.getPageIndex(), which setPageInfo refreshes from each response.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private VoiceDetailActivity detailActivity;

    private boolean gridMode = false;

    /**
     * Set once locateTarget has scrolled to the target; from then on, arriving pages no longer
     * trigger locating.
     */
    private boolean scrolled = false;

    // 需要定位歌曲id
    private int targetChapterId;

    // 已经加载的资源数
    private int loadedCount = 0;


    /**
     * True once the target id has been met; from then on loadedCount stops growing.
     */
    private boolean targetFound = false;

    /**
     * Allows at most one extra page to be fetched after the target is found, before the scroll
     * happens.
     */
    private boolean prefetchPending = true;

    /**
     * Set by setBookInfo; when false, showChapters does not start the search on the first page.
     */
    private boolean scrollToTarget = false;

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        detailActivity = (VoiceDetailActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_voice_dir_layout;
    }

    @Override
    protected void initView() {
        initViews();
        initList();
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.rv_voice_detail_dir);
        countView = (TextView) rootView.findViewById(R.id.tv_voice_detail_dir_count);
        downloadView = (TextView) rootView.findViewById(R.id.tv_voice_detail_dir_download);
        loadingLayout = (CommonLoadingLayout) rootView.findViewById(R.id.loading_layout);
        downloadView.setOnClickListener(this);
    }

    private void initList() {
        chapters = new ArrayList<>();
        adapter = new DirAdapter(getActivity(), chapters);
        // Before setPlayState runs, the adapter gets the default target id 0.
        adapter.setPlayingState(gridMode, targetChapterId);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnabled(false);//设置不能刷新
        recyclerView.getmRv_recycler().setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnRecyclerRefreshListener(this);
        adapter.setOnItemClickListener((BaseEasyAdapter.OnItemClickListener) this);
        adapter.setOnCoverItemClickListener((BaseEasyAdapter.OnCoverItemClickListener) this);
        // Retry re-requests page pageNo with the stored bookId, which is null until setBookInfo
        // has run.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                ((VoiceDirPresenter) presenter).loadChapters(bookId, pageNo, pageSize);
            }
        });
        loadingLayout.showLoading();
    }

    /**
     * Needs the presenter from the base class. scrollToTarget is assigned before the request is
     * sent, so showChapters sees it when the first page arrives.
     */
    public void setBookInfo(String bookId, String bookName, String coverUrl, int status, int payType, int total, int trialCount, int freeCount, boolean scrollToTarget) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.coverUrl = coverUrl;
        this.status = status;
        this.payType = payType;
        this.chapterTotal = total;
        this.trialCount = trialCount;
        this.freeCount = freeCount;
        this.scrollToTarget = scrollToTarget;
        ((VoiceDirPresenter) presenter).loadChapters(bookId, pageNo, pageSize);
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12104", "2-1", "");
    }

    @Override
    public void onRefresh() {

    }

    public void setIndexRange(int first, int last) {
        this.firstIndex = first;
        this.lastIndex = last;
    }

    public void unlockPaidChapters() {
        if (chapters == null || chapters.size() == 0) return;
        for (ChapterInfo chapter : chapters) {
            // Every chapter whose pay status is neither 0 nor 1 is changed to 1; chapters already
            // at 0 or 1 are left alone.
            if (chapter.getPayStatus() != 1 && chapter.getPayStatus() != 0) {
                chapter.setPayStatus(1);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the target and pushes it to the adapter if one exists; if called before initView,
     * initList applies the stored values later.
     */
    public void setPlayState(boolean isGridMode, int chapterId) {
        this.targetChapterId = chapterId;
        this.gridMode = isGridMode;
        if (adapter != null) {
            adapter.setPlayingState(isGridMode, chapterId);
        }
    }

    public int getTargetChapterId() {
        return targetChapterId;
    }

    /**
     * -1 means no row for that argument; any other index must lie within chapters. The previous
     * row only has its loading flag cleared.
     */
    public void updatePlayingItem(boolean loading, int index, int preIndex) {
        if (adapter != null) {
            if (index != -1) {
                ChapterInfo chapterInfo = chapters.get(index);
                chapterInfo.setLoading(loading);
            }
            if (preIndex != -1) {
                ChapterInfo chapterInfo = chapters.get(preIndex);
                chapterInfo.setLoading(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public ChapterInfo getChapter(int index) {
        // reaching the last loaded chapter triggers loading the next page
        if (chapters != null && presenter != null && chapters.size() - 1 == index) {
            recyclerView.startLoadMore();
            ((VoiceDirPresenter) presenter).reloadChapters(bookId, Integer.parseInt(recyclerView.getPageIndex()), pageSize);
        }
        // Throws IndexOutOfBoundsException when index lies outside the chapters loaded so far.
        return chapters.get(index);
    }

    public void showNetError() {
        if (loadingLayout != null) {
            loadingLayout.showLoadStateImageAndText(R.drawable.icon_net_error, "网络好像不给力啊~");
        }
    }

    /**
     * Walks a freshly loaded page, counting chapters into loadedCount until the target id is met,
     * so loadedCount - 1 is the target's index in chapters. Example with 20-item pages: the target
     * is the 3rd chapter of page 2, so loadedCount goes to 20 and then 23; (23 - 1) % 20 = 2,
     * which is at most 10, so one more page is fetched and the scroll to index 22 happens when it
     * arrives. Had it been the 15th, 14 > 10 and the scroll would be immediate.
     */
    private void locateTarget(List<ChapterInfo> filterList) {

        // 尚未定位位置，并且加载章节为空时，直接返回
        if (targetFound == false && filterList.size() == 0) {
            return;
        }
        for (ChapterInfo info : filterList) {
            if (!targetFound) {
                ++loadedCount;
            }
            if (info.getId() == targetChapterId) {
                targetFound = true;
                break;
            }
        }

        // 未找到播放资源，加载下一页章节
        if (!targetFound) {
            recyclerView.startLoadMore();
            ((VoiceDirPresenter) presenter).reloadChapters(bookId, Integer.parseInt(recyclerView.getPageIndex()), pageSize);
        }

        // 找到播放资源，页面滚动
        if (targetFound) {
            // 列表数据填充满，且当前定位在列表中偏上的位置，预加载下一页，可能不准确
            if (filterList.size() == pageSize && (loadedCount - 1) % 20 <= 10 && prefetchPending == true) {
                // prefetchPending is cleared, so when the prefetched page reaches this method
                // again it takes the scroll branch instead of fetching another page.
                recyclerView.startLoadMore();
                ((VoiceDirPresenter) presenter).reloadChapters(bookId, Integer.parseInt(recyclerView.getPageIndex()), pageSize);
                prefetchPending = false;
            } else {
                // Both scroll calls aim at index loadedCount - 1; scrolled then stops
                // showChapterPage from calling this method again.
                recyclerView.scrollToItem(loadedCount - 1);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getmRv_recycler().getLayoutManager();
                layoutManager.scrollToPositionWithOffset(loadedCount - 1, 0);
                scrolled = true;
            }
        }

        // The list is refreshed whether or not a scroll or request happened.
        adapter.notifyDataSetChanged();
    }

    protected VoiceDirPresenter createPresenter() {
        return new VoiceDirPresenter(this);
    }

    @Override
    public void showChapters(ChapterPageInfo data) {
        // A null response only shows the no-more footer; the loading layout is left as it was.
        if (data == null) {
            recyclerView.showNoMore();//显示没有更多视图
            return;
        }
        if (data.getDataList() == null || data.getDataList().size() == 0) {
            loadingLayout.showEmptyImageAndText(R.drawable.icon_empty_data, "内容正在建设中...");
        } else {
            loadingLayout.showCustomView();
        }
        // Records the total page count and the current page; when they are equal the footer shows
        // that nothing more can be loaded.
        recyclerView.setPageInfo(String.valueOf(data.getPages()), String.valueOf(data.getPageNo()));
        if (data.getPageNo() == data.getPages()) {
            recyclerView.showNoMore();//显示没有更多视图
        }
        adapter.setCoverUrl(coverUrl);
        // Replaces instead of appending, so a retry or a second setBookInfo restarts the list from
        // this page.
        chapters.clear();
        if (data.getDataList() != null) chapters.addAll(data.getDataList());
        adapter.onDataLoaded(chapters, recyclerView.hasMoreData());
        adapter.notifyDataSetChanged();
        // Shows the total from the response through the format string, then reveals the batch
        // download button.
        countView.setText(String.format(getString(R.string.txt_has_download_count), data.getTotal()));
        downloadView.setVisibility(View.VISIBLE);
        // Only with scrollToTarget set and no scroll done yet does the first page start the search
        // for targetChapterId.
        if (scrolled == false && scrollToTarget == true && data.getDataList() != null) {
            locateTarget(data.getDataList());
        }
    }

    @Override
    public void showChapterPage(ChapterPageInfo data) {
        // A null page or list ends paging: the adapter gets no data, the load-more state is
        // finished and the footer shows no more.
        if (data == null || data.getDataList() == null) {
            adapter.onDataLoaded(null, false);//显示没有更多视图
            recyclerView.finishLoadMore();
            recyclerView.showNoMore();
            return;
        }
        recyclerView.setPageInfo(String.valueOf(data.getPages()), String.valueOf(data.getPageNo()));
        if (data.getPageNo() == data.getPages()) {
            recyclerView.showNoMore();//显示没有更多视图
        }
        // Appended, so indexes of earlier pages stay valid; unlike showChapters, locating here
        // does not check scrollToTarget.
        chapters.addAll(data.getDataList());
        adapter.onDataLoaded(data.getDataList(), recyclerView.hasMoreData());
        recyclerView.finishLoadMore();
        if (scrolled == false) {
            locateTarget(data.getDataList());
        }
    }

    @Override
    public void showMessage(String message) {
        if (loadingLayout != null) {
            loadingLayout.showLoadStateImageAndText(R.drawable.icon_net_error, "请检查网络");
        }
        ToastUtil.showShort(message);
    }

    @Override
    public void showChapterError(String message) {
        // Leaves the loaded chapters in place and only switches the footer to its LOADING_LOSER
        // state.
        adapter.setFooterState(BaseEasyAdapter.FooterState.LOADING_LOSER);
        adapter.notifyDataSetChanged();
        ToastUtil.showShort(message);
    }

    @Override
    public void onLoadMore() {
        // startLoadMore runs even when a load is already in progress; only the request is skipped
        // if the adapter reports loading more.
        recyclerView.startLoadMore();
        if (adapter.isLoadingMore()) return;
        ((VoiceDirPresenter) presenter).reloadChapters(bookId, Integer.parseInt(recyclerView.getPageIndex()), pageSize);
    }

    @Override
    public void onItemClick(View view, int position) {
        ChapterInfo chapter = chapters.get(position);
        if (detailActivity != null) {
            // Pay status 2 shows the pay tips instead of playing; any other value plays the
            // chapter at this position.
            if (chapter.getPayStatus() != 2) {
                detailActivity.playChapter(chapter, position);
            } else {
                detailActivity.showPayTipsLogged(position);
            }
        }
    }

    @Override
    public void onCoverClick(View view, int position) {
        ChapterInfo chapter = chapters.get(position);
        if (detailActivity != null) {
            // Same pay-status rule as onItemClick, but a tap on the cover toggles the chapter.
            if (chapter.getPayStatus() != 2) {
                detailActivity.toggleChapter(chapter, position);
            } else {
                detailActivity.showPayTipsLogged(position);
            }
        }
    }

    @Override
    public void onNetRetryClick(View view, int position) {
        ((VoiceDirPresenter) presenter).reloadChapters(bookId, Integer.parseInt(recyclerView.getPageIndex()), pageSize);
        // Re-requests the page index held by the recycler view and puts the footer back into its
        // loading state.
        adapter.showFooterLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_voice_detail_dir_download) {
            String type = AndroidUtils.getNetworkType();
            // Batch download is refused with a toast when the network type is "none" or "unknown".
            if (type.equals("none") || type.equals("unknown")) {
                ToastUtil.showShortResource(R.string.txt_no_network);
                return;
            }

            StaticsLogService.getInstance().logEventWithMsg(bookId, "12104", "2-2", "");
            startActivity(VoiceBatchDownloadActivity.Instance(getActivity(), bookId, bookName, coverUrl, status, payType, chapterTotal, freeCount, "12100"));
        }
    }

    public void scrollTo(int chapterId) {
        // The argument is passed to scrollToItem unchanged, and nothing happens before initViews.
        if (recyclerView != null)
            recyclerView.scrollToItem(chapterId);
    }

    @Override
    public void onDestroyView() {
        // Detaches the click listener, empties and drops chapters and the adapter, and releases
        // the activity reference taken in onAttach.
        if (adapter != null) {
            adapter.setOnItemClickListener((BaseEasyAdapter.OnItemClickListener) null);
        }
        if (chapters != null && adapter != null) {
            chapters.clear();
            chapters = null;
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        detailActivity = null;
        super.onDestroyView();
    }
}
