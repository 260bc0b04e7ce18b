/*
 * Loads the board sections of one board type on a worker thread, turns the server's JSON into a
 * list of BoardItem plus per-board item lists, and hands them to a BoardAdapter on the main
 * thread. The public request methods only post a Message; handleWorkerMessage then runs the
 * matching load method, which makes a blocking network call and parses the reply. The full board
 * list JSON is stored in ACache under "Board_" plus the board type, and it is reused when offline,
 * when the last fetch is recent, or when a fetch fails. The fields boards and boardItems, keyed by
 * board id, are filled by the parse methods on the worker thread, and finishLoad copies them
 * before posting to the main thread. quitThread sets callback to null, so every posted runnable
 * checks it again before use.
 */
package com.bytedance.bdtracker;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.index.adapter.BoardAdapter;
import com.ixneren.reader.index.entity.BoardBannerInfo;
import com.ixneren.reader.index.entity.BoardBookInfo;
import com.ixneren.reader.index.entity.BoardExchangeBookBean;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.entity.BookIndex;
import com.ixneren.reader.index.entity.IndexGroup;
import com.ixneren.reader.index.entity.IndexItem;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单数据加载器：在工作线程中请求、解析并缓存榜单数据，结果回调到主线程
 */
public class BoardPresenter extends SafeHandlerThread {
    /**
     * Tag passed to LogUtil.d when fetchBoards logs the raw board list response.
     */
    private static final String logTag;
    /**
     * Message codes for handleWorkerMessage. MSG_REFRESH comes from startThreadIfNeeded and always
     * runs fetchBoards.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_BOARD_CLICK = 2; // 加载榜单下一页书籍
    private static final int MSG_TAG_LIST = 3; // tag列表数据
    /**
     * Sent by requestBoards. Unlike MSG_REFRESH, it runs a full fetch only while boards is empty;
     * otherwise it asks for an update and redisplays.
     */
    private static final int MSG_LOAD_BOARDS = 4;
    private static final int MSG_EXCHANGE_BOOKS = 5; // 加载换一批的书籍
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes. fetchBoards compares it with lastRefreshTime,
     * and loadBoards compares it with lastFetchTime.
     */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000;
    /**
     * Set only by parseBoards when an update reply has code 0. It starts at 0, so the first update
     * check in loadBoards always passes the time test.
     */
    private long lastFetchTime = 0l;
    /**
     * Set only by applyBoards, for a network reply with code 0 and a non-empty data array. Cache
     * loads never change it.
     */
    private long lastRefreshTime = 0l;
    /**
     * Set to null by quitThread, which is why every main-thread runnable checks it again instead
     * of trusting the check made on the worker.
     */
    private BoardCallback callback;
    /**
     * Page sent with the exchange-books request. It starts at 1, goes up by one after each
     * non-empty page, and goes back to 1 when the reply has an error code or no data. The field is
     * shared by all boards, so calls for different boards advance the same counter.
     */
    private int pageIndex = 1;

    /**
     * Boards in server order. applyBoards rebuilds the list and parseBoards patches it in place.
     * indexOf depends on BoardItem.equals to match a refreshed board to its existing slot.
     */
    private List<BoardItem> boards;
    /**
     * Item lists keyed by board id. Depending on the board type, a list holds BoardBookInfo,
     * BoardBannerInfo, IndexItem or BookIndex objects, and finishLoad looks each one up with
     * board.getId().
     */
    private SparseArray<List<Object>> boardItems; //排行榜展示的本地缓存
    /**
     * Disk cache that holds the raw board list JSON under "Board_" + boardType.
     */
    private ACache cache;
    /**
     * Board category. It is sent as the type query parameter and forms part of the cache key.
     */
    private int boardType;

    static {
        logTag = "xv";
    }

    /**
     * The constructor only stores state. Nothing is requested until startThreadIfNeeded or
     * requestBoards posts a message. The cache is opened with the global application instance.
     */
    public BoardPresenter(int type, BoardCallback callback) {
        this.boardType = type;
        this.callback = callback;
        cache = ACache.get(GlobalApp.getInstance());
        boards = new ArrayList<>();
        boardItems = new SparseArray<>();
    }

    /**
     * 触发刷新，
     */
    public void startThreadIfNeeded() {
        // Message.obtain takes a message from the pool. MSG_REFRESH makes the worker run
        // fetchBoards, which checks connectivity and the refresh interval itself.
        Message message = Message.obtain();
        message.what = MSG_REFRESH;
        sendToWorker(message);
    }

    /**
     * 加载本地缓存数据
     */
    private void loadCache(){
        // Reads the JSON that applyBoards last stored for this board type. It is applied with
        // refresh=false, so it is not written back to the cache and does not count as a fresh
        // fetch. A missing or empty entry leaves the state as it is and dispatches nothing.
        String boardsJson = cache.getAsString("Board_" + boardType);
        if (!TextUtils.isEmpty(boardsJson)) {
            //加载本地缓存数据
            applyBoards(boardsJson, false);
        }
    }

