/*
 * Runs the store tab: first-level classifications across the top, the second-level entries of the
 * chosen one below them, and a paged book list. onCreate registers storeListener, and initViews
 * requests the store menu. onStoresLoaded calls selectTitle, which picks an entry and calls
 * selectItem to request page 1; onStoreChildListLoaded then fills or extends the books.
 * selectedTitle, selectedItem and pageIndex are shared by these steps. Adapters are nulled in
 * onDestroyView, but the listener is removed only in onDestroy, so callbacks check for null
 * adapters first.
 */
package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.bytedance.bdtracker.BookStoreDataManager;
import com.ixneren.reader.index.adapter.BookStoreAdapter;
import com.ixneren.reader.index.adapter.BookStoreSecondClassificationAdapter;
import com.ixneren.reader.index.adapter.TitleClassificationAdapter;
import com.ixneren.reader.index.entity.BookStoreClassificationBean.DataBean.ListBean.ItemBean;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

/**
 * 书库页：一级分类（男生、女生……）、二级分类和该分类下的图书列表，滑到底部加载下一页。
 */
public class BookStoreFragment extends BaseMainPageFragment {

    /**
     * A page shorter than this ends paging. For example, 13 books are appended and marked as the
     * end; exactly 20 leave paging open, and an empty next page then ends it.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Sent unchanged with every list request, first and later pages alike, together with
     * BOOK_STATUS_ALL.
     */
    private static final int SORT_TYPE = 1;
    private static final int BOOK_STATUS_ALL = 0;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView titleList;
    private RecyclerView childList;
    private RecyclerView bookList;
    private LinearLayoutManager bookLayoutManager;
    private TitleClassificationAdapter titleAdapter;
    private BookStoreSecondClassificationAdapter childAdapter;
    private BookStoreAdapter bookAdapter;

    private String selectedTitle;
    private ItemBean selectedItem;
    /**
     * The page last requested: selectItem resets it to 1, loadMore raises it, and a failed page
     * takes it back.
     */
    private int pageIndex = 1;

