/*
 * Runs the rankings tab: classifications across the top, the rankings of the chosen one on the
 * left, and a paged list of the chosen ranking's books. onCreate registers rankingsListener, and
 * initViews builds the adapters and requests classifications. onClassificationsLoaded calls
 * selectTitle, which fills the left list and calls selectItem to reset paging and request page 1;
 * onListLoaded then fills or extends the books. The listener lives until onDestroy, so callbacks
 * first check the adapters that onDestroyView nulls.
 */
package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.bytedance.bdtracker.RankingsRepository;
import com.ixneren.reader.index.adapter.BookRankingsAdapter;
import com.ixneren.reader.index.adapter.BookRankingsLeftAdapter;
import com.ixneren.reader.index.adapter.TitleClassificationAdapter;
import com.ixneren.reader.index.entity.BookRankingsClassificationBean.DataBean.ListBean.ItemBean;
import com.ixneren.reader.index.entity.BookRankingsListBean.DataBean.DataListBean;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页：顶部是排行分类，左边是该分类下的榜单，右边是所选榜单的图书，滑到底部加载下一页。
 */
public class BookRankingsFragment extends BaseMainPageFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView titleList;
    private RecyclerView leftList;
    private RecyclerView bookList;
    private LinearLayoutManager bookLayoutManager;
    private TitleClassificationAdapter titleAdapter;
    private BookRankingsLeftAdapter leftAdapter;
    private BookRankingsAdapter bookAdapter;

    private String selectedTitle;
    /**
     * The ranking whose books are shown. Null means nothing is selected, which makes onListLoaded
     * drop every result and loadMore do nothing.
     */
    private ItemBean selectedItem;
    private int selectedIndex;
    /**
     * The page last requested for selectedItem: selectItem resets it to 1, loadMore adds 1 before
     * requesting, and a failed page takes it back.
     */
    private int pageIndex = 1;

    private final RankingsRepository.EmptyRankingsListener rankingsListener = new RankingsRepository.EmptyRankingsListener() {
        @Override
        public void onClassificationsLoaded(List<String> titles, boolean fromCache) {
            // The adapter is null after onDestroyView while the listener is still registered; the
            // callback then does nothing.
            if (titleAdapter == null) {
                return;
            }
            dismissLoading2();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // With no titles, the error view appears only if no titles were shown before, so a
            // failed refresh keeps the old menu.
            if (titles == null || titles.isEmpty()) {
                if (titleAdapter.getItemCount() == 0) {
                    bookAdapter.showEmpty(DeviceInfo2.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
                }
                return;
            }
            titleAdapter.setTitles(titles);
            // Keeps the current title if the new list still has it, else takes the first. For
            // example, B selected in [A, B] stays B, while in [A, C] the selection becomes A.
            selectTitle(titles.contains(selectedTitle) ? selectedTitle : titles.get(0));
        }

        @Override
        public void onListLoaded(int index, List<DataListBean> books, boolean fromCache, boolean isPaging, long bdid,
                                 boolean createFromNetwork) {
            // Drops results for any ranking except the selected one. If the user picks ranking A
            // and then B before A's page arrives, A's bdid differs from B's and A's page is
            // ignored.
            if (bookAdapter == null || selectedItem == null || bdid != selectedItem.getBdid()) {
                return;
            }
            // A null list is handled as a failed load. A failed next page rolls pageIndex back,
            // for example from 3 to 2, so the next scroll asks for page 3 again. A failed first
            // page shows the error only when the list is empty.
            if (books == null) {
                if (isPaging) {
                    pageIndex--;
                    bookAdapter.showLoadFailed();
                } else if (bookAdapter.getItemCount() == 0) {
                    bookAdapter.showEmpty(DeviceInfo2.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
                }
                return;
            }
            if (!isPaging) {
                bookAdapter.clearItems();
            }
            // An empty later page shows the all-shown footer; an empty first page shows the
            // no-data view.
            if (books.isEmpty()) {
                if (isPaging) {
                    bookAdapter.showAllShown();
                } else {
                    bookAdapter.showEmpty(EmptyView.EmptyViewType.NO_DATA);
                }
                return;
            }
            bookAdapter.addItems(books);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RankingsRepository.startThreadIfNeeded().addListener(rankingsListener);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.book_rankings_refresh_layout);
        titleList = (RecyclerView) findView(R.id.book_rankings_title_list);
        leftList = (RecyclerView) findView(R.id.book_rankings_left_list);
        bookList = (RecyclerView) findView(R.id.book_rankings_book_list);

        titleAdapter = new TitleClassificationAdapter(getActivity());
        titleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        titleList.setAdapter(titleAdapter);
        titleAdapter.setListener(new TitleClassificationAdapter.TitleSelectListener() {
            @Override
            public void onTitleSelected(String title) {
                if (!TextUtils.equals(title, selectedTitle)) {
                    selectTitle(title);
                }
            }
        });

        leftAdapter = new BookRankingsLeftAdapter(getActivity());
        leftList.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftList.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new BookRankingsLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectItem(position);
            }
        });

        bookAdapter = new BookRankingsAdapter(getActivity());
        bookLayoutManager = new LinearLayoutManager(getActivity());
        bookList.setLayoutManager(bookLayoutManager);
        bookList.setAdapter(bookAdapter);
        bookAdapter.setOnEmptyClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                reload();
            }
        });
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on downward scrolls that reveal the last row; for example, with 21
                // rows it fires once position 20 is visible.
                if (dy > 0 && bookLayoutManager.findLastVisibleItemPosition() >= bookAdapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, where the first load passes false; the listener
                // stops the spinner when the titles arrive.
                RankingsRepository.startThreadIfNeeded().requestClassifications(true);
            }
        });

        showLoading();
        RankingsRepository.startThreadIfNeeded().requestClassifications(false);
    }

    private void selectTitle(String title) {
        selectedTitle = title;
        titleAdapter.setSelectedTitle(title);
        List<ItemBean> items = RankingsRepository.startThreadIfNeeded().getItemsByClassification(title);
        // A null result becomes an empty list, so the left adapter never holds null.
        leftAdapter.setItems(items == null ? new ArrayList<ItemBean>() : items);
        if (leftAdapter.getItemCount() > 0) {
            selectItem(0);
        } else {
            // Clearing selectedItem makes late list results and paging for the old ranking be
            // ignored.
            selectedItem = null;
            bookAdapter.showEmpty(EmptyView.EmptyViewType.NO_DATA);
        }
    }

    private void selectItem(int position) {
        selectedIndex = position;
        selectedItem = leftAdapter.getItem(position);
        leftAdapter.setSelectedPosition(position);
        // Paging is reset and the list is cleared and scrolled to the top before the request, so
        // old rows are gone before the new ranking's page 1 arrives.
        pageIndex = 1;
        bookAdapter.clearItems();
        bookList.scrollToPosition(0);
        // Passes false as the first argument, where loadMore passes true, along with the bdid that
        // onListLoaded later matches.
        RankingsRepository.startThreadIfNeeded().requestList(false, selectedItem.getBdid(), selectedItem.getName(),
                selectedIndex, pageIndex, true);
    }

    private void loadMore() {
        // Returns early when nothing is selected, an empty view is showing or a page is already
        // loading, among the adapter states checked here.
        if (selectedItem == null || bookAdapter.hasEmptyView() || bookAdapter.isLoading() || !bookAdapter.isLoadFailed()) {
            return;
        }
        bookAdapter.showLoading();
        pageIndex++;
        RankingsRepository.startThreadIfNeeded().requestList(true, selectedItem.getBdid(), selectedItem.getName(),
                selectedIndex, pageIndex, true);
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (refreshLayout != null) {
            // AppBarLayout reports offset 0 when fully expanded and negative values as it
            // collapses, so refresh is allowed only at the top.
            refreshLayout.setEnabled(offset >= 0);
        }
    }

    @Override
    public boolean allowsScroll() {
        // True when the book list can scroll up or down; false before initViews runs or when all
        // rows fit.
        return bookList != null && (bookList.canScrollVertically(-1) || bookList.canScrollVertically(1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_book_rankings;
    }

    @Override
    protected String getPageTag() {
        return "BookRankingsFragment";
    }

    @Override
    public void reload() {
        // With a ranking selected, its page 1 is reloaded; otherwise the classifications are
        // fetched again with true.
        if (selectedItem != null) {
            selectItem(selectedIndex);
        } else {
            RankingsRepository.startThreadIfNeeded().requestClassifications(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters go with the view while rankingsListener stays registered; its null checks
        // turn the remaining callbacks into no-ops.
        titleAdapter = null;
        leftAdapter = null;
        bookAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RankingsRepository.startThreadIfNeeded().removeListener(rankingsListener);
    }
}
