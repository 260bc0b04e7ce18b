/*
 * Runs a search screen with four states inside one layout: a home view (hot words, history, hot
 * books and a rank list), a suggestion list while typing, a paged result list after a submit, and
 * a grid of books for one tag. Input-bar callbacks call showHome, loadSuggestions or search, which
 * reset state and send requests through the SearchManager singleton. The fragment registers as
 * that singleton's listener in initViews and unregisters in onDestroyView, and it applies each
 * reply only while the reply's word, tag or page still matches the current state. Scroll listeners
 * drive paging for results, rank and tag books, and the result and tag lists share one loading
 * flag.
 */
package com.ixneren.reader.index.fragment;

import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.bdtracker.SearchRecommendAdapter;
import com.cysanor.voicebook.common.view.TitleInputListener;
import com.ixneren.reader.common.CommonAdapter;
import com.ixneren.reader.index.entity.BookIndex;
import com.ixneren.reader.index.view.FlowTagView;
import com.ixneren.reader.search.HotWord;
import com.ixneren.reader.search.SearchBookItem;
import com.ixneren.reader.search.SearchManager;
import com.ixneren.reader.search.SearchNoResultRecommendInfo;
import com.ixneren.reader.search.SearchSuggestion;
import com.ixneren.reader.search.SearchTagInfo;
import com.ixneren.reader.search.SuggestionLoader;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.SearchInputBar;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.entity.BookDetail;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：未输入时显示热门搜索和搜索历史，输入时显示联想词，提交后分页显示搜索结果。
 */
public class SearchFragment extends BaseMainPageFragment implements SearchManager.SearchListener {

    /**
     * Cap on hot-word views added in onHotWords; with 15 hot words only the first 10 are shown.
     */
    private static final int MAX_HOT_WORDS = 10;

    private SearchInputBar inputBar;
    private View homeView;
    private LinearLayout hotWordsLayout;
    private LinearLayout historyLayout;
    private ListView suggestList;
    private ArrayAdapter<String> suggestAdapter;
    /**
     * Filled in the same order as suggestAdapter, which holds only the texts, so a clicked row
     * position maps back to its SearchSuggestion.
     */
    private final List<SearchSuggestion> suggestions = new ArrayList<>();
    private RecyclerView resultList;
    private LinearLayoutManager resultLayoutManager;
    private ResultAdapter resultAdapter;
    private EmptyView emptyView;
    private SearchRecommendAdapter hotBooksAdapter;
    private ResultAdapter rankAdapter;
    private FlowTagView tagsView;
    private RecyclerView bookList;
    private GridLayoutManager bookLayoutManager;
    private SearchRecommendAdapter bookAdapter;

    /**
     * Word of the latest submitted search; result replies and the empty-view retry are matched
     * against it.
     */
    private String keyword;
    /**
     * Last result page received, reset to 0 by search; the scroll listener asks for pageNo + 1.
     */
    private int pageNo;
    private int pageCount;
    /**
     * Total hit count, sent along with each result click report.
     */
    private int totalCount;
    /**
     * True while a result page or tag page request is pending; both scroll listeners check it, so
     * a pending request in one list also stops the other from paging until a reply clears it.
     */
    private boolean loading;
    /**
     * Last rank page added; 0 means none yet, which blocks the bottom-scroll trigger and lets
     * onHotWords start the first load.
     */
    private int rankPage;
    /**
     * True between requestRankPage and the matching onRankPage; replies arriving while it is false
     * are ignored.
     */
    private boolean rankLoading;
    /**
     * Set by a failed or null rank reply; loadRankPage does nothing afterwards.
     */
    private boolean rankEnd;
    /**
     * Tag whose books fill bookList; null while keyword results are shown, which makes onTagResult
     * drop replies and stops tag paging.
     */
    private String tag;
    private int tagPage;
    /**
     * Set when a tag page comes back empty.
     */
    private boolean tagEnd;

    /**
     * Shared by hotBooksAdapter and bookAdapter to open the detail page of a tapped book.
     */
    private final CommonAdapter.OnItemClickListener<BookDetail> bookClickListener = new CommonAdapter.OnItemClickListener<BookDetail>() {
        @Override
        public void onItemClick(BookDetail book, View itemView, int position) {
            IntentLauncher.openBookDetail(itemView.getContext(), book.getBookId());
        }
    };

