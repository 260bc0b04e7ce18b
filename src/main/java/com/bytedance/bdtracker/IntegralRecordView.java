/*
 * Shows a paged list of points-earning records together with today's points total, fetching pages
 * from the primary API as the user scrolls. onInit requests page 1, and stopping the scroll with
 * the footer in view requests the next page. Each response goes through parseResponse, which fills
 * the adapter and totals, and then through updateListView or showLoadError, which set the list,
 * footer and EmptyView. The loading flag allows one request at a time, while lastLoadedPage and
 * totalPage decide whether more pages exist. onHide drops the activity, so late responses are
 * ignored.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.integral.adapter.IntegralGotRecordAdapter;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.util.ScoreTextHelper;
import com.ixneren.reader.ui.view.BaseViewController;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRecordView extends BaseViewController implements
        AbsListView.OnScrollListener {

    /**
     * Set when a request starts and cleared on the response and error paths; while it is true,
     * loadPage returns at once.
     */
    private boolean loading;

    private boolean initialized;

    /**
     * Set when the empty view sends the user to the task center, so that onResume reloads page 1
     * on return.
     */
    private boolean needReload;

    private Activity activity;

    private View contentView;

    private ListView listView;
    private EmptyView emptyView;

    private TextView loadMoreText;
    private View loadMoreProgress;

    /**
     * Page count reported by the server; it starts at 1 so no load-more can happen before the
     * first response.
     */
    private int totalPage;

    /**
     * Highest page whose records reached the adapter; it only advances when a page holds at least
     * one record.
     */
    private int lastLoadedPage;

    /**
     * Number of rows up to the bottom of the screen, footer included, kept by onScroll.
     */
    private int lastVisibleItem;

    /**
     * Measured footer height, used as a negative top padding to collapse the footer.
     */
    private int footerHeight;

    /**
     * Footer's original padding, restored when the footer is shown again.
     */
    private int footerPaddingLeft;
    private int footerPaddingRight;
    private int footerPaddingTop;
    private int footerPaddingBottom;

    private TextView integralCountView;

    private ViewGroup footerView;

    private IntegralGotRecordAdapter adapter;

    public IntegralRecordView(Activity activity) {
        super("获得记录");
        this.activity = activity;
        this.initialized = false;
        this.lastLoadedPage = 1;
        this.totalPage = 1;
        this.loading = false;
        // 加载布局
        contentView = LayoutInflater.from(activity).inflate(R.layout.wgt_integral_got_record_layout, null);

        integralCountView = (TextView) findView(R.id.integral_count_view);

        //ListView
        listView = (ListView) findView(R.id.integral_list_view);
        listView.setVisibility(View.GONE);
        //EmptyView
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        // Network errors retry from page 1; the no-data case opens the task center and flags a
        // reload for onResume.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_NET:
                    case NET_ERR:
                        loadPage(1);
                        break;
                    case NO_DATA:
                        needReload = true;
                        IntentLauncher.openTaskCenter(IntegralRecordView.this.activity, null);
                        break;
                    default:
                        break;
                }
            }
        });

        footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_loading_more_layout, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.item_load_more_view);
        loadMoreProgress = footerView.findViewById(R.id.item_load_more_pg);
        // measure(0, 0) passes unspecified specs, giving the footer's natural height before any
        // layout.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerPaddingLeft = footerView.getPaddingLeft();
        footerPaddingRight = footerView.getPaddingRight();
        footerPaddingBottom = footerView.getPaddingBottom();
        footerPaddingTop = footerView.getPaddingTop();
        // 添加footer
        listView.addFooterView(footerView);
        // The footer starts collapsed, so it takes no space until a further page is loading.
        hideFooter();

        adapter = new IntegralGotRecordAdapter(IntegralRecordView.this.activity);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInit() {
        // The guard keeps repeated init calls from fetching page 1 again.
        if (!initialized) {
            //初始化一结束，立即开始加载第一页
            initialized = true;
            loadPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;
            loadPage(1);
        }
    }
    /**
     * Renders the count in the Bebas font, with bold, double-size and orange spans over the whole
     * number; for 35 the spans cover indices 0 to 2.
     */
    private void showDayIntegral(int count) {
        if (integralCountView != null) {
            ScoreTextHelper.applyBebasFont(integralCountView);
            SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(count));
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(2.f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_font_txt)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            integralCountView.setText(builder);
        }
    }
    @Override
    protected View getRootView() {
        return contentView;
    }

    @Override
    public void onHide() {
        // With activity null, any response that arrives later fails the activity check and is
        // dropped; pending requests carrying this class's tag are cancelled as well.
        this.activity = null;
        if (adapter != null)
            adapter.release();

        NetworkApi.cancelByTag(getTag());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断 1 总页数大于一页 2 没有加载到最后一页 3 滚动到底部,最后一个Item可见 4 加载等待进度条
        if (totalPage > 1 && totalPage != lastLoadedPage) {
            // lastVisibleItem counts the footer row, so it reaches adapter.getCount() once the
            // footer shows; for 20 records with rows 15 onward visible it is 15 + 6 = 21, which is
            // at least 20, so the next page loads.
            if (lastVisibleItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
                // 设置FootItem内容
                footerView.setVisibility(View.VISIBLE);
                footerView.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
                loadMoreText.setText(R.string.txt_loading);
                loadMoreProgress.setVisibility(View.VISIBLE);
                // Scrolls to the footer so the loading text is in view.
                listView.setSelection(adapter.getCount());
                // 加载下一页的数据
                loadPage(lastLoadedPage + 1);

            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Tracking stops once the last page is loaded, so the value then stays as last set.
        if (totalPage > 1 && totalPage != lastLoadedPage)
            lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    /**
     * 加载网络数据
     */
    private void loadPage(final int page) {
        // 判断是否在线
        if (DeviceInfo2.isOnline()) {
            //加载正在进行中，防止重复请求
            if (loading) {
                return;
            }
            // Set before the request is built, so a second trigger during the request is turned
            // away above.
            loading = true;
            // Only page 1 uses the activity's loading indicator; later pages show progress in the
            // footer.
            if (page == 1 && activity instanceof LoadingView) {
                ((LoadingView) activity).showLoading();
            }
            // 请求参数

            ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getPrimaryConfig().getDomainName(),
                    0) {
                @Override
                public String getPath() {
                    // The page number goes into the query string of the primary config's request
                    // address; for page 3 the path ends with ?curpage=3.
                    return UrlManager.UrlConfig.getPrimaryConfig().getRequestAddress() + "?curpage=" + page;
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
            AppApiRequest<String> request = new AppApiRequest<>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String response, RequestDataException exception) {
                    // A null or finishing activity means the view was hidden or the screen is
                    // closing, so the response is dropped.
                    if (activity != null && !activity.isFinishing()) {
                        //取消上次加载中对话框
                        if (activity instanceof LoadingView) {
                            ((LoadingView) activity).dismissLoading();
                        }
                        //解析数据
                        if (!TextUtils.isEmpty(response)){
                            try {
                                // parseResponse returns false when result is not 1, and that is
                                // shown as a network error; a JSON error reaches the same display
                                // through the catch.
                                if (parseResponse(page, response)) {
                                    updateListView(page);
                                } else {
                                    showLoadError(page, EmptyView.EmptyViewType.NET_ERR);
                                }
                                loading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showLoadError(page, EmptyView.EmptyViewType.NET_ERR);
                            }
                        }else {
                            showLoadError(page, EmptyView.EmptyViewType.NET_ERR);
                        }
                    }
                }
            }, requestSpec);
            //设置tag
            request.setTag(getTag());
            //如果是第一页就取消上次请求
            if (lastLoadedPage == 1) {
                // Runs whenever lastLoadedPage is 1, which includes the page-2 request made after
                // the first page. The tag is the class name, so any request tagged by this class
                // is affected.
                NetworkApi.cancelByTag(getTag());
            }
            //执行请求任务
            NetworkApi.executeTask(request);
        } else {
            // Offline, no request is made, and the page number decides which error display is
            // used.
            showLoadError(page, EmptyView.EmptyViewType.NO_NET);
        }
    }

    private void hideFooter() {
        // Hides the footer and pulls it up by its own height through negative top padding, so it
        // leaves no gap; showing it again restores the saved padding.
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    /**
     * 显示加载错误
     *
     * @param page 加载分页
     * @param type 错误类型
     */
    private void showLoadError(int page, EmptyView.EmptyViewType type) {
        // Later pages keep the list and show the failure text in the footer; page 1 swaps the list
        // for the empty view of the given type.
        if (page > 1) {
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText(R.string.txt_load_fail);
        } else {
            hideFooter();
            listView.setVisibility(View.GONE);
            emptyView.show(type);
        }
        // Cleared on every error path so that a retry can start.
        loading = false;
    }

    /**
     * 更新列表控件
     * 更新首页和设置FootItem可显示
     * 否则隐藏FootItem
     *
     * @param page 当前页
     */
    private void updateListView(int page) {
        //当前列表为空，显示空
        if (adapter.getCount() == 0) {
            hideFooter();
            listView.setVisibility(View.GONE);
            String actionText =  "赚取积分";
            // An empty adapter after any page shows the no-data view; the action text is blanked
            // when the app's package name equals one particular value.
            String currPageId = activity.getPackageName();
            if (currPageId.equals("com.mianfeizs.book")) {
                actionText = "";
            }
            emptyView.show(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "还没有获得任何积分，快去赚取吧", actionText);

        } else {//不为空
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The footer stays visible with the no-more text only when a page after the first is
            // also the last. Page 3 of 3 shows it, while page 1 of 1 or page 2 of 3 hides the
            // footer.
            if (page > 1 && page == totalPage) {
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(R.string.txt_no_more);
            } else {
                hideFooter();
            }
        }
    }

    /**
     * 解析数据
     *
     * @param page     页数
     * @param response 解析数据
     * @throws JSONException
     */
    private boolean parseResponse(int page, String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // Only a result of 1 counts as success; totalPage and today's total are then applied even
        // if dataList is empty, and true is returned.
        int result = JsonFieldReader.getInt(json, "result");
        // 成功获取数据
        if (result == 1) {
            // 获取总页数
            totalPage = JsonFieldReader.getInt(json, "totalPage");
            // 今日积分
            showDayIntegral(JsonFieldReader.getInt(json, "dayIntegral"));
            //读取数据列表
            JSONArray jsonArray = JsonFieldReader.getJSONArray(json, "dataList");
            //有数据时
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                List<ChannelInfo> dataSource = new ArrayList<>(length);
                ChannelInfo info;
                JSONObject jsonObject;
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    info = new ChannelInfo();
                    //获得积分
                    info.setType(JsonFieldReader.getInt(jsonObject, "unitIntegral"));
                    // Records reuse ChannelInfo: createTime goes into actionUrl and comment into
                    // name, alongside unitIntegral in type.
                    info.setActionUrl(JsonFieldReader.getString(jsonObject, "createTime"));
                    info.setName(JsonFieldReader.getString(jsonObject, "comment"));
                    dataSource.add(info);
                }
                // Updated only for a non-empty page, so an empty later page leaves the load-more
                // conditions as they were.
                lastLoadedPage = page;
                //显示结果
                if (lastLoadedPage == 1) {
                    // Page 1 replaces the adapter contents, so a reload after onResume or a retry
                    // does not duplicate rows.
                    adapter.setItems(dataSource);
                } else {
                    adapter.addItems(dataSource);
                }
                dataSource.clear();
            }
            return true;
        }
        return false;
    }
    /**
     * 获取标志
     */
    private String getTag() {
        // The value is the same for every instance, so the tag identifies the class rather than
        // one view.
        return IntegralRecordView.class.getSimpleName();
    }
}