    private final BookStoreDataManager.EmptyStoreListener storeListener = new BookStoreDataManager.EmptyStoreListener() {
        @Override
        public void onStoresLoaded(List<String> titles, boolean syncNet) {
            // The adapter is null after onDestroyView while the listener is still registered; the
            // callback then does nothing.
            if (titleAdapter == null) {
                return;
            }
            dismissLoading2();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // With no titles, the book list is cleared and the error shown only if no titles were
            // shown before; otherwise the old menu stays.
            if (titles == null || titles.isEmpty()) {
                if (titleAdapter.getItemCount() == 0) {
                    bookAdapter.clearItems();
                    bookAdapter.showEmptyState(DeviceInfo2.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
                }
                return;
            }
            titleAdapter.setTitles(titles);
            // Passing true keeps the selected second-level entry when the reloaded group still
            // contains it.
            selectTitle(titles.contains(selectedTitle) ? selectedTitle : titles.get(0), true);
        }

        @Override
        public void onStoreChildListLoaded(BookStoreListBean listData, boolean isAppend, int flId, boolean syncNet) {
            // Compares only the result's flId with the selected entry's flid; results for any
            // other first-level classification are dropped.
            if (bookAdapter == null || selectedItem == null || flId != selectedItem.getFlid()) {
                return;
            }
            // A null result is handled as a failed load. A failed next page rolls pageIndex back,
            // for example from 4 to 3, so the next scroll requests page 4 again. A failed first
            // page shows the error only when the list is empty.
            if (listData == null) {
                if (isAppend) {
                    pageIndex--;
                    bookAdapter.setLoadMoreFailed();
                } else if (bookAdapter.getItemCount() == 0) {
                    bookAdapter.showEmptyState(DeviceInfo2.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
                }
                return;
            }
            List<BookStoreListBean.DataListBean> books = listData.getDataList();
            if (!isAppend) {
                bookAdapter.clearItems();
            }
            // A null or empty list ends paging for a later page and shows the no-data view for the
            // first page.
            if (books == null || books.isEmpty()) {
                if (isAppend) {
                    bookAdapter.setLoadMoreNoMore();
                } else {
                    bookAdapter.showEmptyState(EmptyView.EmptyViewType.NO_DATA);
                }
                return;
            }
            bookAdapter.appendBooks(books);
            if (books.size() < PAGE_SIZE) {
                bookAdapter.setLoadMoreNoMore();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookStoreDataManager.startThreadIfNeeded().addListener(storeListener);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.book_store_refresh_layout);
        titleList = (RecyclerView) findView(R.id.book_store_title_list);
        childList = (RecyclerView) findView(R.id.book_store_child_list);
        bookList = (RecyclerView) findView(R.id.book_store_book_list);

        titleAdapter = new TitleClassificationAdapter(getActivity());
        titleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        titleList.setAdapter(titleAdapter);
        titleAdapter.setListener(new TitleClassificationAdapter.TitleSelectListener() {
            @Override
            public void onTitleSelected(String title) {
                // A different title starts from the first entry, since keepItem is false here.
                if (!TextUtils.equals(title, selectedTitle)) {
                    selectTitle(title, false);
                }
            }
        });

        childAdapter = new BookStoreSecondClassificationAdapter(getActivity());
        childList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        childList.setAdapter(childAdapter);
        childAdapter.setListener(new BookStoreSecondClassificationAdapter.SecondClassificationListener() {
            @Override
            public void onSelected(int pos) {
                // Tapping any entry, even the one already selected, highlights it and reloads page
                // 1.
                childAdapter.setSelectedPosition(pos);
                selectItem(childAdapter.getItem(pos));
            }
        });

        bookAdapter = new BookStoreAdapter(getActivity());
        bookLayoutManager = new LinearLayoutManager(getActivity());
        bookList.setLayoutManager(bookLayoutManager);
        bookList.setAdapter(bookAdapter);
        bookAdapter.setEmptyClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                reload();
            }
        });
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && bookLayoutManager.findLastVisibleItemPosition() >= bookAdapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BookStoreDataManager.startThreadIfNeeded().loadBookStores(true);
            }
        });

        showLoading();
        // The first load passes false; pull-to-refresh, and reload with no selection, pass true.
        BookStoreDataManager.startThreadIfNeeded().loadBookStores(false);
    }

    private void selectTitle(String title, boolean keepItem) {
        selectedTitle = title;
        titleAdapter.setSelectedTitle(title);
        childAdapter.setItems(BookStoreDataManager.startThreadIfNeeded().getStoreGroup(title));
        int position = 0;
        // Looks up the previous entry by id rather than by object, so a matching entry in a fresh
        // group is kept. For example, id 7 at index 3 selects index 3, and a missing id falls back
        // to 0.
        if (keepItem && selectedItem != null) {
            for (int i = 0; i < childAdapter.getItemCount(); i++) {
                if (childAdapter.getItem(i).getId() == selectedItem.getId()) {
                    position = i;
                    break;
                }
            }
        }
        childAdapter.setSelectedPosition(position);
        if (childAdapter.getItemCount() > 0) {
            selectItem(childAdapter.getItem(position));
        } else {
            // With no entries, the selection is cleared so late results and paging stop, and the
            // no-data view replaces the books.
            selectedItem = null;
            bookAdapter.clearItems();
            bookAdapter.showEmptyState(EmptyView.EmptyViewType.NO_DATA);
        }
    }

    private void selectItem(ItemBean item) {
        selectedItem = item;
        // Paging is reset and rows are cleared and scrolled to the top before page 1 is requested.
        pageIndex = 1;
        bookAdapter.clearItems();
        bookList.scrollToPosition(0);
        BookStoreDataManager.startThreadIfNeeded().loadStoreChildList(item.getFlid(), item.getId(), SORT_TYPE,
                BOOK_STATUS_ALL, pageIndex, true);
    }

    private void loadMore() {
        // Loads only when an entry is selected, no empty view is showing, no page is in flight,
        // and the footer is hidden or failed.
        if (selectedItem == null || bookAdapter.isShowingEmptyState() || bookAdapter.isLoadingMore()
                || !bookAdapter.isLoadMoreFailedOrHidden()) {
            return;
        }
        bookAdapter.setLoadMoreLoading();
        pageIndex++;
        BookStoreDataManager.startThreadIfNeeded().loadStoreChildList(selectedItem.getFlid(), selectedItem.getId(),
                SORT_TYPE, BOOK_STATUS_ALL, pageIndex, true);
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (refreshLayout != null) {
            // Offset 0 means the app bar is fully expanded; refresh is disabled as soon as the bar
            // starts to collapse.
            refreshLayout.setEnabled(offset >= 0);
        }
    }

    @Override
    public boolean allowsScroll() {
        // True when the book list can scroll either way; false before initViews runs.
        return bookList != null && (bookList.canScrollVertically(-1) || bookList.canScrollVertically(1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_book_store;
    }

    @Override
    protected String getPageTag() {
        return "BookStoreFragment";
    }

    @Override
    public void reload() {
        if (selectedItem != null) {
            // Reloads page 1 of the selected entry, or the whole menu with true when nothing is
            // selected.
            selectItem(selectedItem);
        } else {
            BookStoreDataManager.startThreadIfNeeded().loadBookStores(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bookAdapter != null) {
            // Ads are released before the adapter is dropped, since nothing can reach them
            // afterwards.
            bookAdapter.destroyAds();
        }
        titleAdapter = null;
        childAdapter = null;
        bookAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addListener in onCreate; until this point, callbacks can arrive after the
        // view is gone.
        BookStoreDataManager.startThreadIfNeeded().removeListener(storeListener);
    }
}
