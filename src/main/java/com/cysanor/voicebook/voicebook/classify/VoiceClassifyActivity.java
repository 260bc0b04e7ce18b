/*
 * Shows the audiobook category grid: a two-column RecyclerView inside a swipe-refresh layout, with
 * an empty view for error states. initData binds the views, logs a statistics event, wires
 * pull-to-refresh and empty-view retry to the presenter's loadClassifies, and starts the first
 * load. The presenter answers through showClassifies or showError. The delivered list is kept in
 * resultList so an item click can serialise the whole list to JSON and open the details screen at
 * that position. It also lets errors show the empty view only when nothing is on screen.
 */
package com.cysanor.voicebook.voicebook.classify;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.voicebook.R;
import com.google.gson.Gson;
import com.cysanor.voicebook.common.base.BaseActivity;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.view.EmptyView;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.common.view.VpSwipeRefreshLayout;
import com.cysanor.voicebook.voicebook.classify.adapter.VoiceClassifyAdapter;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyDetailsInfo;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;
import com.cysanor.voicebook.voicebook.classify.presenter.VoiceClassifyPresenter;
import com.cysanor.voicebook.voicebook.classify.view.IVoiceClassifyView;

import java.util.List;

public class VoiceClassifyActivity extends BaseActivity implements IVoiceClassifyView {

    /**
     * These views are assigned in bindViews, which must run before anything in initData touches
     * them.
     */
    TitleBarView titleBar;
    RecyclerView recyclerView;
    VpSwipeRefreshLayout refreshLayout;
    EmptyView emptyView;

    private VoiceClassifyAdapter adapter;
    /**
     * Holds the last list from the presenter, which is the same list the adapter shows. It is null
     * until the first successful load.
     */
    private List<VoiceClassifyInfo.ResultBean> resultList;

    /**
     * The casts of mPresenter to VoiceClassifyPresenter elsewhere depend on this returning that
     * type.
     */
    @Override
    public BasePresenter onCreatePresenter() {
        return newPresenter();
    }

    @Override
    protected void onDestroy() {
        if (resultList != null && resultList.size() > 0) {
            resultList.clear();
            resultList = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_voice_classify;
    }

    @Override
    public void initData() {
        // Logs the same page code that getPft returns.
        StaticsLogService.getInstance().logSimpleEvent("12010", "");
        bindViews();

        initTitleBar();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VoiceClassifyPresenter)mPresenter).loadClassifies();
            }
        });
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked(EmptyView.EmptyViewType type) {
                // The empty view acts as a retry button: it shows the spinner again and reloads.
                refreshLayout.setRefreshing(true);
                ((VoiceClassifyPresenter)mPresenter).loadClassifies();
            }
        });

        // Measuring first lets the refresh indicator appear even though it is switched on before
        // the layout pass.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);

        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 15dp gap, converted to pixels, above every grid cell.
                outRect.top = (int) AndroidUtils.dpToPx(VoiceClassifyActivity.this, 15);
            }
        });
        recyclerView.setHasFixedSize(true);

        adapter = new VoiceClassifyAdapter(this);
        adapter.setOnItemClickListener(new VoiceClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // Clicks before any data has loaded are ignored. Positions match resultList
                // because showClassifies gives the adapter that same list.
                if (resultList != null && resultList.size() > 0) {
                    Gson gson = new Gson();
                    String resultJson = gson.toJson(resultList);
                    StaticsLogService.getInstance().logEventWithMsg(resultList.get(itemPosition).getId(), "12011", "", resultList.get(itemPosition).getName());
                    // The details screen receives the entire category list as JSON plus the
                    // clicked index, not just the clicked item.
                    VoiceClassifyDetailsActivity.start(VoiceClassifyActivity.this, resultJson, itemPosition);
                }
            }
        });
        // The adapter is attached before the first load so that showClassifies always has an
        // adapter to fill.
        recyclerView.setAdapter(adapter);

        ((VoiceClassifyPresenter)mPresenter).loadClassifies();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.vc_title_bar);
        recyclerView = findViewById(R.id.vc_recyclerView);
        refreshLayout = findViewById(R.id.vc_swipeRefreshLayout);
        emptyView = findViewById(R.id.vc_empty_view);
    }

    private void initTitleBar() {
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitleTextColor(Color.parseColor("#333333"));
        titleBar.setTitle("有声书分类");
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public VoiceClassifyPresenter newPresenter() {
        return new VoiceClassifyPresenter(this);
    }

    @Override
    public void showClassifies(List<VoiceClassifyInfo.ResultBean> list) {
        // Stops the spinner whether or not the list is empty.
        refreshLayout.setRefreshing(false);
        resultList = list;
        adapter.setItems(list);
    }

    @Override
    public void showError(int errCode, String info) {
        refreshLayout.setRefreshing(false);
        // When items are already shown, an error only stops the spinner. Otherwise errCode 2 shows
        // the no-data view and any other code shows the network-error view.
        if (resultList == null || resultList.size() == 0) {
            emptyView.showType(errCode == 2 ? EmptyView.EmptyViewType.NO_DATA : EmptyView.EmptyViewType.NET_ERR);
        }
    }

    @Override
    public void showDetails(VoiceClassifyDetailsInfo.ResultBean detailsBean) {

    }

    @Override
    public String getPft() {
        // This code identifies the page and matches the event logged in initData.
        return "12010";
    }
}
