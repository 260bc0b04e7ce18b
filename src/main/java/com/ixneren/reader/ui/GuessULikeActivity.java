/*
 * Shows a paged list of recommended books loaded from the configured server address, with
 * pull-to-refresh, load-more at the bottom and an empty view for no data or no network. onCreate
 * reads flag, index and title from the intent, wires the views and requests page 1. loadBooks
 * sends the request, and its callback parses the JSON into BoardBookInfo rows that replace (page
 * 1) or extend the shared books list. The page field is advanced before each load-more and stepped
 * back when offline. When scrolling settles, reportVisibleItems collects rows mostly on screen,
 * skips any already in reportedItems, and posts them as "show" actions.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.index.entity.BoardBookInfo;
import com.ixneren.reader.ui.adapter.GuessULikeAdapter;
import com.ixneren.reader.ui.adapter.LoadMoreScrollListener;
import com.ixneren.reader.ui.adapter.LoadMoreWrapperAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.enity.XjPostEnity;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessULikeActivity extends AnalyticsSupportedActivity {

    private static final String TAG = "GuessULikeActivity";

    private SwipeRefreshLayout refreshLayout;

    /**
     * 用于显示用户小说书籍
     */
    private RecyclerView recyclerView;

    /**
     * The same instance is handed to GuessULikeAdapter on the first response, so filling it and
     * then calling notifyDataSetChanged is how new rows reach the screen.
     */
    private List<BoardBookInfo> books;

    /**
     * Stays null until the first response arrives; that null check makes the adapter pair be built
     * only once.
     */
    private GuessULikeAdapter adapter;

    /**
     * Null before the first response, which is why the load paths check it before calling
     * setLoadState.
     */
    private LoadMoreWrapperAdapter wrapperAdapter;

    /**
     * 当前加载的页码
     */
    private int page = 1;

    /**
     * Read from the intent and used only in getPageId.
     */
    private int flag;

    /**
     * Read from the intent and sent to the server as the "index" request parameter.
     */
    private int index;

    private EmptyView emptyView;

    private LinearLayoutManager layoutManager;

    private static final String FLAG_KEY = "flag";

    private static final String INDEX_KEY ="index";

    private static final String NAME_KEY = "name";

    protected TitleBarView titleBar;

    /**
     * Reused by every report pass: cleared at its start, filled by collectExposure and then handed
     * to postActions.
     */
    List<XjPostEnity> exposureList = new ArrayList<XjPostEnity>();

    /**
     * Keyed by each row's toString(), so a row is reported at most once while this activity lives;
     * the stored value is not read in this class.
     */
    private HashMap<String, String> reportedItems = new HashMap<String, String>();

    /**
     * True until the first onScrollChange, which then reports the rows on screen once without
     * waiting for the scroll to go idle.
     */
    private boolean firstLoad = true;

    /**
     * Packs the three values that onCreate reads back; name becomes the title bar text.
     */
    public static Intent newIntent(Context context,
                                   int flag, int index, String name) {
        Intent intent = new Intent(context, GuessULikeActivity.class);
        intent.putExtra(FLAG_KEY, flag);
        intent.putExtra(INDEX_KEY, index);
        intent.putExtra(NAME_KEY, name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_board_layout);
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                GuessULikeActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(int menuId) {
            }
        });
        // Missing extras fall back to 0, and a missing name gives a null title.
        index = getIntent().getIntExtra(INDEX_KEY, 0);
        flag = getIntent().getIntExtra(FLAG_KEY, 0);
        titleBar.setTitle(getIntent().getStringExtra(NAME_KEY));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.board_refresh_layout);
        refreshLayout.setEnabled(true);
        // Pull-to-refresh restarts at page 1 through reload.
        refreshLayout.setOnRefreshListener(() -> GuessULikeActivity.this.reload());

        recyclerView = (RecyclerView) findViewById(R.id.board_list_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //Item 分割线
        DividerItemDecoration dDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dDivider.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this,R.drawable.shape_diver));
        recyclerView.addItemDecoration(dDivider);
        books = new ArrayList<>();
        // Reaching the bottom loads the next page, while both an idle scroll and the first scroll
        // change report exposures.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                // Advanced before the request; if offline, loadBooks steps it back, so a failed
                // page 3 leaves 2 and the next bottom reach asks for 3 again.
                page++;
                // 1: loading more
                wrapperAdapter.setLoadState(1);
                loadBooks(index, page);
            }

            @Override
            public void onScrollStateChange(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports only once the list stops, not for rows passed during a scroll.
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrollChange(RecyclerView recyclerView, int newState, int position) {
                if (firstLoad) {
                    reportVisibleItems(recyclerView);
                    firstLoad = false;
                }
            }

        });

        emptyView = (EmptyView) findViewById(R.id.board_no_data_view);
        // Hidden until a load ends with no rows to show.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType curType) {
                // Only the network failure views retry, starting again from page 1; a click on the
                // NO_DATA view does nothing here.
                switch (curType) {
                    case NO_NET:
                    case NET_ERR:
                        page = 1;
                        loadBooks(index, page);
                        break;
                }
            }
        });

        showLoading();//展示加载动画
        initSuspension();
        com.common.util.StatusBarUtil.setTranslucentForView(this, 0, null);
        // First load; its response also creates the adapters.
        loadBooks(index, page);
        LogService.getInstance().logEvent("", "2529", "1-3", "");
    }

    private void reload() {
        // Resetting page makes the response clear the list before adding the new rows.
        page = 1;
        loadBooks(index, page);
    }

    @Override
    public String getPageId() {
        // Ties the id to flag and this instance's hash, so two open copies get different ids.
        return "BoardActivity." + flag + "."+hashCode();
    }

    @Override
    protected String getPtf() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns at once when offline; then no callback runs, the loading states end and the
     * no-network view shows when the list is empty.
     */
    private void loadBooks(int index, int page) {
        if (!DeviceInfo2.isOnline()) {
            dismissLoading();
            refreshLayout.setRefreshing(false);
            if (wrapperAdapter != null)
                wrapperAdapter.setLoadState(2);
            // Sets the field to one less than the requested page; the parameter itself is never
            // changed.
            if (page > 1)
                this.page = page - 1;
            if (books.isEmpty())
                emptyView.show(EmptyView.EmptyViewType.NO_NET);
            return;
        }
        // A new spec is built for each call; its getParams reads the index parameter captured at
        // this call.
        ParamRequestSpec spec = new ParamRequestSpec(UrlManager.urlConfig.getConfig().getDomainName(),
                1) {
            @Override
            public String getPath() {
                return UrlManager.urlConfig.getConfig().getRequestAddress();//获取发送请求地址
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("uid",(GlobalApp.getInstance().getMyUserId()+""));
                extraParams.put("version",(GlobalApp.getInstance().getVersionName()));
                extraParams.put("cnid",(GlobalApp.getInstance().getCnid()));
                extraParams.put("index",(index+""));

                return extraParams;
            }

            @Override
            public Map<String,String> getExtraParams(){
                // No extra parameters beyond those from getParams.
                return null;
            }
        };

        AppApiRequest<String> request = new AppApiRequest<>(
                String.class,
                new ResponseCallback<String>() {

                    @Override
                    public void onResponse(String response, RequestDataException error) {

                        handleResponse(response, error);
                    }

                    private void handleResponse(String response, RequestDataException error) {

                        // The loading spinner, the refresh spinner and the footer state are ended
                        // before parsing, so every response path, including a failed one, stops
                        // them.
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                        if (wrapperAdapter != null)
                            // 2: load complete
                            wrapperAdapter.setLoadState(2);

                        // Both adapters are created here, around the shared books list, and
                        // attached once.
                        if (adapter == null) {
                            adapter = new GuessULikeAdapter(GuessULikeActivity.this, books);
                            wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
                            recyclerView.setAdapter(wrapperAdapter);
                        }

                        List<BoardBookInfo> tempBooks = new ArrayList<BoardBookInfo>();

                        // An empty response adds nothing and keeps the list; the error view shows
                        // only when no rows remain.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // A missing "code" or "data" key throws JSONException, which the
                                // catch below handles by keeping the current rows.
                                int code = jsonResponse.getInt("code");
                                // A non-zero code leaves tempBooks empty but still reaches the
                                // page-1 clear below.
                                if (code == 0) {
                                    //data
                                    JSONArray jsonBooks = jsonResponse.getJSONArray("data");
                                    if (jsonBooks != null && jsonBooks.length() > 0) {
                                        //books
                                        JSONObject jsonBook;
                                        for (int i = 0; i < jsonBooks.length(); i++) {
                                            jsonBook = jsonBooks.getJSONObject(i);
                                            BoardBookInfo boardBooks = new BoardBookInfo();

                                            // getString throws when a key is missing, so one
                                            // incomplete book sends the whole page into the catch
                                            // block; the last three fields use JsonFieldReader
                                            // instead.
                                            boardBooks.setBookId(jsonBook.getString("bookid"));//获取书籍ID
                                            boardBooks.setAuthorName(jsonBook.getString("authorName"));//获取作者名字
                                            boardBooks.setBookName(jsonBook.getString("newBookName"));//获取书名
                                            boardBooks.setCover(jsonBook.getString("cover"));//获取封面
                                            boardBooks.setIntro(jsonBook.getString("intro"));//获取书籍描述
                                            boardBooks.setBookStatus(jsonBook.getString("bookStatue"));//获取书籍状态
                                            boardBooks.setWordCount(jsonBook.getString("wordCount"));//获取字数
                                            boardBooks.setCategoryName(jsonBook.getString("categoryName"));//获取书籍分类
                                            String colorstr = jsonBook.getString("categoryColor");//书籍分类的颜色
                                            boardBooks.setPopularity(jsonBook.getString("popularity"));//获取书籍热度
                                            boardBooks.setOnline(jsonBook.getString("online"));
                                            boardBooks.setGrade(jsonBook.getString("grade"));//评分
                                            // These three values are stored through setAuthor,
                                            // setImageUrl and setAction and read back by the same
                                            // getters in collectExposure as item set id, scene id
                                            // and context.
                                            boardBooks.setAuthor(JsonFieldReader.getString(jsonBook, "itemSetId"));
                                            boardBooks.setImageUrl(JsonFieldReader.getString(jsonBook, "sceneId"));
                                            boardBooks.setAction(JsonFieldReader.getString(jsonBook, "context"));

                                            // Only strings starting with "#" are parsed;
                                            // Color.parseColor throws on a malformed one, and the
                                            // caught exception leaves the color unset.
                                            if (!TextUtils.isEmpty(colorstr) && colorstr.startsWith("#")) {
                                                try {
                                                    boardBooks.setCategoryColor(Color.parseColor(colorstr.trim()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            tempBooks.add(boardBooks);
                                        }
                                    }
                                }
                                // The clear runs after parsing, so a page-1 response with no usable
                                // data still empties the list, while an unparsable one keeps it.
                                if (page == 1) {
                                    books.clear();
                                }
                                // An empty list shows NO_DATA when online, otherwise NET_ERR; an
                                // empty later page keeps the rows already shown.
                                books.addAll(tempBooks);
                                if (wrapperAdapter != null && books.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    wrapperAdapter.notifyDataSetChanged();
                                } else if (DeviceInfo2.isOnline()) {
                                    emptyView.show(EmptyView.EmptyViewType.NO_DATA, -1, getString(R.string.txt_board_no_data), "点击重试");
                                } else {
                                    emptyView.show(EmptyView.EmptyViewType.NET_ERR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (books.isEmpty())
                                    emptyView.show(EmptyView.EmptyViewType.NET_ERR);
                            }
                        } else if (books.isEmpty()) {
                            emptyView.show(EmptyView.EmptyViewType.NET_ERR);
                        }

                    }
                },
                spec
        );
        // Volley retry policy: a 5000 ms timeout, up to 3 retries, and a backoff multiplier of
        // 1.0, so the timeout does not grow between tries.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 3, 1.0f));
        NetworkApi.executeTask(request);
    }

    private void reportVisibleItems(RecyclerView recyclerView) {
        // Skips the whole pass when the list itself is not visible on screen.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown()
                || !recyclerView.getGlobalVisibleRect(new Rect()))
            return;
        try {
            exposureList.clear();
            // Stays {0, 0} when the layout manager matches no branch, so only position 0 is then
            // checked.
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager)
                range = getVisibleRange((LinearLayoutManager) layoutManager);
            else if (layoutManager instanceof GridLayoutManager)
                range = getVisibleRange((GridLayoutManager) layoutManager);
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                range = getVisibleRange((StaggeredGridLayoutManager) layoutManager);
            if (range == null || range.length < 2)
                return;
            // Both ends are inclusive. An empty list gives -1 for first and last, so
            // findViewByPosition(-1) yields null and collectExposure returns at once.
            for (int i = range[0]; i <= range[1]; i ++) {
                collectExposure(layoutManager.findViewByPosition(i), exposureList);
            }
            LogUtil.e("GuessULikeActivity" ,"上报到第四范式：" + exposureList.size());
            // Posts the batch even when it is empty.
            UserActionPostUtils.getInstance().postActions(exposureList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void collectExposure(View view, List<XjPostEnity> exposureList) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()
                || !view.getGlobalVisibleRect(new Rect()))
            return;
        // Keeps a row unless more than half of it sits above the list top, or its top lies below
        // the screen height minus half its height minus the status bar. Example: a 200 px row has
        // half 100, so top -150 is skipped and -80 kept; with a 1920 px screen and a 60 px status
        // bar, a top above 1760 is skipped.
        int top = view.getTop();
        int halfHeight = view.getHeight() / 2;
        int screenHeight = DeviceInfo2.getScreenSize().second;
        int statusBarHeight = DeviceInfo2.getStatusBarHeight();
        if (top < 0 && Math.abs(top) > halfHeight)
            return;
        if (top > screenHeight - halfHeight - statusBarHeight)
            return;
        // The cast relies on each row view's tag being its BoardBookInfo.
        BoardBookInfo curExpo = (BoardBookInfo) view.getTag();
        String key = curExpo.toString();
        if (TextUtils.isEmpty(key))
            return;
        if (reportedItems.containsKey(key))
            return;
        // Rows lacking any of the three ids are neither posted nor recorded, so later passes check
        // them again.
        if (!TextUtils.isEmpty(curExpo.getAuthor()) && !TextUtils.isEmpty(curExpo.getAction())
                && !TextUtils.isEmpty(curExpo.getImageUrl())) {
            reportedItems.put(key, curExpo.getExposureKey());
            XjPostEnity exposure = new XjPostEnity();
            exposure.setAction("show");
            exposure.setItemSetId(curExpo.getAuthor());
            exposure.setScenceID(curExpo.getImageUrl());
            exposure.setBookId(curExpo.getBookId());
            exposure.setContext(curExpo.getAction());
            exposureList.add(exposure);
        }
    }

    private int[] getVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getVisibleRange(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    /**
     * A staggered grid reports one first and one last position per span, so both arrays are sized
     * by span count.
     */
    private int[] getVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] starts = new int[layoutManager.getSpanCount()];
        int[] ends = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(starts);
        layoutManager.findLastVisibleItemPositions(ends);
        return mergeRange(starts, ends);
    }

    /**
     * Takes the smallest start and the largest end across spans: starts {3, 5} and ends {8, 6}
     * give {3, 8}. It needs at least one span.
     */
    private int[] mergeRange(int[] starts, int[] ends) {
        int starPost = starts[0];
        int endPost = ends[0];
        for (int i = 1; i < starts.length; i ++) {
            if (starPost > starts[i]) {
                starPost = starts[i];
            }
        }
        for (int i = 1; i < ends.length; i ++) {
            if (endPost < ends[i]) {
                endPost = ends[i];
            }
        }
        return new int[] {starPost, endPost};
    }
}
