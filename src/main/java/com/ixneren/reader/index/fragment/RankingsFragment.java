/*
 * Shows rankings as a left category column, 22% of the screen wide, next to a two-column grid of
 * ranking items, both filled from the shared RankingsRepository. dataListener is registered in
 * onCreate and removed in onDestroy. initViews shows the loading overlay and requests the
 * classifications, and pull-to-refresh or a tap on the empty view requests them again with refresh
 * set. When classifications arrive, or a category is tapped, the chosen category's items are
 * loaded into the grid and the empty view is updated. The banner and floating ads pause and resume
 * with the fragment's pause and hidden state.
 */
package com.ixneren.reader.index.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bytedance.bdtracker.Playable;
import com.bytedance.bdtracker.RankingsRepository;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.AdvtisementFloatView;
import com.ixneren.reader.index.adapter.BookStacksAdapter;
import com.ixneren.reader.index.adapter.BookStacksLeftAdapter;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

// 排行
public class RankingsFragment extends BaseMainPageFragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView categoryList;
    private RecyclerView rankingsList;
    private EmptyView noDataView;
    private GridLayoutManager layoutManager;

    private BookStacksAdapter rankingsAdapter;
    private BookStacksLeftAdapter categoryAdapter;

    /**
     * Name of the category shown in the grid. It is null at start and after onDestroyView, so the
     * next load selects the first category.
     */
    private String selectedCategory;
    /**
     * Width of the category column in pixels. It sets the column's width, the grid's extra left
     * padding and the empty view's left margin when categories exist.
     */
    private int categoryWidth;

    /**
     * Each dimension is read once, with -1 as the "not loaded yet" marker; getActivity is needed
     * to reach the resources. leftOffset and itemLeftOffset read the same dimension.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        private int leftOffset = -1;
        private int classifyTopOffset = -1;
        private int itemLeftOffset = -1;
        private int rightOffset = -1;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (leftOffset == -1) {
                leftOffset = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.book_stacks_left);
            }
            if (classifyTopOffset == -1) {
                classifyTopOffset = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.book_stacks_classify_top);
            }
            if (itemLeftOffset == -1) {
                itemLeftOffset = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.book_stacks_left);
            }
            if (rightOffset == -1) {
                rightOffset = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.book_stacks_right);
            }
            // Top spacing by view type: type 1 always gets leftOffset. Type 2 gets leftOffset at
            // position 0, or at position 1 when position 0 is also type 2; otherwise it gets
            // classifyTopOffset. Every other type gets 0.
            int position = parent.getChildAdapterPosition(view);
            int type = rankingsAdapter.getItemViewType(position);
            if (type == 1) {
                outRect.top = leftOffset;
            } else if (type == 2) {
                if (position == 0) {
                    outRect.top = leftOffset;
                } else if (position == 1
                        && rankingsAdapter.getItemViewType(0) == 2) {
                    outRect.top = leftOffset;
                } else {
                    outRect.top = classifyTopOffset;
                }
            } else {
                outRect.top = 0;
            }
            outRect.bottom = 0;
            outRect.right = rightOffset;
            outRect.left = itemLeftOffset;
            if (type == 1) {
                // Type 1 cells are treated as left column at even positions and right column at
                // odd positions, and the inner side gets the smaller padding. Example: a type 1
                // cell at position 4 keeps itemLeftOffset on the left and gets the small padding
                // on the right.
                if (position % 2 == 0) {
                    // 第一列
                    outRect.right = getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.board_tag_padding_top_bottom);
                } else {
                    outRect.left = getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.board_tag_padding_top_bottom);
                }
            } else {
                outRect.right = rightOffset;
                outRect.left = itemLeftOffset;
            }
        }
    };

    private AdvtisementBannerView bannerAdView;
    private AdvtisementFloatView floatAdView;

    /**
     * Called by the repository when classifications load. It checks categoryAdapter so that calls
     * before initViews or after onDestroyView change nothing.
     */
    private RankingsRepository.EmptyRankingsListener dataListener =
            new RankingsRepository.EmptyRankingsListener() {
                @Override
                public void onClassificationsLoaded(List<String> stacks, final boolean refresh) {
                    // Skips all work once the activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (getActivity() instanceof FrameActivity) {
                        getFrameActivity().dismissLoading();
                    }
                    // The spinner is stopped only for refresh requests; the initial load uses the
                    // loading overlay instead.
                    if (refresh && refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (categoryAdapter != null) {
                        // A null or empty list leaves the previous column and grid untouched and
                        // only refreshes the empty state.
                        if (stacks != null && !stacks.isEmpty()) {
                            categoryList.setVisibility(View.VISIBLE);

                            categoryAdapter.setStacks(stacks);
                            String newStack;
                            // The previous selection is kept if it is still offered, otherwise the
                            // first category is used. Example: previous "A" with new list [B, A]
                            // stays on "A"; previous "C" with the same list switches to "B".
                            if (!TextUtils.isEmpty(selectedCategory)
                                    && stacks.contains(selectedCategory)) {
                                newStack = selectedCategory;
                            } else {
                                newStack = stacks.get(0);
                            }

                            // An event is logged only when the selection actually changes.
                            if (!TextUtils.equals(newStack, selectedCategory)) {
                                LogService.getInstance().logEvent("", "2026",
                                        "", newStack);
                            }
                            selectedCategory = newStack;
                            categoryAdapter.setSelected(selectedCategory);
                            rankingsAdapter.setGroups(
                                    RankingsRepository.startThreadIfNeeded()
                                            .getItemsByClassification(selectedCategory));
                            rankingsList.scrollToPosition(0);
                        }
                        updateEmptyState();
                    }
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the views, so the listener lives from onCreate to
        // onDestroy across any view recreation.
        RankingsRepository.startThreadIfNeeded().addListener(dataListener);
    }

    @Override
    protected void initViews() {
        bannerAdView = findView(R.id.ll_adview);
        bannerAdView.setPageId(getPageTag());
        bannerAdView.setAdViewListener(new Playable() {
            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {

            }

            @Override
            public void pause() {
            }
        });

        floatAdView = findView(R.id.ad_float_view);

        floatAdView.setAdViewListener(new Playable() {
            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {
            }

            @Override
            public void pause() {
            }
        });
        noDataView = findView(R.id.ranks_no_data_view);
        noDataView.setVisibility(View.GONE);
        noDataView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                RankingsRepository.startThreadIfNeeded().requestClassifications(true);
            }
        });
        int screenWidth = DeviceInfo2.getScreenSize().first;

        categoryList = findView(R.id.tab_ranks_left_list_view);

        categoryList.setVisibility(View.GONE);
        categoryAdapter = new BookStacksLeftAdapter(getActivity());
        categoryList.setAdapter(categoryAdapter);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) categoryList.getLayoutParams();
        // Example: a 1080 px wide screen gives 237.6, cast down to 237 px.
        categoryWidth = (int) (screenWidth * 0.22);
        lp.width = categoryWidth;

        categoryList.requestLayout();
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a different category logs it, selects it, reloads the grid and scrolls
                // to the top. Tapping the selected one only refreshes the empty state.
                String stack = (String) categoryAdapter.getItem(position);
                if (!TextUtils.equals(stack, selectedCategory)) {
                    LogService.getInstance()
                            .logEvent("", "2026", "", stack);
                    selectedCategory = stack;
                    categoryAdapter.setSelected(selectedCategory);
                    rankingsAdapter.setGroups(RankingsRepository.startThreadIfNeeded()
                            .getItemsByClassification(selectedCategory));
                    rankingsList.scrollToPosition(0);
                }
                updateEmptyState();
            }
        });

        refreshLayout = findView(R.id.tab_ranks_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RankingsRepository.startThreadIfNeeded().requestClassifications(true);
            }
        });

        rankingsList = findView(R.id.tab_ranks_list_view);
        // The grid is padded on the left by the column width, so its items start right of the
        // category column.
        rankingsList.setPadding(
                lp.width + rankingsList.getPaddingLeft(),
                rankingsList.getPaddingTop(),
                rankingsList.getPaddingRight(),
                rankingsList.getPaddingBottom());
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // Items of view type 0 span both columns; all other types take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rankingsAdapter != null) {
                    if (rankingsAdapter.getItemViewType(position)
                            == 0) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        rankingsList.setLayoutManager(layoutManager);
        rankingsList.addItemDecoration(itemDecoration);

        rankingsAdapter = new BookStacksAdapter(getActivity());
        rankingsList.setAdapter(rankingsAdapter);
        if (getActivity() instanceof FrameActivity) {
            getFrameActivity().showLoading();
        }
        // The initial request passes false, so the callback leaves the refresh spinner alone and
        // only dismisses the overlay.
        RankingsRepository.startThreadIfNeeded().requestClassifications(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (floatAdView != null) {
            floatAdView.pause();
        }
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment keeps its ads paused; onHiddenChanged resumes them when it is shown.
        if (!isHidden()) {
            if (floatAdView != null) {
                floatAdView.resume();
            }
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            if (floatAdView != null) {
                floatAdView.pause();
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
            if (floatAdView != null) {
                floatAdView.resume();
            }
        }
    }

    /**
     * No categories hides the column and shows the empty view at full width. Categories with no
     * items shift the empty view right by categoryWidth. Otherwise the empty view is hidden. In
     * both empty cases the view sits below the title bar and shows either no-data with retry text
     * (online) or the no-network state (offline).
     */
    private void updateEmptyState() {
        if (categoryAdapter != null && rankingsAdapter != null) {
            if (categoryAdapter.getCount() == 0) {
                categoryList.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) noDataView.getLayoutParams();
                lp.leftMargin = 0;
                lp.topMargin = titleBar.getHeight();
                if (DeviceInfo2.isOnline()) {
                    noDataView.showStateWithText(EmptyView.EmptyViewType.NO_DATA, -1,
                            getString(R.string.txt_board_no_data), "点击重试");
                } else {
                    noDataView.showState(EmptyView.EmptyViewType.NO_NET);
                }
            } else {
                categoryList.setVisibility(View.VISIBLE);

                if (rankingsAdapter.getItemCount() == 0) {
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) noDataView.getLayoutParams();
                    lp.leftMargin = categoryWidth;
                    lp.topMargin = titleBar.getHeight();
                    if (DeviceInfo2.isOnline()) {
                        noDataView.showStateWithText(EmptyView.EmptyViewType.NO_DATA, -1,
                                getString(R.string.txt_board_no_data), "点击重试");
                    } else {
                        noDataView.showState(EmptyView.EmptyViewType.NO_NET);
                    }
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters are released and dropped with the view, and the selection is reset so the
        // next view starts from the first category.
        if (rankingsAdapter != null) {
            rankingsAdapter.release();
            rankingsAdapter = null;
        }
        if (categoryAdapter != null) {
            categoryAdapter.release();
            categoryAdapter = null;
        }
        selectedCategory = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The repository is shared, so the listener must be removed here or the repository would
        // keep calling this fragment.
        RankingsRepository.startThreadIfNeeded().removeListener(dataListener);
    }

    @Override
    public boolean allowsScroll() {
        // Same check as the competitive page: position tests first, then pixel tests when every
        // item is at least partly visible.
        if (rankingsAdapter.getItemCount() == 0) {
            return false;
        } else {
            int firstCompletelyVisible = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastVisibleItemPosition();
            boolean scrollable = firstCompletelyVisible > 0 || lastCompletelyVisible
                    != rankingsAdapter.getItemCount() - 1;
            if (!scrollable) {
                int[] location = new int[2];
                View itemView = layoutManager.findViewByPosition(firstCompletelyVisible);
                itemView.getLocationOnScreen(location);
                int itemTop = location[1];
                rankingsList.getLocationOnScreen(location);
                int listTop = location[1];
                scrollable = itemTop < listTop;
                if (!scrollable) {
                    itemView = layoutManager.findViewByPosition(lastCompletelyVisible);
                    itemView.getLocationOnScreen(location);
                    int itemViewHeight = itemView.getHeight();
                    // Example: the list top is at 300 and the list is 900 high, so its bottom is
                    // 1200. A last item at 1120 with height 100 ends at 1220, so the list can
                    // scroll.
                    scrollable = (location[1] + itemViewHeight) > listTop + rankingsList.getHeight();
                }
            }
            return scrollable;
        }
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset >= 0).
        if (offset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_ranksing;
    }

    @Override
    public void reload() {
    }

    @Override
    protected String getPageTag() {
        // Also passed to the banner ad view as its page id.
        return "RankingsFragment";
    }
}