    /**
     * 从远程取排行榜数据
     */
    private void fetchBoards() {
        // The network is used only when the device is online and REFRESH_INTERVAL has passed since
        // the last applied fetch. With lastRefreshTime at 0 the test always passes; after a fetch
        // two minutes ago (120000 < 300000) the cache is used instead.
        if (DeviceInfo2.isOnline()
                && (System.currentTimeMillis() - lastRefreshTime) >= REFRESH_INTERVAL) {
            //如果网络可用，并且需要刷新，则远程获取数据
            ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBoardList().getDomainName(), 0) {
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getBoardList().getRequestAddress() + "?type=" + boardType;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            //请求同步数据返回
            RequestFuture<String> response = RequestFuture.newFuture();
            // The RequestFuture passed to BlockRequest receives the result of the blocking call
            // made by NetworkApi.executeRequest.
            BlockRequest blockRequest = new BlockRequest(requestSpec, response);
            //设置超时时间和重试策略，单位，毫秒，次数，delay
            blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            // An empty result covers both a failed request and an empty body, and in either case
            // the cache is applied instead.
            String boardsJson = NetworkApi.executeRequest(blockRequest);
            LogUtil.d(logTag, "榜单数据：：" + boardsJson);

            if (TextUtils.isEmpty(boardsJson)) {
                //如果网络异常，或服务器返回异常，加载本地缓存
                loadCache();
            } else {
                //更新排行榜
                applyBoards(boardsJson, true);
            }

        } else {
            //无网络或无需刷新，直接加载缓存数据，数据可能过期。
            loadCache();
        }

        //拉取数据完成,关闭Loading状态
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.setLoading(false);
                }
            }
        });
    }

    /**
     * 请求榜单
     */
    public void requestBoards() {
        // Posts MSG_LOAD_BOARDS with no payload. The worker then chooses between a full fetch and
        // an update check.
        sendEmptyToWorker(MSG_LOAD_BOARDS);
    }

    /**
     * 加载排行榜
     */
    private void loadBoards() {
        // With no boards in memory, the full fetchBoards path runs, with its cache and interval
        // rules. Otherwise the existing boards are redisplayed, possibly patched first.
        if (boards.isEmpty()) {
            //如果boards为空则刷新
            fetchBoards();
        } else {
            if (DeviceInfo2.isOnline()) {
                // Uses the board update endpoint, not the full list endpoint, and tests
                // lastFetchTime, which only parseBoards sets. When offline or within the interval,
                // no request is made and the current boards are simply dispatched again.
                if (System.currentTimeMillis() > (lastFetchTime + REFRESH_INTERVAL)) {
                    //排行榜上次拉去时间超过五分钟，重新拉取一次，不影响当前展示
                    ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBoardUpdate().getDomainName(), 0) {
                        @Override
                        public String getPath() {
                            return UrlManager.UrlConfig.getBoardUpdate().getRequestAddress() + "?type=" + boardType;
                        }

                        @Override
                        public Map<String, String> getParams() {
                            return null;
                        }

                        @Override
                        public Map<String, String> getExtraParams() {
                            return null;
                        }
                    };
                    RequestFuture<String> response = RequestFuture.newFuture();
                    BlockRequest blockRequest = new BlockRequest(requestSpec, response);
                    // Same 5000 ms timeout with no retries as the full-list request.
                    blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
                    String boardsJson = NetworkApi.executeRequest(blockRequest);
                    // Runs before finishLoad, so the snapshot taken there already holds any
                    // replaced boards. An empty result is ignored by parseBoards.
                    parseBoards(boardsJson);
                }
            }

            //关闭加载状态完成异步加载排行榜任务
            finishLoad();
        }
    }

    /**
     * 解析刷新的榜单数据，只替换已存在的榜单
     */
    private void parseBoards(String json) {
        // Patches the current list instead of rebuilding it. Nothing is cleared, the reply is not
        // cached, and a parsed board is used only if an equal board is already in the list; boards
        // the current list lacks are dropped.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // The default of -1 makes a reply without a code count as failure, so the boards
                // stay untouched.
                if (JsonFieldReader.getInt(root, "code", -1) == 0) {
                    //json解析成功.
                    lastFetchTime = System.currentTimeMillis();
                    // lastFetchTime was already stamped above for any reply with code 0, so even
                    // an empty data array delays the next update check by REFRESH_INTERVAL.
                    JSONArray array = JsonFieldReader.getJSONArray(root, "data");
                    if (array != null && array.length() > 0) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            // parseBoardInfo returns null for unknown flags, and such entries are
                            // skipped.
                            BoardItem board = parseBoardInfo(item);

                            if (board != null) {
                                // A 3+3 entry carries its sub-boards in its own list. With
                                // refresh=true, parseThreePlusThree replaces only sub-boards that
                                // are already present.
                                if (board.getBoardType() == BoardType.THREE_PLUS_THREE_BOOK) {
                                    parseThreePlusThree(item, true);
                                } else {
                                    // Removing and re-inserting at the same index keeps the
                                    // display order while swapping in the new board's fields.
                                    int idx = boards.indexOf(board);
                                    if (idx >= 0) {
                                        //替换原有数据
                                        boards.remove(idx);
                                        boards.add(idx, board);
                                        JSONArray bookArray = JsonFieldReader.getJSONArray(item, "list");
                                        // Only book-type boards get their item lists replaced
                                        // here. Banner, special and tag boards get a new BoardItem
                                        // but keep their old entries in boardItems.
                                        switch (board.getBoardType()) {
                                            case LIST_BOOK:
                                            case GRID_BOOK:
                                            case SCROLL_BOOK:
                                            case EXCHANGE_BOOK:
                                            case ONE_PLUS_FOUR_BOOK:
                                            case GUESS_U_LIKE: {
                                                // 加载书籍列表
                                                parseBookList(board, bookArray);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed update is logged and skipped. Boards replaced before the failing
                // entry stay replaced.
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求榜单的下一页书籍
     */
    public void onBoardClick(BoardItem boardItem) {
        // The board is flattened into a Bundle because the worker receives only the Message. The
        // type is stored with toString() and is turned back into a constant with BoardType.valueOf
        // in handleWorkerMessage.
        Message message = Message.obtain();
        message.what = MSG_BOARD_CLICK;
        Bundle bundle = new Bundle();
        bundle.putInt("boardId", boardItem.getId());
        bundle.putString("boardType", boardItem.getBoardType().toString());
        bundle.putString("boardName", boardItem.getTitle());
        message.setData(bundle);
        sendToWorker(message);
    }

    /**
     * 加载书籍
     */
    private void loadBookPage(final int boardId, final BoardType boardType, final String boardName) {
        // Without an adapter nothing is requested, since the page number comes from the adapter.
        if (callback != null && callback.getAdapter() != null) {
            if (DeviceInfo2.isOnline()) {
                //在线加载网络数据
                final int pageNo = callback.getAdapter().getPageIndex() + 1;
                ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBoardBooks().getDomainName(), 0) {
                    @Override
                    public String getPath() {
                        // The board id and page go in the query string as bdId and pageNo.
                        return UrlManager.UrlConfig.getBoardBooks().getRequestAddress() + "?bdId=" + boardId + "&pageNo=" + pageNo;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getExtraParams() {
                        return null;
                    }
                };

                RequestFuture<String> response = RequestFuture.newFuture();
                BlockRequest blockRequest = new BlockRequest(requestSpec, response);
                blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
                String data = NetworkApi.executeRequest(blockRequest);
                // parseBookPage handles empty, failed and end-of-list replies and posts the
                // matching adapter update.
                parseBookPage(boardId, boardType, data, boardName);
            } else {
                //无网络，提示加载失败
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && callback.getAdapter() != null) {
                            callback.getAdapter().setLoadMoreFailed();
                            callback.setLoading(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * The board id travels in arg1, so no Bundle is needed.
     */
    public void requestTags(int boardId) {
        Message message = Message.obtain();
        message.what = MSG_TAG_LIST;
        message.arg1 = boardId;
        sendToWorker(message);
    }

    /**
     * 请求标签列表
     */
    private void loadTags(final int boardId) {
        // Needs both network and an adapter; otherwise the request is dropped without any
        // callback.
        if (DeviceInfo2.isOnline() && callback != null && callback.getAdapter() != null) {
            //在线加载网络数据
            ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBoardTags().getDomainName(), 0) {
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getBoardTags().getRequestAddress() + "?bdId=" + boardId;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            RequestFuture<String> response = RequestFuture.newFuture();
            BlockRequest blockRequest = new BlockRequest(requestSpec, response);
            blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            String data = NetworkApi.executeRequest(blockRequest);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject root = new JSONObject(data);
                    // A reply counts as success only when code is 0. The tags are read from the
                    // root "list", not from "data" as in the board list.
                    if (JsonFieldReader.getInt(root, "code") == 0) {
                        JSONArray listArray = JsonFieldReader.getJSONArray(root, "list");
                        if (listArray != null && listArray.length() > 0) {
                            // Tags are collected into an IndexGroup marked with the board id, so
                            // the adapter can find the text-tag section to update.
                            final IndexGroup group = new IndexGroup();
                            group.setBoardId(boardId);
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject jsonObject = listArray.optJSONObject(i);
                                // optJSONObject returns null for entries that are not objects, and
                                // those entries are skipped.
                                if (jsonObject != null) {
                                    BookIndex item = new BookIndex();
                                    item.setId(JsonFieldReader.getInt(jsonObject, "id"));
                                    item.setTagUrl(JsonFieldReader.getString(jsonObject, "tagUrl"));
                                    item.setTagName(JsonFieldReader.getString(jsonObject, "tagName"));
                                    item.setTagImgUrl(JsonFieldReader.getString(jsonObject, "tagImgUrl"));
                                    group.addItem(item);
                                }
                            }

                            // An empty group is never posted, so the tags already shown stay in
                            // place.
                            if (group.getItemCount() > 0) {
                                if (callback != null && callback.getAdapter() != null) {
                                    // The group is built on the worker and handed to the main
                                    // thread. The runnable checks callback again because
                                    // quitThread may set it to null in between.
                                    postToMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null && callback.getAdapter() != null) {
                                                callback.getAdapter().updateTxtTagSection(group);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求接口加载数据
     *
     * @param boardId
     * @param boardName
     */
    public void requestExchangeBooks(int boardId, String boardName) {
        // The board id goes in arg1 and the board name in the Bundle, so the worker can label the
        // books it builds.
        Message message = Message.obtain();
        message.what = MSG_EXCHANGE_BOOKS;
        message.arg1 = boardId;
        Bundle bundle = new Bundle();
        bundle.putString("boardName", boardName);
        message.setData(bundle);
        sendToWorker(message);
    }

    /**
     * 加载换一批的书籍
     */
    private void loadExchangeBooks(final int boardId, final String boardName) {
        // Needs network and an adapter; otherwise no request is made and pageIndex is unchanged.
        if (DeviceInfo2.isOnline() && callback != null && callback.getAdapter() != null) {
            //在线加载网络数据
            ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getExchangeBooks().getDomainName(), 0) {
                @Override
                public String getPath() {
                    // The path is built from the shared pageIndex field. Here the board id goes in
                    // the bdid parameter.
                    return UrlManager.UrlConfig.getExchangeBooks().getRequestAddress() + "?bdid=" + boardId + "&pageIndex=" + pageIndex;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            RequestFuture<String> response = RequestFuture.newFuture();
            BlockRequest blockRequest = new BlockRequest(requestSpec, response);
            blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
            String s = NetworkApi.executeRequest(blockRequest);
            // An empty reply returns without touching pageIndex, so the next request asks for the
            // same page again.
            if (TextUtils.isEmpty(s))
                return;
            // Parsed into a bean with JsonUtils instead of JsonFieldReader. A null bean, a nonzero
            // code or empty data resets pageIndex to 1 and shows nothing this time.
            BoardExchangeBookBean bootBean = JsonUtils.fromJson(s, BoardExchangeBookBean.class);
            if (bootBean == null || bootBean.getCode() != 0 || bootBean.getData() == null || bootBean.getData().isEmpty()) {
                pageIndex = 1;
                return;
            } else {
                // The page advances only after a non-empty reply. If pages 1 and 2 return data and
                // page 3 is empty, pageIndex goes back to 1.
                pageIndex += 1;
            }
            final List<BoardBookInfo> list = new ArrayList<>();
            for (BoardExchangeBookBean.DataBean data : bootBean.getData()) {
                // Entries without a book id are dropped, the same rule parseBookInfo uses.
                if (data == null || TextUtils.isEmpty(data.getBookid()))
                    continue;
                BoardBookInfo book = new BoardBookInfo();
                book.setBookId(data.getBookid());
                book.setAuthorName(data.getAuthorName());
                book.setBookName(data.getNewBookName());
                book.setCover(data.getCover());
                book.setIntro(data.getIntro());
                book.setBookStatus(data.getBookStatue());
                book.setWordCount(data.getWordCount());
                book.setCategoryName(data.getCategoryName());
                // The category name also serves as the category tag, as in parseBookInfo.
                book.setCategoryTag(data.getCategoryName());
                String color = data.getCategoryColor();
                book.setPopularity(data.getPopularity());
                book.setOnline(data.getOnline());
                book.setGrade(data.getGrade());
                // Only strings that start with # are parsed. Color.parseColor throws
                // IllegalArgumentException on bad input, and the catch keeps the book with no
                // category color.
                if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                    try {
                        book.setCategoryColor(Color.parseColor(color.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                book.setBoardId(boardId);
                // The type is always EXCHANGE_BOOK here, whatever the board's real type is.
                book.setBoardType(BoardType.EXCHANGE_BOOK);
                book.setBoardName(boardName);
                list.add(book);
            }
            // A page where every entry is invalid posts nothing, even though pageIndex has already
            // advanced.
            if (list.size() > 0) {
                if (callback != null && callback.getAdapter() != null) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback.getAdapter() != null) {
                                callback.getAdapter().updateExchangeBooks(boardId, list);
                            }
                        }
                    });
                }
            }
        }
    }

    //消息处理，此处方法在子线程中执行
    @Override
    protected void handleWorkerMessage(Message msg) {
        // Android's Message.getData creates an empty Bundle on demand, so keys that are missing
        // read as 0 or null.
        final Bundle data = msg.getData();
        switch (msg.what) {
            // Each case runs on the worker thread and may block on network I/O for up to the
            // request timeout.
            case MSG_LOAD_BOARDS: {
                loadBoards();
            }
            break;
            case MSG_REFRESH: {
                fetchBoards();
            }
            break;
            case MSG_BOARD_CLICK: {
                if (data != null) {
                    int boardId = data.getInt("boardId");
                    // valueOf needs the exact constant name that onBoardClick wrote; any other
                    // string throws IllegalArgumentException.
                    BoardType boardType = BoardType.valueOf(data.getString("boardType"));
                    String boardName = data.getString("boardName");
                    loadBookPage(boardId, boardType, boardName);
                }
            }
            break;
            case MSG_TAG_LIST: {
                // arg1 carries the board id set by requestTags.
                loadTags(msg.arg1);
            }
            break;
            case MSG_EXCHANGE_BOOKS: {
                if (data != null) {
                    String boardName = data.getString("boardName");
                    // arg1 carries the board id set by requestExchangeBooks; the name comes from
                    // the Bundle.
                    loadExchangeBooks(msg.arg1, boardName);
                }
            }
            break;
        }
    }

    /**
     * Rebuilds boards and boardItems from scratch from a board list reply. With refresh=true the
     * JSON came from the network: it is written to the cache, and when data is non-empty it stamps
     * lastRefreshTime. A nonzero code falls back to the cache only for a network reply. finishLoad
     * runs at the end in every case.
     */
    private void applyBoards(String json, boolean refresh) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // The default of -1 makes a missing code take the failure branch.
                if (JsonFieldReader.getInt(root, "code", -1) == 0) {
                    //json解析成功.
                    if (refresh) {
                        //缓存一份数据
                        cache.put("Board_" + boardType, json);
                    }

                    // Cleared only after the code check passes, so a failed reply keeps the
                    // previous boards. A code-0 reply with empty data leaves no boards, and
                    // finishLoad then dispatches nothing.
                    boards.clear();
                    boardItems.clear();

                    JSONArray array = JsonFieldReader.getJSONArray(root, "data");
                    if (array != null && array.length() > 0) {
                        // Stamped only for non-empty network data, so an empty list from the
                        // server lets the next refresh go to the network again at once.
                        if (refresh) {
                            lastRefreshTime = System.currentTimeMillis();
                        }
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            // Unknown flags give null, and those boards are left out entirely.
                            BoardItem board = parseBoardInfo(item);

                            if (board != null) {
                                if (board.getBoardType() == BoardType.THREE_PLUS_THREE_BOOK) {
                                    // The 3+3 parent is not added itself. Its sub-boards are
                                    // appended in its place, each with type THREE_PLUS_THREE_BOOK.
                                    parseThreePlusThree(item, false);
                                } else {
                                    boards.add(board);
                                    JSONArray bookArray = JsonFieldReader.getJSONArray(item, "list");
                                    // The board type picks the parser. Each parser stores its
                                    // items in boardItems under the board's id.
                                    switch (board.getBoardType()) {
                                        case LIST_BOOK:
                                        case GRID_BOOK:
                                        case SCROLL_BOOK:
                                        case EXCHANGE_BOOK:
                                        case ONE_PLUS_FOUR_BOOK:
                                        case GUESS_U_LIKE: {
                                            // 加载书籍列表
                                            parseBookList(board, bookArray);
                                        }
                                        break;
                                        case BIG_BANNER:
                                        case SMALL_BANNER:
                                        case CAROUSEL_BANNER: {
                                            // 加载广告图
                                            parseBannerItems(board, bookArray);
                                        }
                                        break;
                                        case SPECIAL: {
                                            // 加载小编推荐的特殊位置
                                            parseSpecialItems(board, bookArray);
                                        }
                                        break;
                                        case IMAGE_TAG:
                                        case TXT_TAG: {
                                            // 加载标签
                                            parseTagItems(board, bookArray);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Only a network reply falls back to the cache. A cached reply with a bad code
                    // just ends, which stops loadCache from calling it again.
                    if (refresh) {
                        //服务器返回的code不为0，加载本地缓存
                        loadCache();
                    }
                }
            } catch (JSONException e) {

                // A malformed root is logged and skipped; boards are untouched because clearing
                // happens only after the code check.
                e.printStackTrace();
            }
        }

        // Runs on every call, even with empty or failed input, and redispatches whatever boards
        // currently holds.
        finishLoad();

    }

    /**
     * Runs on the main thread from finishLoad. Each BookIndex gets a 0-based position counted over
     * BookIndex entries only, plus the board id as a string and the board title. TXT_TAG boards
     * become an IndexGroup section and IMAGE_TAG boards a plain tag section.
     */
    private void dispatchBoardItems(final BoardItem board, final List<Object> boardItems) {
        if (callback != null && callback.getAdapter() != null && board != null && boardItems != null && !boardItems.isEmpty()) {
            List<BookIndex> items = new ArrayList<>();
            int idx = 0;
            for (Object object : boardItems) {
                if (object instanceof BookIndex) {
                    ((BookIndex) object).setPosition(idx);
                    ((BookIndex) object).setBoardId("" + board.getId());
                    ((BookIndex) object).setBoardName(board.getTitle());
                    items.add((BookIndex) object);
                    idx++;
                }
            }

            // The text-tag section also gets the board itself, along with a group carrying the
            // board id.
            if (board.getBoardType() == BoardType.TXT_TAG) {
                //更新文本标签数据
                IndexGroup group = new IndexGroup();
                group.setBoardId(board.getId());
                group.setItems(items);
                callback.getAdapter().addTxtTagSection(board, group);
            } else {
                callback.getAdapter().addTagSection(items);
            }
        }
    }

    // 加载小编推荐数据
    private void dispatchSpecialItems(List<Object> boardItems) {
        // Keeps only the IndexItem entries and passes them on. No position or board fields are
        // set, since parseSpecialItems already filled in the ids.
        if (callback != null && callback.getAdapter() != null && boardItems != null && !boardItems.isEmpty()) {
            List<IndexItem> items = new ArrayList<>();
            for (Object object : boardItems) {
                if (object instanceof IndexItem) {
                    items.add((IndexItem) object);
                }
            }
            callback.getAdapter().addSpecialSection(items);
        }
    }


    /**
     * Banners are numbered from 0 and labelled with the board id and title. CAROUSEL_BANNER goes
     * to the carousel section; BIG_BANNER and SMALL_BANNER share the banner section.
     */
    private void dispatchBannerItems(final BoardItem board, List<Object> boardItems) {
        if (callback != null && callback.getAdapter() != null && board != null && boardItems != null && !boardItems.isEmpty()) {
            List<BoardBannerInfo> items = new ArrayList<>();
            int idx = 0;
            for (Object object : boardItems) {
                if (object instanceof BoardBannerInfo) {
                    ((BoardBannerInfo) object).setPosition(idx);
                    ((BoardBannerInfo) object).setBoardId("" + board.getId());
                    ((BoardBannerInfo) object).setBoardName(board.getTitle());
                    items.add((BoardBannerInfo) object);
                    idx++;
                }
            }
            if (board.getBoardType() == BoardType.CAROUSEL_BANNER) {
                //轮播图
                callback.getAdapter().addCarouselSection(items);
            } else {
                //大、小 Banner
                callback.getAdapter().addBannerSection(items);
            }

        }
    }

    //分发书籍数据，showCount小于书籍数量时随机抽取showCount本
    private void dispatchBookItems(final BoardItem board, final List<Object> boardItems) {
        // When showCount is 0 or less, or not less than the list size, every book is shown in
        // order. Otherwise showCount books are drawn at random without repeats: with 10 books and
        // showCount 4, four distinct entries are taken from a copy and get positions 0 to 3 in
        // draw order.
        if (callback != null && callback.getAdapter() != null && board != null && boardItems != null && !boardItems.isEmpty()) {
            List<BoardBookInfo> items = new ArrayList<>();
            int idx = 0;
            if (board.getCount() <= 0 || board.getCount() >= boardItems.size()) {
                for (Object object : boardItems) {
                    if (object instanceof BoardBookInfo) {
                        ((BoardBookInfo) object).setPosition(idx);
                        items.add((BoardBookInfo) object);
                        idx++;
                    }
                }
            } else {
                // Drawing from a copy leaves the stored list's order intact. Only the positions of
                // the picked objects change.
                List<Object> tempItems = new ArrayList<>();
                tempItems.addAll(boardItems);
                Random random = new Random();
                // The loop stops when enough books are picked or the copy is empty, so entries
                // that are not books cannot make it run forever.
                while (items.size() < board.getCount() && tempItems.size() > 0) {
                    int index = random.nextInt(tempItems.size());
                    Object object = tempItems.remove(index);
                    if (object instanceof BoardBookInfo) {
                        ((BoardBookInfo) object).setPosition(idx);
                        items.add((BoardBookInfo) object);
                        idx++;
                    }
                }
                tempItems.clear();
            }

            // 3+3 sub-boards go to their own section type, while the other book types share
            // addBookSection.
            if (board.getBoardType() == BoardType.THREE_PLUS_THREE_BOOK) {
                //3+3 榜单
                callback.getAdapter().addThreePlusThreeSection(board, items);
            } else {
                //其它榜单
                callback.getAdapter().addBookSection(board, items);
            }

        }
    }

    /**
     * Copies boards and each item list on the worker, then on the main thread dispatches each
     * board's items by type, in list order, and ends with replaceDisplayItems. Only the lists are
     * copied; the item objects are shared with the worker's state.
     */
    private void finishLoad() {
        // 在工作线程中拷贝一份快照，主线程只读取快照
        final List<BoardItem> boards = new ArrayList<>(this.boards);
        final SparseArray<List<Object>> boardItems = new SparseArray<>();
        for (int i = 0; i < this.boardItems.size(); i++) {
            // Each value list is copied too, so later clear and addAll calls on the worker do not
            // change what the main thread iterates.
            boardItems.put(this.boardItems.keyAt(i), new ArrayList<>(this.boardItems.valueAt(i)));
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                // With an empty snapshot nothing is dispatched and loading is not cleared here.
                // The fetchBoards path posts its own setLoading(false).
                if (callback != null && callback.getAdapter() != null && !boards.isEmpty()) {
                    // An exception in one dispatch skips the boards after it but is caught, so
                    // replaceDisplayItems and setLoading still run.
                    try {
                        for (BoardItem item : boards) {
                            switch (item.getBoardType()) {
                                case GRID_BOOK:
                                case LIST_BOOK:
                                case SCROLL_BOOK:
                                case EXCHANGE_BOOK:
                                case ONE_PLUS_FOUR_BOOK:
                                case GUESS_U_LIKE:
                                case THREE_PLUS_THREE_BOOK: {
                                    // boardItems.get returns null for a board with no stored
                                    // items, and each dispatch method checks for null or empty
                                    // before using it.
                                    dispatchBookItems(item, boardItems.get(item.getId()));
                                }
                                break;
                                case BIG_BANNER:
                                case SMALL_BANNER:
                                case CAROUSEL_BANNER: {
                                    dispatchBannerItems(item, boardItems.get(item.getId()));
                                }
                                break;
                                case SPECIAL: {
                                    dispatchSpecialItems(boardItems.get(item.getId()));
                                }
                                break;
                                case IMAGE_TAG:
                                case TXT_TAG: {
                                    dispatchBoardItems(item, boardItems.get(item.getId()));
                                }
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //分发完所有榜单后，刷新展示的数据
                    callback.getAdapter().replaceDisplayItems();
                    //取消Loading状态
                    callback.setLoading(false);
                }
            }
        });
    }

    /**
     * Maps the numeric flag to a BoardType, for example 0 to GRID_BOOK, 1 to LIST_BOOK and 16 to
     * THREE_PLUS_THREE_BOOK. Flags with no case, such as 2, 3, 4, 12 or 13, leave type null, so
     * the method returns null and callers skip the entry.
     */
    private BoardItem parseBoardInfo(JSONObject item) {
        if (item != null) {
            int boardType = JsonFieldReader.getInt(item, "flag");
            BoardType type = null;
            switch (boardType) {
                case 0:
                    type = BoardType.GRID_BOOK;
                    break;
                case 1:
                    type = BoardType.LIST_BOOK;
                    break;
                case 5:
                    type = BoardType.BIG_BANNER;
                    break;
                case 6:
                    type = BoardType.SMALL_BANNER;
                    break;
                case 7:
                    type = BoardType.SPECIAL;
                    break;
                case 8:
                    type = BoardType.IMAGE_TAG;
                    break;
                case 9:
                    type = BoardType.TXT_TAG;
                    break;
                case 10:
                    type = BoardType.CAROUSEL_BANNER;
                    break;
                case 11:
                    type = BoardType.SCROLL_BOOK;
                    break;
                case 14:
                    type = BoardType.EXCHANGE_BOOK;
                    break;
                case 15:
                    type = BoardType.ONE_PLUS_FOUR_BOOK;
                    break;
                case 16:
                    type = BoardType.THREE_PLUS_THREE_BOOK;
                    break;
                case 17:
                    type = BoardType.GUESS_U_LIKE;
                    break;
            }

            if (type != null) {
                BoardItem boardItem = new BoardItem();
                boardItem.setBoardType(type);
                boardItem.setIndex(JsonFieldReader.getInt(item, "index"));
                boardItem.setId(JsonFieldReader.getInt(item, "id"));
                boardItem.setTitle(JsonFieldReader.getString(item, "name"));
                boardItem.setActionName(JsonFieldReader.getString(item, "actionName"));
                boardItem.setCount(JsonFieldReader.getInt(item, "showCount"));
                // TXT_TAG boards get a fixed client action URL instead of the server's actionUrl.
                if (type == BoardType.TXT_TAG) {
                    boardItem.setActionUrl("client://refresh_text_tag");
                } else {
                    boardItem.setActionUrl(JsonFieldReader.getString(item, "actionUrl"));
                }
                // A show value of 0 sets showFlag to true; any other value sets it to false.
                boardItem.setShowFlag(JsonFieldReader.getInt(item, "show") == 0);
                return boardItem;
            }
        }
        return null;
    }

    /**
     * 单独解析三加三格式数据
     */
    private void parseThreePlusThree(JSONObject json, boolean refresh) {
        // Each entry in the 3+3 list becomes its own BoardItem with showFlag false. The parent's
        // index and show fields are not copied. With refresh=true a sub-board only replaces an
        // equal board already in boards; otherwise it is appended.
        if (json == null) return;
        JSONArray array = JsonFieldReader.getJSONArray(json, "list");
        if (array != null && array.length() > 0) {
            //返回三个排行榜
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);

                BoardItem board = new BoardItem();
                board.setBoardType(BoardType.THREE_PLUS_THREE_BOOK);
                board.setId(JsonFieldReader.getInt(item, "id"));
                board.setTitle(JsonFieldReader.getString(item, "name"));
                board.setNameText(JsonFieldReader.getString(item, "nameText"));
                board.setActionName(JsonFieldReader.getString(item, "actionName"));
                board.setCount(JsonFieldReader.getInt(item, "showCount"));
                board.setActionUrl(JsonFieldReader.getString(item, "actionUrl"));
                board.setShowFlag(false);
                if (refresh) {
                    int idx = boards.indexOf(board);
                    // Only sub-boards already shown are refreshed, so a new sub-board appears only
                    // after a full applyBoards.
                    if (idx < 0) {
                        //未找到对应榜单，跳过
                        continue;
                    }
                    boards.remove(idx);
                    boards.add(idx, board);
                } else {
                    boards.add(board);
                }

                // Books are stored under the sub-board's own id. An empty or missing list leaves
                // any earlier items for that id in place.
                JSONArray subArray = JsonFieldReader.getJSONArray(item, "list");
                if (subArray != null && subArray.length() > 0) {
                    List<Object> items = new ArrayList<>();
                    int idx = 0;
                    for (int j = 0; j < subArray.length(); j++) {
                        BoardBookInfo book = parseBookInfo(subArray.optJSONObject(j));
                        if (book != null) {
                            book.setBoardType(board.getBoardType());
                            book.setBoardId(board.getId());
                            book.setBoardName(board.getTitle());
                            book.setPosition(idx);
                            items.add(book);
                            idx++;
                        }
                    }
                    //保存书籍
                    List<Object> bookList = boardItems.get(board.getId());
                    // An existing list is reused and refilled, so the entry in boardItems keeps
                    // the same list object.
                    if (bookList == null) {
                        bookList = new ArrayList<>(items.size());
                        boardItems.put(board.getId(), bookList);
                    }
                    bookList.clear();
                    bookList.addAll(items);
                }
            }
        }
    }

    /**
     * 解析json类型为书籍
     */
    private void parseBookList(BoardItem board, JSONArray array) {
        // An empty or missing array leaves the board's earlier items in place. Otherwise books
        // without a book id are skipped and positions stay dense: entries [valid, no id, valid]
        // get positions 0 and 1.
        if (array != null && array.length() > 0) {
            List<Object> items = new ArrayList<>();
            int idx = 0;
            for (int i = 0; i < array.length(); i++) {
                BoardBookInfo book = parseBookInfo(array.optJSONObject(i));
                if (book != null) {
                    book.setBoardType(board.getBoardType());
                    book.setBoardId(board.getId());
                    book.setPosition(idx);
                    book.setBoardName(board.getTitle());
                    items.add(book);
                    idx++;
                }
            }
            //保存书籍
            List<Object> bookList = boardItems.get(board.getId());
            if (bookList == null) {
                bookList = new ArrayList<>(items.size());
                boardItems.put(board.getId(), bookList);
            }
            bookList.clear();
            bookList.addAll(items);

        }
    }

    /**
     * Returns null for null input or an empty bookid, and every caller treats null as skip. Field
     * names follow the server JSON, so the title comes from newBookName and the status from
     * bookStatue.
     */
    private BoardBookInfo parseBookInfo(JSONObject item) {
        if (item != null) {
            String bookId = JsonFieldReader.getString(item, "bookid");
            if (!TextUtils.isEmpty(bookId)) {
                BoardBookInfo bookInfo = new BoardBookInfo();
                bookInfo.setBookId(bookId);
                bookInfo.setAuthorName(JsonFieldReader.getString(item, "authorName"));
                bookInfo.setBookName(JsonFieldReader.getString(item, "newBookName"));
                bookInfo.setCover(JsonFieldReader.getString(item, "cover"));
                bookInfo.setIntro(JsonFieldReader.getString(item, "intro"));
                bookInfo.setBookStatus(JsonFieldReader.getString(item, "bookStatue"));
                bookInfo.setWordCount(JsonFieldReader.getString(item, "wordCount"));
                bookInfo.setCategoryName(JsonFieldReader.getString(item, "categoryName"));
                String color = JsonFieldReader.getString(item, "categoryColor");
                bookInfo.setPopularity(JsonFieldReader.getString(item, "popularity"));
                bookInfo.setOnline(JsonFieldReader.getString(item, "online"));
                bookInfo.setGrade(JsonFieldReader.getString(item, "grade"));
                // The category name is reused as the category tag, matching the exchange-book
                // mapping.
                bookInfo.setCategoryTag(JsonFieldReader.getString(item, "categoryName"));
                bookInfo.setItemSetId(JsonFieldReader.getString(item, "itemSetId"));
                bookInfo.setSceneId(JsonFieldReader.getString(item, "sceneId"));
                bookInfo.setContext(JsonFieldReader.getString(item, "context"));
                // Only values that start with # are parsed, and a bad color is caught so the book
                // is still returned.
                if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                    try {
                        bookInfo.setCategoryColor(Color.parseColor(color.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return bookInfo;
            }
        }
        return null;
    }

    /**
     * Positions count only entries that are objects. The fields are copied as they are, and board
     * id and name are added later by dispatchBoardItems.
     */
    private void parseTagItems(BoardItem board, JSONArray array) {
        if (array != null && array.length() > 0) {
            List<Object> items = new ArrayList<>();
            int idx = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    BookIndex index = new BookIndex();
                    index.setId(JsonFieldReader.getInt(item, "id"));
                    index.setTagUrl(JsonFieldReader.getString(item, "tagUrl"));
                    index.setTagName(JsonFieldReader.getString(item, "tagName"));
                    index.setTagImgUrl(JsonFieldReader.getString(item, "tagImgUrl"));
                    index.setPosition(idx);
                    idx++;
                    items.add(index);
                }
            }

            //保存标签
            List<Object> tagList = boardItems.get(board.getId());
            if (tagList == null) {
                tagList = new ArrayList<>(items.size());
                boardItems.put(board.getId(), tagList);
            }
            tagList.clear();
            tagList.addAll(items);
        }
    }

    // 加载小编推荐数据
    private void parseSpecialItems(BoardItem board, JSONArray array) {
        if (array != null && array.length() > 0) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    IndexItem indexItem = new IndexItem();
                    indexItem.setTargetUrl(JsonFieldReader.getString(item, "targetUrl"));
                    indexItem.setText(JsonFieldReader.getString(item, "text"));
                    indexItem.setName(JsonFieldReader.getString(item, "name"));
                    indexItem.setImg(JsonFieldReader.getString(item, "img"));
                    // The -1 default marks a missing id; such entries take the board's id so every
                    // special item has one.
                    int id = JsonFieldReader.getInt(item, "id", -1);
                    if (id == -1) { // json中没有包含id，使用board的id
                        id = board.getId();
                    }
                    indexItem.setId(id);
                    items.add(indexItem);
                }
            }
            // 保存数据
            List<Object> tagList = boardItems.get(board.getId());
            if (tagList == null) {
                tagList = new ArrayList<>(items.size());
                boardItems.put(board.getId(), tagList);
            }
            tagList.clear();
            tagList.addAll(items);
        }
    }


    /**
     * Board id is not set here. dispatchBannerItems sets it later and numbers the positions again.
     */
    private void parseBannerItems(BoardItem board, JSONArray array) {
        if (array != null && array.length() > 0) {
            List<Object> items = new ArrayList<>();
            int idx = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    BoardBannerInfo banner = new BoardBannerInfo();
                    banner.setImageUrl(JsonFieldReader.getString(item, "adImgUrl"));
                    banner.setAdUrl(JsonFieldReader.getString(item, "adUrl"));
                    banner.setId(JsonFieldReader.getInt(item, "id"));
                    banner.setBoardName(board.getTitle());
                    banner.setPosition(idx);
                    banner.setBoardType(board.getBoardType());
                    idx++;
                    items.add(banner);
                }
            }

            //保存banner
            List<Object> bannerList = boardItems.get(board.getId());
            if (bannerList == null) {
                bannerList = new ArrayList<>(items.size());
                boardItems.put(board.getId(), bannerList);
            }
            bannerList.clear();
            bannerList.addAll(items);
        }
    }

    /**
     * 加载更多书籍
     * 用于排行榜分页加载
     */
    private void parseBookPage(final int boardId, final BoardType boardType, final String json, final String boardName) {
        // Code 0 with an empty list ends load-more. Code 0 with books posts updateBookSection with
        // the server's pageNo. Code 0 where no entry has a book id also ends load-more. Any other
        // case (empty json, nonzero code, bad JSON) falls through to load-more failed.
        int code = -1;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                code = JsonFieldReader.getInt(root, "code");
                if (code == 0) {
                    JSONArray listArray = JsonFieldReader.getJSONArray(root, "list");
                    if (listArray == null || listArray.length() == 0) {
                        //没有更多数据
                        if (callback != null && callback.getAdapter() != null) {
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && callback.getAdapter() != null) {
                                        callback.getAdapter().setLoadMoreEnd();
                                        callback.setLoading(true);
                                    }
                                }
                            });
                        }
                        return;
                    }

                    // The page number comes from the reply, not from the request, and is passed to
                    // the adapter.
                    final int pageNo = JsonFieldReader.getInt(root, "pageNo");
                    // A minimal BoardItem carrying only type and id, which is what the adapter
                    // receives to find the section.
                    final BoardItem boardItem = new BoardItem();
                    boardItem.setBoardType(boardType);
                    boardItem.setId(boardId);

                    final List<BoardBookInfo> books = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); i++) {
                        BoardBookInfo book = parseBookInfo(listArray.optJSONObject(i));
                        if (book != null) {
                            book.setBoardType(boardType);
                            book.setBoardId(boardId);
                            book.setBoardName(boardName);
                            books.add(book);
                        }
                    }

                    if (callback != null && callback.getAdapter() != null) {
                        if (!books.isEmpty()) {
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && callback.getAdapter() != null) {
                                        callback.getAdapter().updateBookSection(boardItem, books, pageNo);
                                        callback.setLoading(true);
                                    }
                                }
                            });
                        } else {
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && callback.getAdapter() != null) {
                                        callback.getAdapter().setLoadMoreEnd();
                                        callback.setLoading(true);
                                    }
                                }
                            });
                        }
                    }

                    // Returning here keeps the code-0 path from also posting the failure update
                    // below.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //服务器未返回数据，或未返回有效数据
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback.getAdapter() != null) {
                    callback.getAdapter().setLoadMoreFailed();
                    callback.setLoading(true);
                }
            }
        });
    }


    /**
     * Calls super.quitThread first, then sets callback to null so runnables already posted find no
     * callback and do nothing, and empties both board collections.
     */
    @Override
    public void quitThread() {
        super.quitThread();
        this.callback = null;
        boards.clear();
        boardItems.clear();
    }

    /**
     * Link back to the UI. Callers check getAdapter for null before use, and setLoading receives
     * the loading flag.
     */
    public interface BoardCallback {
        BoardAdapter getAdapter();

        void setLoading(boolean isVisible);
    }
}