    @Override
    protected boolean hasSearchBar() {
        return false;
    }

    @Override
    protected boolean showUserHeader() {
        return false;
    }

    /**
     * Builds the input bar in the title bar, wires every list with its click and paging listeners,
     * then registers with SearchManager, shows the home view and asks for hot words.
     */
    @Override
    protected void initViews() {
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        inputBar = new SearchInputBar(getActivity(), true);
        // Pre-fills the bar with SearchManager's current keyword; onKeywordChanged passes the same
        // true flag, while search passes false.
        inputBar.setTextOrHint(SearchManager.getInstance().getCurrentKeyword(), true);
        titleBar.setCenterView(inputBar, false, false);
        inputBar.setInputListener(new TitleInputListener() {
            @Override
            public void onInputChanged(String content) {
                // Clearing the text returns to the home view; any other text fetches suggestions.
                if (TextUtils.isEmpty(content)) {
                    showHome();
                } else {
                    loadSuggestions(content);
                }
            }

            @Override
            public void onInputSubmit(String content) {
                search(content);
            }
        });

        homeView = findView(R.id.search_home_view);
        hotWordsLayout = (LinearLayout) findView(R.id.search_hot_words_layout);
        historyLayout = (LinearLayout) findView(R.id.search_history_layout);
        RecyclerView hotBooksList = (RecyclerView) findView(R.id.search_hot_books_list);
        hotBooksList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        hotBooksAdapter = new SearchRecommendAdapter(getActivity(), null);
        hotBooksAdapter.setOnItemClickListener(bookClickListener);
        hotBooksList.setAdapter(hotBooksAdapter);
        RecyclerView rankList = (RecyclerView) findView(R.id.search_rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new ResultAdapter();
        rankList.setAdapter(rankAdapter);
        ((NestedScrollView) homeView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 排行在首页的滚动视图里整列显示，滚到底即加载下一页
                if (rankPage > 0 && !v.canScrollVertically(1)) {
                    loadRankPage();
                }
            }
        });
        findView(R.id.search_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks SearchManager to clear; the history views on screen are rebuilt in
                // onHistoryChanged, not here.
                SearchManager.getInstance().clearSearchHistory();
            }
        });

        suggestList = (ListView) findView(R.id.search_suggest_list);
        suggestAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_search_suggest_layout, R.id.search_suggest_text);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes suggestions, which is kept in step with the adapter rows.
                search(suggestions.get(position).getText());
            }
        });

        resultList = (RecyclerView) findView(R.id.search_result_list);
        resultLayoutManager = new LinearLayoutManager(getActivity());
        resultList.setLayoutManager(resultLayoutManager);
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requests the next result page when scrolling down with the last row visible, no
                // request pending and pages left; e.g. pageNo 2 of pageCount 5 with row 39 of 40
                // visible asks for page 3.
                if (dy > 0 && !loading && pageNo < pageCount
                        && resultLayoutManager.findLastVisibleItemPosition() >= resultAdapter.getItemCount() - 1) {
                    // Set before the request so the scroll events that follow don't send it again.
                    loading = true;
                    SearchManager.getInstance().searchBooks(pageNo + 1, keyword);
                }
            }
        });

        tagsView = (FlowTagView) findView(R.id.search_tags_view);
        bookList = (RecyclerView) findView(R.id.search_book_list);
        bookLayoutManager = new GridLayoutManager(getActivity(), 3);
        bookList.setLayoutManager(bookLayoutManager);
        bookAdapter = new SearchRecommendAdapter(getActivity(), null);
        bookAdapter.setOnItemClickListener(bookClickListener);
        bookList.setAdapter(bookAdapter);
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Same trigger for tag books, stopped when no tag is active or an empty page has
                // marked the end; the next page is tagPage + 1.
                if (dy > 0 && !loading && tag != null && !tagEnd
                        && bookLayoutManager.findLastVisibleItemPosition() >= bookAdapter.getItemCount() - 1) {
                    loading = true;
                    SearchManager.getInstance().searchByTags(tag, tagPage + 1);
                }
            }
        });

        emptyView = (EmptyView) findView(R.id.search_empty_view);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                // Retry reruns the last keyword search; with no keyword yet the tap does nothing.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });

        // Registered before requestHotWords so the fragment is already listening when the hot-word
        // reply is delivered.
        SearchManager.getInstance().addSearchListener(this);
        showHome();
        SearchManager.getInstance().requestHotWords();
        // Focuses the input on open; search later clears the focus.
        inputBar.setInputFocus(true);
    }

    /**
     * Rebuilds history each time the home view returns, so it reflects searches made since it was
     * last shown.
     */
    private void showHome() {
        homeView.setVisibility(View.VISIBLE);
        suggestList.setVisibility(View.GONE);
        hideResults();
        showHistory();
    }

    /**
     * Hides the tag row, result list, empty view and tag grid without clearing their data.
     */
    private void hideResults() {
        tagsView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        bookList.setVisibility(View.GONE);
    }

    /**
     * Requests rankPage + 1 unless a rank request is pending or the end was reached; onRankPage
     * accepts only a reply for that same page number.
     */
    private void loadRankPage() {
        if (!rankLoading && !rankEnd) {
            rankLoading = true;
            SearchManager.getInstance().requestRankPage(rankPage + 1);
        }
    }

    /** 书格里的位置决定每本书的边距（见 SearchRecommendAdapter），续页接着已有的书编号 */
    private void showBooks(List<BookDetail> books, boolean reset) {
        // Example: appending 3 books to a grid of 9 numbers them 9, 10, 11; with reset they get 0,
        // 1, 2. A null list skips numbering.
        for (int i = 0; books != null && i < books.size(); i++) {
            books.get(i).setPosition((reset ? 0 : bookAdapter.getItemCount()) + i);
        }
        bookAdapter.setItems(books, reset);
        bookList.setVisibility(View.VISIBLE);
    }

    /**
     * Switches from keyword results to one tag's books: resets tag paging, hides the result list,
     * clears the grid with showBooks(null, true), shows the loading indicator and requests page 1.
     */
    private void searchTag(String name) {
        tag = name;
        tagPage = 0;
        tagEnd = false;
        // Blocks both scroll listeners until the first tag page arrives.
        loading = true;
        resultList.setVisibility(View.GONE);
        showBooks(null, true);
        showLoading();
        SearchManager.getInstance().searchByTags(name, 1);
    }

    private void showHistory() {
        // Cleared first so repeated rebuilds don't stack duplicate entries.
        historyLayout.removeAllViews();
        for (final String word : SearchManager.getInstance().getSearchHistory()) {
            historyLayout.addView(createWordView(word));
        }
    }

    /**
     * Inflated with historyLayout's layout params but not attached, so the caller adds it; also
     * used for hot words, and a tap searches that word.
     */
    private TextView createWordView(final String word) {
        TextView view = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.item_search_word_layout, historyLayout, false);
        view.setText(word);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(word);
            }
        });
        return view;
    }

    private void loadSuggestions(String content) {
        SuggestionLoader.loadSuggestions(content, new SuggestionLoader.SuggestionCallback() {
            @Override
            public void onSuggestions(String word, List<SearchSuggestion> list) {
                // Drops replies that arrive after onDestroyView, that are for text no longer in
                // the input because typing moved on, or that are for the word already searched, so
                // suggestions never cover its results.
                if (suggestAdapter == null || inputBar == null || !TextUtils.equals(word, inputBar.getText())
                        || TextUtils.equals(word, keyword)) {
                    return;
                }
                suggestions.clear();
                suggestAdapter.clear();
                if (list != null) {
                    suggestions.addAll(list);
                    for (SearchSuggestion suggestion : list) {
                        suggestAdapter.add(suggestion.getText());
                    }
                }
                hideResults();
                // An empty suggestion list falls back to the home view instead of a blank list.
                homeView.setVisibility(suggestions.isEmpty() ? View.VISIBLE : View.GONE);
                suggestList.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Starts a new keyword search, ignoring empty words: resets paging and tag state, clears old
     * results, switches to the result list with the loading indicator and requests page 1. loading
     * stays true until the reply, so no paging starts before page 1 arrives.
     */
    private void search(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        keyword = word;
        // A null tag makes onTagResult ignore late tag replies and stops tag paging.
        tag = null;
        pageNo = 0;
        loading = true;
        inputBar.setTextOrHint(word, false);
        inputBar.setInputFocus(false);
        resultAdapter.setBooks(null);
        homeView.setVisibility(View.GONE);
        suggestList.setVisibility(View.GONE);
        hideResults();
        resultList.setVisibility(View.VISIBLE);
        showLoading();
        SearchManager.getInstance().searchBooks(1, word);
    }

    @Override
    public void onSearchResult(boolean successful, String word, int totalBooksCount, int pageTotalCount, int page,
                               List<SearchBookItem> books, SearchTagInfo tagInfo, SearchNoResultRecommendInfo results) {
        // Replies for an older keyword, or arriving after onDestroyView nulled the adapter, are
        // ignored.
        if (resultAdapter == null || !TextUtils.equals(word, keyword)) {
            return;
        }
        dismissLoading2();
        loading = false;
        if (!successful) {
            // A failed first page shows the network error view; a failed later page only clears
            // loading, so scrolling again retries the same page.
            if (page <= 1) {
                resultList.setVisibility(View.GONE);
                emptyView.showState(EmptyView.EmptyViewType.NET_ERR);
            }
            return;
        }
        pageNo = page;
        pageCount = pageTotalCount;
        totalCount = totalBooksCount;
        // Reported for every successful page, not only the first.
        EventReporter.getInstance().reportSearch("search", word, totalBooksCount);
        // Page 1 replaces the list and the tag row; later pages append.
        if (page <= 1) {
            resultAdapter.setBooks(books);
            showTags(tagInfo);
        } else {
            resultAdapter.addBooks(books);
        }
        // With no books at all, the empty view is shown and any recommended books fill the grid
        // from position 0.
        if (resultAdapter.getItemCount() == 0) {
            resultList.setVisibility(View.GONE);
            emptyView.showStateWithText(EmptyView.EmptyViewType.NO_DATA, -1, getString(R.string.txt_search_no_result), "");
            if (results != null) {
                showBooks(results.getList(), true);
            }
        }
    }

    /**
     * Wraps each tag string in a BookIndex for FlowTagView, then binds clicks by child index,
     * relying on setTags having added one child per tag in order. Null info or tags gives an empty
     * row, which is hidden.
     */
    private void showTags(SearchTagInfo tagInfo) {
        List<BookIndex> tags = new ArrayList<>();
        for (int i = 0; tagInfo != null && tagInfo.getTags() != null && i < tagInfo.getTags().size(); i++) {
            tags.add(new BookIndex());
            tags.get(i).setTagName(tagInfo.getTags().get(i));
        }
        tagsView.setTags(tags);
        for (int i = 0; i < tags.size(); i++) {
            // Copied into a final local so each click handler searches its own tag.
            final String name = tags.get(i).getTagName();
            tagsView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTag(name);
                }
            });
        }
        tagsView.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows up to MAX_HOT_WORDS words and replaces hot books when given. A null word list or a
     * destroyed view skips everything, including hot books and the first rank load.
     */
    @Override
    public void onHotWords(boolean successful, List<HotWord> hotWords, List<BookDetail> hotBooks) {
        if (hotWordsLayout == null || hotWords == null) {
            return;
        }
        hotWordsLayout.removeAllViews();
        for (int i = 0; i < hotWords.size() && i < MAX_HOT_WORDS; i++) {
            hotWordsLayout.addView(createWordView(hotWords.get(i).getText()));
        }
        if (hotBooks != null) {
            hotBooksAdapter.setItems(hotBooks, true);
        }
        // 排行在热词之后请求：SearchManager 只留最新排队的请求
        if (rankPage == 0) {
            loadRankPage();
        }
    }

    @Override
    public void onHistoryChanged() {
        if (historyLayout != null) {
            showHistory();
        }
    }

    @Override
    public void onCurrentKeywordChanged(String word) {
    }

    @Override
    public void onTagResult(boolean successful, String word, int totalBook, int totalPage, int page, SearchTagInfo tagInfo) {
        if (bookAdapter == null || tag == null || !TextUtils.equals(word, tag)) {
            return;
        }
        dismissLoading2();
        loading = false;
        if (successful) {
            tagPage = page;
            tagEnd = tagInfo.getList().isEmpty();
            showBooks(tagInfo.getList(), page <= 1);
        }
    }

    @Override
    public void onHotWordsChanged(List<HotWord> hotWords) {
        // Reuses onHotWords with null books, so the hot-book grid keeps its items.
        onHotWords(true, hotWords, null);
    }

    @Override
    public void onBookResult(boolean successful, String word, int totalBook, int totalPage, int page, List<SearchBookItem> books) {
    }

    @Override
    public void onRankPage(boolean successful, List<SearchBookItem> books, int page) {
        // 只收自己请求的那一页（另一个搜索页也会收到）
        if (rankAdapter == null || !rankLoading || page != rankPage + 1) {
            return;
        }
        rankLoading = false;
        // A failed or null reply ends rank paging; an empty but non-null list still advances
        // rankPage and leaves paging open.
        rankEnd = !successful || books == null;
        if (books != null) {
            rankPage = page;
            rankAdapter.addBooks(books);
        }
    }

    @Override
    public void onKeywordChanged(String word) {
        if (inputBar != null) {
            // Mirrors a keyword change into the input bar; skipped once the view is destroyed.
            inputBar.setTextOrHint(word, true);
        }
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
    }

    @Override
    public boolean allowsScroll() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected String getPageTag() {
        return "SearchFragment";
    }

    @Override
    public void reload() {
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first, then nulls the adapters and views that the callbacks check, so a late
        // reply returns early instead of touching released views.
        SearchManager.getInstance().removeSearchListener(this);
        super.onDestroyView();
        resultAdapter = null;
        rankAdapter = null;
        bookAdapter = null;
        suggestAdapter = null;
        hotWordsLayout = null;
        historyLayout = null;
        inputBar = null;
    }

    /** 搜索结果列表 */
    private class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private final List<SearchBookItem> books = new ArrayList<>();

        /**
         * Clears, then reuses addBooks; a null list leaves the adapter empty.
         */
        void setBooks(List<SearchBookItem> list) {
            books.clear();
            addBooks(list);
        }

        void addBooks(List<SearchBookItem> list) {
            if (list != null) {
                books.addAll(list);
            }
            // Notifies even when nothing was added, so a cleared list redraws.
            notifyDataSetChanged();
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            // The position is passed along for the click report.
            holder.bind(books.get(position), position);
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder implements ImageLoadingListener {
        final ImageView coverView;
        final TextView titleView;
        final TextView authorView;
        final TextView wordsView;
        final TextView typeView;
        final TextView summaryView;

        ResultViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
            authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);
            wordsView = (TextView) itemView.findViewById(R.id.search_result_words_view);
            typeView = (TextView) itemView.findViewById(R.id.search_result_type_view);
            summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
        }

        /**
         * With a cached generated cover, cancels any pending load into this recycled view so a
         * late image can't overwrite it. Otherwise it shows the default cover and loads the URL,
         * with this holder as listener so onLoadingComplete swaps in a generated cover.
         */
        void bind(final SearchBookItem book, final int position) {
            Bitmap cover = ShelfCoverGenerator.getCachedBitmap(book.getCoverUrl());
            if (cover != null) {
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(cover);
            } else {
                coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
                if (!TextUtils.isEmpty(book.getCoverUrl())) {
                    ImageLoader.getInstance().displayImage(book.getCoverUrl(), coverView, this);
                }
            }
            titleView.setText(book.getBookName());
            authorView.setText(book.getAuthorName());
            wordsView.setText(book.getWords());
            typeView.setText(book.getCategoryName());
            typeView.setTextColor(book.getTypeColor());
            summaryView.setText(book.getSummary());
            // The click report carries the row position, current keyword and total hit count.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportSearchClick(book, "searchClick", position, keyword, totalCount);
                    IntentLauncher.openBookDetail(v.getContext(), book.getBookId());
                }
            });
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Replaces the raw download with the cover ShelfCoverGenerator builds from it.
            if (loadedImage != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(ShelfCoverGenerator.createBookCover(imageUri, loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
