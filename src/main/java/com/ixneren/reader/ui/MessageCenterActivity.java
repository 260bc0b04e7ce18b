/*
 * Shows a paged list of messages fetched from the message-list endpoint, with the oldest page at
 * the top. onCreate sets up the title bar, list and empty view, requests page 1 and writes a count
 * of zero to the cache and to MsgCountDispatcher. Each pull-down on the SwipeRefreshLayout goes
 * through loadMore, which raises page and calls loadMessages. The loadMessages callback parses the
 * JSON, inserts the new items at the front of the shared messages list and updates hasMore. The
 * page, hasMore and messages fields are shared by these methods, and each failure handled on a
 * later page lowers page again so the next pull repeats that page.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.bytedance.bdtracker.MsgCountDispatcher;
import com.ixneren.dbservice.aidl.MessageBean;
import com.ixneren.reader.ui.adapter.MessageCenterAdapter;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.common.util.StatusBarUtil;
import com.common.util.ListDividerDecoration;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends AnalyticsSupportedActivity implements View.OnClickListener {
    private static final String TAG = "MessageCenterActivity";
    @BindView(R.id.title_bar_view)
    TitleBarView mTitleView;
    @BindView(R.id.view_line_list_top)
    View viewLineListTop;
    @BindView(R.id.msg_recycleview)
    RecyclerView msgRecycleview;
    @BindView(R.id.msg_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private MessageCenterAdapter adapter;
    private List<MessageBean> messages;
    private LinearLayoutManager layoutManager;
    /**
     * 1-based number of the last page requested. loadMore raises it before a request, and the
     * failure paths lower it again, so after a failed load it points back at the last page that
     * loaded.
     */
    private int page = 1;
    /**
     * Sent as the pageSize parameter and compared with each page's item count; a page with fewer
     * than 10 items stops further paging.
     */
    private int pageSize = 10;
    /**
     * Cleared when a page comes back short or empty, and while it is false a pull only stops the
     * spinner and shows a toast. A page-1 response sets it back to true.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_center_layout);
        ButterKnife.bind(this);

        LogService.getInstance().logEvent("2537", "2-1");

        mTitleView.setLeftDrawable(R.drawable.icon_back);
        mTitleView.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleView.setTitle("通知");
        mTitleView.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                MessageCenterActivity.this.finish();
            }

            @Override
            public void onRightClick(int menuIndex) {
            }
        });
        mRefreshLayout.setEnabled(true);

        // A pull-down does not reload page 1. It asks for the next page, whose items are inserted
        // above the ones already shown.
        mRefreshLayout.setOnRefreshListener(() -> MessageCenterActivity.this.loadMore());
        layoutManager = new LinearLayoutManager(this);
        msgRecycleview.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(this, 1, DeviceInfo2.dpToPx(20), R.color.transparent);
        msgRecycleview.addItemDecoration(itemDecoration);
        // Created once and handed to the adapter on the first response. loadMessages changes this
        // same list and then notifies the adapter.
        messages = new ArrayList<>();


        // Kept hidden until a page-1 load fails or returns no items.
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType viewType) {
                // Retrying from the empty view starts again at page 1. The callback then clears
                // the list and resets hasMore.
                page = 1;
                loadMessages(page);
            }
        });
        initSuspension();
        StatusBarUtil.setTranslucentForView(this, 0, null);

        loadMessages(page);
        // Opening the page stores "0" under this cache key and passes 0 to MsgCountDispatcher.
        ACache.get(this).put("StandInsideMessage", "0");
        MsgCountDispatcher.notifyCount(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String getPageId() {
        return "MessageCenterActivity";
    }

    @Override
    protected String getPtf() {
        return "";
    }

    /**
     * Example: with page at 2 and hasMore true, page becomes 3 and page 3 is requested. With
     * hasMore false no request is made, so the spinner has to be stopped here because no callback
     * will stop it.
     */
    private void loadMore() {
        if (hasMore) {
            page++;
            loadMessages(page);
        } else {
            mRefreshLayout.setRefreshing(false);
            ToastUtils.showLong("没有更多消息了");
        }
    }

    private void loadMessages(final int pageNo) {
        // When offline no request is sent, so this branch does the callback's clean-up itself. It
        // also undoes the increment from loadMore; for example, pageNo 3 leaves page at 2, so the
        // same page is asked for next time.
        if (!DeviceInfo2.isOnline()) {
            this.dismissLoading();
            this.mEmptyView.showType(EmptyView.EmptyViewType.NET_ERR);
            this.mRefreshLayout.setRefreshing(false);
            if (pageNo > 1) {
                page = pageNo - 1;
            }
            return;
        }
        // Only the first page shows the blocking loading indicator; later pages rely on the
        // pull-to-refresh spinner.
        if (pageNo == 1) {
            this.showLoading();
        }
        // Describes the request: the domain and path both come from UrlManager's message-list
        // entry, and the parameters carry pageNo and pageSize as strings.
        ParamRequestSpec spec = new ParamRequestSpec(UrlManager.Urls.messageList().getDomainName(), 0) {
            @Override
            public String getPath() {
                return UrlManager.Urls.messageList().getRequestAddress();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> mParam = new HashMap();
                mParam.put("pageNo", pageNo + "");
                mParam.put("pageSize", MessageCenterActivity.this.pageSize + "");
                return mParam;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };

        AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String s, RequestDataException errorInfo) {
                dismissLoading();
                // The adapter is created on the first response, over the shared messages list.
                if (adapter == null) {
                    adapter = new MessageCenterAdapter(messages, MessageCenterActivity.this);
                    msgRecycleview.setAdapter(adapter);
                }
                // A page-1 response replaces the whole list and turns paging back on.
                if (pageNo == 1) {
                    hasMore = true;
                    messages.clear();
                }
                // An empty or null body goes to the else branch at the end, where it is handled as
                // a failed load.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        List<MessageBean> datas = new ArrayList<>();
                        // A non-zero code leaves datas empty. On page 1 that shows the empty view.
                        // On later pages the page counter is stepped back and the spinner is stopped.
                        if (object.getInt("code") == 0) {
                            JSONArray arrays = object.getJSONArray("dataList");
                            if (arrays != null && arrays.length() > 0) {
                                for (int i = 0; i < arrays.length(); i++) {
                                    JSONObject json = arrays.getJSONObject(i);
                                    MessageBean bean = new MessageBean();
                                    bean.setMessageId(JsonFieldReader.getString(json, "id"));
                                    bean.setContent(JsonFieldReader.getString(json, "content"));
                                    bean.setMessageType(JsonFieldReader.getInt(json, "pageType"));
                                    bean.setMessageValues(JsonFieldReader.getString(json, "pageValue"));
                                    // Unlike the other fields, this uses getLong directly. It
                                    // throws JSONException when sendTime is missing or not a
                                    // number, which sends the whole response to the catch block
                                    // below.
                                    bean.setMessageTime(json.getLong("sendTime"));
                                    bean.setBookName(JsonFieldReader.getString(json, "bookName"));
                                    bean.setBookCover(JsonFieldReader.getString(json, "bookCover"));
                                    bean.setBookAuthor(JsonFieldReader.getString(json, "bookAuthor"));

                                    datas.add(bean);
                                }
                            }
                            // A successful response with no items ends paging, and page stays at
                            // the number that was requested.
                            if (datas.isEmpty()) {
                                hasMore = false;
                            }
                        } else if (pageNo > 1) {
                            page = pageNo - 1;
                        }
                        // older messages go on top of the list
                        Collections.reverse(datas);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        // Inserting at index 0 puts the reversed page above everything already
                        // shown. For example, if page 1 fills positions 0 to 9, page 2's items
                        // take 0 to 9 and page 1's items move to 10 to 19.
                        messages.addAll(0, datas);
                        if (adapter != null && datas.size() > 0) {
                            // A short page means no later page will be requested: 7 items against
                            // a pageSize of 10 sets hasMore to false.
                            if (datas.size() < pageSize) {
                                hasMore = false;
                            }
                            adapter.notifyDataSetChanged();
                            if (pageNo == 1) {
                                // On the first page, scrolling to the item count moves the list to
                                // its bottom.
                                msgRecycleview.smoothScrollToPosition(adapter.getItemCount());
                            } else {
                                LinearLayoutManager llr = (LinearLayoutManager) msgRecycleview.getLayoutManager();
                                // After inserting at the front, position datas.size() holds the
                                // item that was first before the insert. Placing it 60 px from the
                                // top keeps the view where the user was instead of jumping to the
                                // new items.
                                llr.scrollToPositionWithOffset(datas.size(), 60);
                                llr.setStackFromEnd(false);
                            }
                        } else if (pageNo == 1) {
                            mRefreshLayout.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            if (DeviceInfo2.isOnline()) {
                                mEmptyView.showContent(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "暂无数据", "");
                            } else {
                                mEmptyView.showType(EmptyView.EmptyViewType.NET_ERR);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is handled like an empty body: page 1 shows the empty
                        // view, and later pages lower page so the same page is retried.
                        if (pageNo == 1) {
                            mRefreshLayout.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            if (DeviceInfo2.isOnline()) {
                                mEmptyView.showContent(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data, "暂无数据", "");
                            } else {
                                mEmptyView.showType(EmptyView.EmptyViewType.NET_ERR);
                            }
                        } else {
                            page = pageNo - 1;
                        }
                    }

                } else {
                    if (pageNo == 1) {
                        mRefreshLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        if (DeviceInfo2.isOnline()) {
                            mEmptyView.showContent(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data, "暂无数据", "");
                        } else {
                            mEmptyView.showType(EmptyView.EmptyViewType.NET_ERR);
                        }
                    } else {
                        page = pageNo - 1;
                    }
                }
                // Reached after every branch above, so the refresh spinner stops whether the load
                // succeeded or not.
                mRefreshLayout.setRefreshing(false);
            }
        }, spec);
        // Volley retry policy: a 5000 ms initial timeout, up to 3 retries, and a backoff
        // multiplier of 1. The multiplier adds the current timeout to itself on each retry, giving
        // 5000, 10000, 20000 and 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1));
        NetworkApi.executeTask(request);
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
}
