/*
 * Runs the search feature as a single shared instance: it loads hot words and hot books, keyword
 * searches, tag searches and ranking pages from the server, and keeps a stored search history.
 * Each public request method queues a Message to a WorkerHandler that is created on first use.
 * dispatch then performs the request and the parsing. Results are posted through MainHandler, on
 * the main looper, to the registered SearchListeners. Hot-word responses are cached in ACache
 * under CACHE_KEY and replayed when the device is offline or the server returns a non-zero code.
 * The hot-word list is shared between the parser and the random picker under LOCK.
 */
package com.ixneren.reader.search;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchManager {
    /**
     * Cap for searchHistory. addSearchHistory drops the oldest entry once the list holds exactly
     * this many.
     */
    private static final int MAX_HISTORY_SIZE = 30;
    private static SearchManager instance;
    /**
     * Guards hotWords and hotWordsCopy, which the parser and takeRandomHotWords both touch.
     */
    private static final Object LOCK = new Object();
    private ACache store = ACache.get(GlobalApp.getInstance());
    private MainHandler mainHandler = new MainHandler(this);
    private static final String CACHE_KEY = "search_cache";
    private static final String HISTORY_KEY = "search_history";
    private final List<KeywordListener> keywordListeners = new ArrayList<>();
    private final List<SearchListener> searchListeners = new ArrayList<>();
    private List<BookDetail> hotBooks = new ArrayList<>();
    /**
     * keywords is the full rotation set. pendingKeywords holds the ones not yet picked in the
     * current cycle, so each keyword appears once per cycle.
     */
    private List<String> keywords = new ArrayList<>();
    private List<String> pendingKeywords = new ArrayList<>();
    private Random random = new Random();
    private String currentKeyword;
    private List<HotWord> hotWords = new ArrayList<>();
    /**
     * Scratch copy that takeRandomHotWords empties as it draws, so hotWords itself is left whole.
     */
    private List<HotWord> hotWordsCopy = new ArrayList<>();
    private List<String> searchHistory = new ArrayList<>();
    private static final int MSG_REQUEST_REMOTE = 0;
    private static final int MSG_SEARCH_BOOKS = 1;
    private static final int MSG_RANK_PAGE = 2;
    private static final int MSG_HISTORY_CHANGED = 10;
    private static final int MSG_SEARCH_TAGS = 31;
    /**
     * Created by the first request method that needs it and reused after that. release() nulls it,
     * so the next request builds a new one.
     */
    private WorkerHandler worker;
    /**
     * Upper bound on how many hot words one call to takeRandomHotWords returns.
     */
    private static final int MAX_HOT_WORDS_PICK = 20;

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * Restores the stored history in saved order. If a JSONException hits partway through, the
     * entries read before it are kept.
     */
    private SearchManager() {
        JSONArray history = this.store.getAsJSONArray(HISTORY_KEY);
        if (history != null) {
            int i=0;
            try {
                for( ;i<history.length(); i++){
                    this.searchHistory.add(history.getString(i));
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Quits the worker and drops the reference. A later request creates a fresh WorkerHandler.
     */
    public void release() {
        if(this.worker != null){
            this.worker.quit();
            this.worker = null;
        }
    }

    public void addKeywordListener(KeywordListener listener) {
        if(listener != null && !this.keywordListeners.contains(listener)){
            this.keywordListeners.add(listener);
        }
    }

    public void removeKeywordListener(KeywordListener listener) {
        if (listener != null && this.keywordListeners.contains(listener)) {
            this.keywordListeners.remove(listener);
        }
    }

    public void addSearchListener(SearchListener listener) {
        if (listener != null && !this.searchListeners.contains(listener)) {
            this.searchListeners.add(listener);
        }
    }

    public void removeSearchListener(SearchListener listener) {
        if (listener != null && this.searchListeners.contains(listener)) {
            this.searchListeners.remove(listener);
        }
    }

    /**
     * Replaces the rotation set and restarts the cycle, then picks at once, so listeners hear a
     * new keyword. A null or empty list makes the current keyword null.
     */
    public void setKeywords(List<String> list) {
        this.keywords.clear();
        this.pendingKeywords.clear();
        if (list != null && !list.isEmpty()) {
            this.keywords.addAll(list);
            this.pendingKeywords.addAll(this.keywords);
        }
        pickRandomKeyword();
    }

    /**
     * Draws without replacement and refills from keywords only when the pending list runs out. For
     * example, with [a,b,c] three calls yield each word once in random order, and the fourth call
     * refills and starts again. Both keyword listeners and search listeners are told, on the
     * caller's thread.
     */
    public void pickRandomKeyword() {
        int pos;
        if (this.pendingKeywords.isEmpty()) {
            this.pendingKeywords.addAll(this.keywords);
        }
        if (this.pendingKeywords.isEmpty()) {
            this.currentKeyword = null;
        } else {
            int size = this.pendingKeywords.size();
            // Avoids nextInt for a single entry. Index 0 is the only choice there.
            if (size > 1) {
                pos = this.random.nextInt(size);
            } else {
                pos = 0;
            }
            this.currentKeyword = this.pendingKeywords.remove(pos);
        }
        synchronized (this.keywordListeners) {
            for (KeywordListener listener : this.keywordListeners) {
                listener.onKeywordChanged(this.currentKeyword);
            }
        }
        synchronized (this.searchListeners) {
            for (SearchListener listener2 : this.searchListeners) {
                listener2.onCurrentKeywordChanged(this.currentKeyword);
            }
        }
    }

    public String getCurrentKeyword() {
        return this.currentKeyword;
    }

    /**
     * Queues message 0 (MSG_REQUEST_REMOTE), which dispatch routes to loadRemote.
     * removeAllCallbacks is called on an existing worker before the send.
     */
    public void requestHotWords() {
        if(this.worker != null){
            this.worker.removeAllCallbacks();
        }else{
            this.worker = new WorkerHandler(this);
        }
        this.worker.sendEmptyToWorker(0);
    }

    /**
     * The page number travels in arg1 and is read back by dispatch for fetchRankPage.
     */
    public void requestRankPage(int pageNo) {
        if(this.worker != null){
            this.worker.removeAllCallbacks();
        }else{
            this.worker = new WorkerHandler(this);
        }
        final Message msg = Message.obtain();
        msg.what = MSG_RANK_PAGE;
        msg.arg1 = pageNo;
        this.worker.sendToWorker(msg);
    }

    /**
     * Returns up to MAX_HOT_WORDS_PICK words in random order, or null when there are none. Each
     * chosen word gets its index in the result as its position. For example, 25 hot words give 20
     * picks numbered 0 to 19, and 3 hot words give all 3 numbered 0 to 2.
     */
    private List<HotWord> takeRandomHotWords() {
        synchronized (LOCK) {
            this.hotWordsCopy.clear();
            this.hotWordsCopy.addAll(this.hotWords);
            if (this.hotWordsCopy.isEmpty()) {
                return null;
            }
            List<HotWord> resList = new ArrayList<>();
            int pos;
            while (!this.hotWordsCopy.isEmpty() && resList.size() < MAX_HOT_WORDS_PICK) {
                if (this.hotWordsCopy.size() > 1) {
                    pos = this.random.nextInt(this.hotWordsCopy.size());
                } else {
                    pos = 0;
                }
                HotWord res = this.hotWordsCopy.remove(pos);
                res.setPosition(resList.size());
                resList.add(res);
            }
            return resList;
        }
    }

    /**
     * Reshuffles the current hot words and hands them to the listeners on the caller's thread,
     * without any network request.
     */
    public void notifyHotWords() {
        List<HotWord> hotWords = takeRandomHotWords();
        synchronized (this.searchListeners) {
            for (SearchListener listener : this.searchListeners) {
                listener.onHotWordsChanged(hotWords);
            }
        }
    }

    /**
     * When online, fetches hot words. On code 0 it parses them, caches the raw body and reports
     * success. An empty body or a non-zero code falls back to the cache. An exception reports
     * failure without trying the cache. When offline, it goes straight to the cache.
     */
    private void loadRemote() {
        if (DeviceInfo2.isOnline()) {
            final ParamRequestSpec sp =
                    new ParamRequestSpec(UrlManager.UrlConfig.getSearchHotUrl().getDomainName(), 0) {
                        @Override
                        public String getPath() {
                            return UrlManager.UrlConfig.getSearchHotUrl().getRequestAddress();
                        }

                        @Override
                        public Map<String, String> getExtraParams() {
                            return null;
                        }

                        @Override
                        public Map<String, String> getParams() {
                            return null;
                        }
                    };
            RequestFuture<String> future = RequestFuture.newFuture();
            try {
                BlockRequest request = new BlockRequest(sp, future);
                // Volley retry policy with a 5000 ms timeout, no retries and a backoff multiplier
                // of 1.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
                String jsonStr = NetworkApi.executeRequest(request);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        parseSearchResult(jsonObject,true);
                        // The body is cached only after it parsed without error, so the cache
                        // holds the last response that parsed.
                        store.put(CACHE_KEY, jsonStr);
                        notifyHotWordsLoaded(true, takeRandomHotWords(), this.hotBooks);
                        return;
                    }
                }
                loadFromCache();
                return;
            } catch (Exception err) {
                err.printStackTrace();
                notifyHotWordsLoaded(false, null, null);
                return;
            }
        }
        loadFromCache();
    }

    /**
     * Replays the cached hot-word body. With nothing cached, it shows a network toast and reports
     * failure. A cached body that fails to parse only prints the error, and no listener is
     * notified.
     */
    private void loadFromCache() {
        String jsonStr = this.store.getAsString(CACHE_KEY);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                parseSearchResult(new JSONObject(jsonStr),true);
                notifyHotWordsLoaded(true, takeRandomHotWords(), this.hotBooks);
                return;
            } catch (JSONException err) {
                err.printStackTrace();
                return;
            }
        }
        ToastUtils.showLong(R.string.txt_network_exception);
        notifyHotWordsLoaded(false, null, null);
    }

    /**
     * Parses the cached body with isNeedHotBook false. This also replaces hotWords and, if the
     * cache has books, hotBooks. It returns null when there is no cache, when parsing fails, or
     * when the cache has no hot books.
     */
    public List<SearchBookItem> getCachedBooks() {
        String jsonStr = this.store.getAsString(CACHE_KEY);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return parseSearchResult(new JSONObject(jsonStr),false);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
            return null;
        }
        return null;
    }

    public List<BookDetail> getHotBooks() {
        return this.hotBooks;
    }

    public List<String> getSearchHistory() {
        return this.searchHistory;
    }

    /**
     * All notify* helpers post to MainHandler, so listeners run on the main thread in the order
     * the results were posted.
     */
    private void notifyHotWordsLoaded(final boolean successful, final List<HotWord> hotWords, final List<BookDetail> hotBooks) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SearchManager.this.searchListeners) {
                    for (SearchListener listener : SearchManager.this.searchListeners) {
                        listener.onHotWords(successful, hotWords, hotBooks);
                    }
                }
            }
        });
    }

    private void notifyBooksLoaded(final boolean successful, final List<SearchBookItem> list, final int pageNo) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SearchManager.this.searchListeners) {
                    for (SearchListener listener : SearchManager.this.searchListeners) {
                        listener.onRankPage(successful, list, pageNo);
                    }
                }
            }
        });

    }

    /**
     * The keyword goes in obj and the page in arg1. fetchSearchBooks turns a page of 0 or less
     * into 1.
     */
    public void searchBooks(int pageNo, String keyword) {
        if(this.worker != null){
            this.worker.removeAllCallbacks();
        }else{
            this.worker = new WorkerHandler(this);
        }
        final Message msg = Message.obtain();
        msg.what = MSG_SEARCH_BOOKS;
        msg.arg1 = pageNo;
        msg.obj = keyword;
        this.worker.sendToWorker(msg);
    }

    public void searchByTags(String tags, int pageNo) {
        if(this.worker != null){
            this.worker.removeAllCallbacks();
        }else{
            this.worker = new WorkerHandler(this);
        }
        final Message msg = Message.obtain();
        msg.what = MSG_SEARCH_TAGS;
        msg.arg1 = pageNo;
        msg.obj = tags;
        this.worker.sendToWorker(msg);
    }

    /**
     * Moves an existing keyword to the front instead of duplicating it, and trims to
     * MAX_HISTORY_SIZE. For example, with 30 entries a new keyword drops the last one, while a
     * repeated keyword is removed first, leaving 29, so nothing is dropped. The list is saved
     * right away and listeners get onHistoryChanged through MSG_HISTORY_CHANGED.
     */
    public void addSearchHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (this.searchHistory.contains(keyword)) {
                this.searchHistory.remove(keyword);
            }
            if (this.searchHistory.size() == MAX_HISTORY_SIZE) {
                this.searchHistory.remove(this.searchHistory.size() - 1);
            }
            this.searchHistory.add(0, keyword);
            this.store.put(HISTORY_KEY, new JSONArray(this.searchHistory));
            if (this.mainHandler != null) {
                this.mainHandler.sendEmptyMessage(MSG_HISTORY_CHANGED);
            }
        }
    }

    public void clearSearchHistory() {
        this.searchHistory.clear();
        this.store.put(HISTORY_KEY, new JSONArray(this.searchHistory));
        if (this.mainHandler != null) {
            this.mainHandler.sendEmptyMessage(MSG_HISTORY_CHANGED);
        }
    }

    private void fetchSearchBooks(int pageNo, String keyword) {
        if (DeviceInfo2.isOnline()) {
            // A page of 0 or less is treated as page 1. Only page 1 adds the keyword to the
            // history.
            final int page = pageNo > 0 ? pageNo : 1;
            final String text = keyword;
            if (page == 1) {
                // Queued to the main thread before the request is sent, so first-page searches
                // enter the history even when the request fails.
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addSearchHistory(text);
                    }
                });
            }
            ParamRequestSpec sp = new ParamRequestSpec(UrlManager.UrlConfig.getSearchUrl().getDomainName(),
                    1){
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getSearchUrl().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("keyword", text);
                    params.put("pageNo", String.valueOf(page));
                    params.put("version", GlobalApp.getInstance().getVersionName());
                    return params;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            RequestFuture<String> f = RequestFuture.newFuture();
            try {
                BlockRequest request = new BlockRequest(sp, f);
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
                String jsonStr = NetworkApi.executeRequest(request);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // parseSearchPayload returns a result for any non-null object, so code 0
                    // always reports success. An empty body or a non-zero code falls through to
                    // the failure report.
                    if (jsonObject.optInt("code") == 0) {
                        SearchResult searchResult = this.parseSearchPayload(jsonObject);
                        if (searchResult != null){
                            this.notifySearchResult(true, keyword, searchResult.getTotalCount(), searchResult.getCurrentPage(), page, searchResult.getBookItems(),searchResult.getTagInfo(),searchResult.getNoResultRecommendInfo());
                        }
                        return;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            this.notifySearchResult(false, keyword,0,0, page,null,null,null);
        } else{
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }

    //TAG页查询结果
    private void notifyTagsLoaded(final boolean isSuccess, final String keyword, final int totalBook, final int totalPage, final int pageNo, final SearchTagInfo tagInfo){
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SearchManager.this.searchListeners) {
                    for (SearchListener listener : SearchManager.this.searchListeners) {
                        listener.onTagResult(isSuccess, keyword, totalBook, totalPage, pageNo, tagInfo);
                    }
                }
            }
        });
    }

    private void notifySearchResult(final boolean isSuccess, final String keyword, final int totalBooksCount, final int pageTotalCount, final int pageNo, final List<SearchBookItem> bookDetailList, final SearchTagInfo tagInfo, final SearchNoResultRecommendInfo results){
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SearchManager.this.searchListeners) {
                    for (SearchListener listener : SearchManager.this.searchListeners) {
                        listener.onSearchResult(isSuccess, keyword, totalBooksCount, pageTotalCount, pageNo, bookDetailList, tagInfo, results);
                    }
                }
            }
        });
    }

    /**
     * Reached from WorkerHandler. arg1 carries the page number for every kind of request, and obj
     * carries the keyword or the tags for searches.
     */
    private void dispatch(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case MSG_REQUEST_REMOTE /*0*/:
                    loadRemote();
                    return;
                case MSG_SEARCH_BOOKS /*1*/:
                    fetchSearchBooks(msg.arg1, msg.obj.toString());
                    return;
                case MSG_RANK_PAGE /*2*/:
                    fetchRankPage(msg.arg1);
                    return;
                case MSG_SEARCH_TAGS /*31*/:
                    fetchSearchTags(msg.arg1, msg.obj.toString());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * When offline, only a toast is shown. An empty body or an exception reports failure. Code 0
     * with no "list" reports success with a null list.
     */
    private void fetchRankPage(final int page) {
        if (DeviceInfo2.isOnline()) {
            ParamRequestSpec sp = new ParamRequestSpec(UrlManager.UrlConfig.getRankListUrl().getDomainName(),
                    1) {
                @Override
                public String getPath() {
                    // The page number is appended straight to the query string, along with a fixed
                    // bdId.
                    return UrlManager.UrlConfig.getRankListUrl().getRequestAddress() + "?bdId=21&pageNo=" + page;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }
            };
            RequestFuture<String> f = RequestFuture.newFuture();
            try {
                BlockRequest request = new BlockRequest(sp, f);
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
                String jsonStr = NetworkApi.executeRequest(request);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.optInt("code") == 0) {
                        // parseBookArray returns null for a missing or empty "list", so success
                        // can come with a null list.
                        this.notifyBooksLoaded(true, parseBookArray(jsonObject.optJSONArray("list"), page), page);
                        return;
                    } else {
                        // A non-zero code reports failure at once. An empty body falls through to
                        // the failure report below.
                        this.notifyBooksLoaded(false, null, page);
                        return;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            this.notifyBooksLoaded(false, null, page);
        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
            return;
        }
    }

    private void fetchSearchTags(int pageIndex, String tags) {
        if (DeviceInfo2.isOnline()) {
            // A page of 0 or less is requested as page 1.
            final int page = pageIndex > 0 ? pageIndex : 1;
            final String text = tags;
            ParamRequestSpec sp = new ParamRequestSpec(UrlManager.UrlConfig.getTagSearchUrl().getDomainName(), 1) {
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getTagSearchUrl().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageIndex", String.valueOf(page));
                    params.put("tags", text);
                    return params;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            RequestFuture<String> f = RequestFuture.newFuture();
            try {
                BlockRequest request = new BlockRequest(sp, f);
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
                String jsonStr = NetworkApi.executeRequest(request);

                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.optInt("code") == 0) {
                        // getJSONObject throws when "tags" is missing. The catch below then
                        // reports failure.
                        SearchTagInfo tagInfo = JsonUtils.fromJson(jsonObject.getJSONObject("tags").toString(),SearchTagInfo.class);
                        if(tagInfo != null){
                            // The requested tags travel as the keyword. The book total and the
                            // page total are both the size of the tag list.
                            this.notifyTagsLoaded(true,text,tagInfo.getList().size(),tagInfo.getList().size(),page,tagInfo);
                        }
                        return;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            // Reached after an exception or an empty or non-zero-code body. Listeners still
            // receive the requested tags.
            this.notifyTagsLoaded(false,text,0,0,page,null);
        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }

    /**
     * Only MSG_HISTORY_CHANGED is acted on. Other message codes are ignored.
     */
    private void onMainMessage(Message msg) {
        if (msg.what == MSG_HISTORY_CHANGED) {
            synchronized (this.searchListeners) {
                for (SearchListener l : this.searchListeners) {
                    l.onHistoryChanged();
                }
            }
        }
    }

    // 解析搜索接口返回的数据
    private SearchResult parseSearchPayload(JSONObject jsonObject){
        SearchResult searchResult = null;
        if(jsonObject != null){
            searchResult = new SearchResult();
            // Maps fields as they stand: "count" to total count, "pageCount" to current page and
            // "pageNo" to page size. fetchSearchBooks reads total count and current page from this
            // result.
            searchResult.setTotalCount(jsonObject.optInt("count"));
            searchResult.setCurrentPage(jsonObject.optInt("pageCount"));
            searchResult.setPageSize(jsonObject.optInt("pageNo"));
            JSONArray bookArray = jsonObject.optJSONArray("list");
            if(bookArray != null && bookArray.length() > 0){
                for(int i=0;i<bookArray.length();i++){
                    SearchBookItem bookItem = this.parseBook(bookArray.optJSONObject(i));
                    searchResult.addBookItem(bookItem);
                }
            }
            JSONObject resultJson = jsonObject.optJSONObject("results");
            // Missing "results" or "tags" objects leave those parts null instead of failing the
            // whole parse.
            SearchNoResultRecommendInfo results = resultJson == null ? null : JsonUtils.fromJson(resultJson.toString(),SearchNoResultRecommendInfo.class);
            searchResult.setNoResultRecommendInfo(results);
            JSONObject tagsJson = jsonObject.optJSONObject("tags");
            SearchTagInfo tagInfo = tagsJson == null ? null : JsonUtils.fromJson(tagsJson.toString(), SearchTagInfo.class);
            searchResult.setTagInfo(tagInfo);
        }
        return searchResult;
    }

    /**
     * Replaces hotWords, under LOCK, even when the response has none, which empties the picker.
     * Object entries with an id take their type from JSON, while object entries without an id and
     * plain string entries get type 0. Entries of any other kind are skipped. hotBooks is cleared
     * and rebuilt only when "hotBooks" is non-empty. Otherwise the previous books stay and null is
     * returned.
     */
    private List<SearchBookItem> parseSearchResult(JSONObject jsonObject, boolean isNeedHotBook) throws JSONException {
        int i = 0;
        if (jsonObject != null) {
            List<HotWord> parsedWords = new ArrayList<>();
            JSONArray keywordsArray = jsonObject.optJSONArray("hotWords");
            if (keywordsArray != null && keywordsArray.length() > 0) {
                for (int i2 = 0; i2 < keywordsArray.length(); i2++) {
                    Object k = keywordsArray.get(i2);
                    if (k instanceof JSONObject) {
                        JSONObject keyObj = (JSONObject) k;
                        HotWord word = new HotWord();
                        word.setId(JsonFieldReader.getString(keyObj, "id"));
                        word.setText(JsonFieldReader.getString(keyObj, "text"));
                        if (!TextUtils.isEmpty(word.getId())) {
                            word.setType(JsonFieldReader.getInt(keyObj, "type"));
                        } else {
                            word.setType(0);
                        }
                        parsedWords.add(word);
                    } else if (k instanceof String) {
                        HotWord word2 = new HotWord();
                        word2.setType(0);
                        word2.setText(k.toString());
                        parsedWords.add(word2);
                    }
                }
            }
            synchronized (LOCK) {
                this.hotWords.clear();
                this.hotWords.addAll(parsedWords);
            }
            JSONArray books = jsonObject.optJSONArray("hotBooks");
            if (books != null && books.length() > 0) {
                List<SearchBookItem> list = new ArrayList<>();
                this.hotBooks.clear();
                for (i = 0; i < books.length(); i++) {
                    SearchBookItem item = parseBook(books.optJSONObject(i));
                    item.setShowIndex(true);
                    item.setPosition(i);
                    // isNeedHotBook is true for the hot-word load paths and false for
                    // getCachedBooks.
                    item.setHotBook(isNeedHotBook);
                    list.add(item);
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.setBookId(item.getBookId());
                    bookDetail.setName(item.getBookName());
                    bookDetail.setAuthor(item.getAuthorName());
                    bookDetail.setStatus(item.getBookStatus());
                    bookDetail.setWords(item.getWords());
                    bookDetail.setCategoryName(item.getCategoryName());
                    bookDetail.setSummary(item.getSummary());
                    bookDetail.setCover(item.getCoverUrl());
                    bookDetail.setPopularity(item.getPopularity());
                    bookDetail.setCateColor(item.getTypeColor());
                    // The position equals the book's index i, because hotBooks is cleared before
                    // this loop.
                    bookDetail.setPosition(this.hotBooks.size());
                    this.hotBooks.add(bookDetail);
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Every item is flagged as a hot book with its index shown. Page 1 numbers items 0, 1, 2, and
     * so on. On any later page every item gets position 10, so for page 2 each of its books has
     * position 10. Returns null for a missing or empty array.
     */
    private List<SearchBookItem> parseBookArray(JSONArray jsonArray,int pageNo){
        if(jsonArray != null && jsonArray.length() > 0){
            List<SearchBookItem> bookItemList = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                SearchBookItem item = parseBook(jsonArray.optJSONObject(i));
                item.setShowIndex(true);
                item.setPosition(i);
                if(pageNo > 1){
                    item.setPosition(10);
                }
                item.setHotBook(true);
                bookItemList.add(item);
            }
            return bookItemList;
        }
        return null;
    }

    /**
     * Returns null for a null object. Otherwise it copies the string fields, reading "bookStatue"
     * as the status. "categoryName" fills both the category name and the category tag.
     */
    private SearchBookItem parseBook(JSONObject jsonObject){
        SearchBookItem bookDetail = null;
        if(jsonObject != null){
            bookDetail = new SearchBookItem();
            bookDetail.setBookId(JsonFieldReader.getString(jsonObject, "id"));
            bookDetail.setBookName(JsonFieldReader.getString(jsonObject, "name"));
            bookDetail.setAuthorName(JsonFieldReader.getString(jsonObject, "author"));
            bookDetail.setWordCount(JsonFieldReader.getString(jsonObject, "words"));
            bookDetail.setCategoryName(JsonFieldReader.getString(jsonObject, "categoryName"));
            bookDetail.setIntro(JsonFieldReader.getString(jsonObject, "summary"));
            bookDetail.setBookStatus(JsonFieldReader.getString(jsonObject, "bookStatue"));
            bookDetail.setCover(JsonFieldReader.getString(jsonObject, "cover"));
            String color = JsonFieldReader.getString(jsonObject, "cateColor");
            bookDetail.setPopularity(JsonFieldReader.getString(jsonObject,"popularity"));
            bookDetail.setOnline(JsonFieldReader.getString(jsonObject,"online"));
            bookDetail.setGrade(JsonFieldReader.getString(jsonObject,"grade"));
            bookDetail.setCategoryTag(JsonFieldReader.getString(jsonObject,"categoryName"));
            // Only values starting with "#" are parsed as colors. A value that Color.parseColor
            // rejects leaves the category color unset.
            if(!TextUtils.isEmpty(color) && color.startsWith("#")) {
                try {
                    bookDetail.setCategoryColor(Color.parseColor(color.trim()));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // readCount defaults to 0 when absent.
            bookDetail.setReadCount(JsonFieldReader.getInt(jsonObject,"readCount",0));
        }
        return bookDetail;
    }

    /**
     * Forwards worker messages to dispatch through a SoftReference, so it holds no strong
     * reference to the manager. Messages are dropped if the reference has been cleared.
     */
    class WorkerHandler extends SafeHandlerThread {
        private SoftReference<SearchManager> manager;

        public WorkerHandler(SearchManager manager) {
            super(false);
            this.manager = new SoftReference<SearchManager>(manager);
        }

        @Override
        protected void handleWorkerMessage(Message msg) {
            SearchManager manager = this.manager == null ? null : this.manager.get();
            if (manager != null) {
                manager.dispatch(msg);
            }
        }
    }

    /**
     * Bound to the main looper, so onMainMessage and every posted notify Runnable run on the main
     * thread. It also holds the manager only through a SoftReference.
     */
    static class MainHandler extends Handler {
        private SoftReference<SearchManager> manager;

        public MainHandler(SearchManager manager) {
            super(Looper.getMainLooper());
            this.manager = new SoftReference<SearchManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchManager manager = this.manager == null ? null : this.manager.get();
            if (manager != null) {
                manager.onMainMessage(msg);
            }
        }
    }

    public interface KeywordListener {
        void onKeywordChanged(String keyword);
    }

    /**
     * onTagResult, onSearchResult, onHotWords and onRankPage arrive through posts to the main
     * looper. onCurrentKeywordChanged and onHotWordsChanged are called on whatever thread called
     * pickRandomKeyword or notifyHotWords.
     */
    public interface SearchListener {
        void onCurrentKeywordChanged(String keyword);

        void onTagResult(boolean successful, String keyword, int totalBook, int totalPage, int pageNo, SearchTagInfo tagInfo);

        void onSearchResult(boolean successful, String keyword, int totalBooksCount, int pageTotalCount, int pageNo, List<SearchBookItem> bookDetailList, SearchTagInfo tagInfo, SearchNoResultRecommendInfo results);

        void onHistoryChanged();

        void onHotWords(boolean successful, List<HotWord> hotWords, List<BookDetail> hotBooks);

        void onHotWordsChanged(List<HotWord> hotWords);

        void onBookResult(boolean successful, String keyword, int totalBook, int totalPage, int pageNo, List<SearchBookItem> books);

        void onRankPage(boolean successful, List<SearchBookItem> books, int pageNo);
    }
}
