/*
 * Shows the downloads held in the DownloadManager's downloading map, lets the user pause or start
 * single items or all of them, and in edit mode lets the user check items for deletion. setupList
 * copies the map into downloadInfos, which is the same list the adapter renders. It then starts
 * every download, registers for DownloadMsgManager status callbacks and starts a one-second
 * handler loop that re-renders the rows; onDestroyView stops the loop and unregisters. Check state
 * lives on each item's VoiceDesInfo isChecked flag (0 or 1), which the adapter, select-all label
 * and delete count all read. The start-all/pause-all button's label doubles as the record of which
 * action a click performs.
 */
package com.cysanor.voicebook.voicebook.download.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.CommonAdapter;
import com.cysanor.voicebook.common.base.BaseFragment;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.DownloadMsgManager;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.CommonLoadingLayout;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.cysanor.voicebook.voicebook.download.adapter.DownloadingAdapter;
import com.cysanor.voicebook.voicebook.download.adapter.OnDownloadChoiceListener;
import com.cysanor.voicebook.voicebook.download.dialog.ConfirmDialog;
import com.cysanor.voicebook.voicebook.download.dialog.DownloadDialog;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadInfo;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, item-click listener, download status listener and per-item
 * choice listener, so every callback works on the shared downloadInfos list.
 */
public class DownloadingFragment extends BaseFragment implements View.OnClickListener, CommonAdapter.OnItemClickListener, DownloadMsgManager.DownloadListener, OnDownloadChoiceListener {

    CommonLoadingLayout loadingLayout;

    RecyclerView downloadList;


    LinearLayout bottomDeleteLayout;
    View dividerLine;
    TextView deleteCountText;

    TextView selectAllText;
    TextView countText;
    LinearLayout controllerLayout;
    ImageView controllerIcon;
    TextView controllerText;

    /**
     * Built in setupList and refilled in place by reloadDownloads; order follows the downloading
     * map's keySet iteration, and adapter positions index straight into it.
     */
    private List<DownloadInfo> downloadInfos;

    private DownloadingAdapter adapter;
    private DownloadDialog wifiDialog;
    private ConfirmDialog deleteConfirmDialog;

    /**
     * Kept from onAttach; the cast there throws ClassCastException if the fragment is hosted by
     * any other activity.
     */
    private DownloadActivity activity;
    private EditStatusInterface editStatusListener;


    public DownloadingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DownloadActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_downloading_layout;
    }

    @Override
    protected void initView() {
        // bindViews must run first because setupList writes countText, the controller views and
        // loadingLayout.
        bindViews();
        setupList();
        setupDialogs();
    }


    @Override
    protected BasePresenter onCreatePresenter() {
        // No presenter; all logic runs in this fragment.
        return null;
    }

    /**
     * Must be set before initView runs for setupList's onHasDownloadsChanged call to reach it;
     * afterwards the listener hears only about edit mode changes.
     */
    public void setEditStatusInterface(EditStatusInterface listener) {
        this.editStatusListener = listener;
    }

    private void bindViews() {
        selectAllText = (TextView) rootView.findViewById(R.id.tv_download_choice);
        bottomDeleteLayout = (LinearLayout) rootView.findViewById(R.id.bottom_delet);
        controllerIcon = (ImageView) rootView.findViewById(R.id.iv_download_controller);
        controllerText = (TextView) rootView.findViewById(R.id.tv_download_controller);
        controllerLayout = (LinearLayout) rootView.findViewById(R.id.ll_download_controller);
        countText = (TextView) rootView.findViewById(R.id.tv_download_number);
        downloadList = (RecyclerView) rootView.findViewById(R.id.rv_download);
        dividerLine = rootView.findViewById(R.id.v_download_line);
        deleteCountText = (TextView) rootView.findViewById(R.id.tv_download_with_count);
        loadingLayout = (CommonLoadingLayout) rootView.findViewById(R.id.loading_layout);

        selectAllText.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        deleteCountText.setOnClickListener(this);
    }

    //是否是编辑模式
    private boolean editing = false;

    private void setupList() {
        downloadInfos = new ArrayList<>();

        // Takes a snapshot of the downloading map; later changes show up only when reloadDownloads
        // copies it again.
        Map<String, DownloadInfo> downloadMap = DownloadManager.getInstance(getActivity()).getDownloadingMap();

        for (String key : downloadMap.keySet()) {
            downloadInfos.add(downloadMap.get(key));
        }

        adapter = new DownloadingAdapter(getActivity(), downloadInfos);
        adapter.setOnItemClickListener(this);
        adapter.setChoiceListener(this);

        //recyclerView设置RecyclerView的LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        downloadList.setLayoutManager(linearLayoutManager);
        // 给mRecylerView绑定adapter
        downloadList.setAdapter(adapter);

        // Starts the refresh loop: handleMessage calls refreshAdapter, which posts the next
        // message, so the rows redraw once per refreshInterval until onDestroyView removes the
        // messages.
        refreshHandler.sendEmptyMessageDelayed(1, refreshInterval);

        // Registers for onStatus/onProgress; removed again in onDestroyView.
        DownloadMsgManager.getInstance().add(this);

        // The toggle label is computed after startAll, from the item states that
        // hasPendingDownloads reads.
        DownloadManager.getInstance(getActivity()).startAll();
        updateToggleButton();

        // The string resource is a format taking the item count.
        countText.setText(String.format(getResources().getString(R.string.txt_has_download_count), downloadInfos.size()));

        ((DownloadActivity) getActivity()).updateDownloadingEditState(downloadInfos.size());

        // Reports whether any items exist, with type 0; the same value goes to the activity in the
        // line above.
        if (editStatusListener != null) {
            editStatusListener.onHasDownloadsChanged(downloadInfos.size() > 0, 0);
        }

    }

    private void setupDialogs() {
        wifiDialog = DownloadDialog.newInstance();
        // Asked before downloading on a cellular connection; the confirm action depends on
        // singleDownloadPending, set by whichever click opened it.
        wifiDialog.setTitle("当前使用的不是WIFI网络");
        wifiDialog.setContent("是否继续下载？");
        wifiDialog.setCancelAction("否", (DownloadDialog.OnCancelClickListener) null);
        wifiDialog.setConfirmAction("是", new DownloadDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // True when opened from a single item click, which left the item in currentInfo;
                // false when opened from the start-all button.
                if (singleDownloadPending) {
                    if (currentInfo != null) {
                        DownloadManager.getInstance(getActivity()).startDownload(currentInfo.getUrl(), currentInfo.getTargetUrl());
                    }
                } else {
                    // Start-all path: restarts every item in state 2 or 5, then switches the label
                    // to pause-all.
                    resumeFailedDownloads();
                    collectFailedIds();
                    resumeFailedDownloads();
                    showPauseAllState();
                }
            }
        });

        deleteConfirmDialog = ConfirmDialog.newInstance("真的要删除吗？");
        deleteConfirmDialog.setConfirmText("删除");
        deleteConfirmDialog.setCancelListener(new ConfirmDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {

            }
        });
        deleteConfirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // Deletes each item whose isChecked is 1 by URL through DownloadManager;
                // downloadInfos itself is not modified during the loop and is refilled by
                // reloadDownloads afterwards.
                StringBuffer chapterItem = new StringBuffer();
                StringBuffer bookItem = new StringBuffer();
                List<String> bookidList = new ArrayList<>();
                boolean isFirst = true;
                for (DownloadInfo info : downloadInfos) {

                    VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
                    if (des.getIsChecked() == 1) {
                        // The first checked item is written without a leading comma; book IDs are
                        // deduplicated, so chapters c1 and c2 of book b1 give "c1,c2" and "b1".
                        if (isFirst) {
                            isFirst = false;
                            chapterItem.append(des.getChapterId());
                            if (!bookidList.contains(des.getBookId())) {
                                bookidList.add(des.getBookId());
                                bookItem.append(des.getBookId());
                            }
                        } else {
                            chapterItem.append(",").append(des.getChapterId());
                            if (!bookidList.contains(des.getBookId())) {
                                bookidList.add(des.getBookId());
                                bookItem.append(",").append(des.getBookId());
                            }
                        }
                        DownloadManager.getInstance(getActivity()).deleteDownload(info.getUrl());
                    }
                }
                // Reloads the list from the manager, then recomputes the delete count and the
                // start/pause label for the remaining items.
                reloadDownloads();
                updateDeleteCount();
                updateToggleButton();
            }
        });
    }

    /**
     * Delay in milliseconds between refresh-loop redraws.
     */
    private final int refreshInterval = 1000;


    private boolean singleDownloadPending = false;

    /**
     * The most recently clicked item; the wifi dialog starts it later if the user confirms.
     */
    private DownloadInfo currentInfo;

    @Override
    public void onItemClick(Object o, View itemView, int position) {
        // Positions match the adapter because both use the same list.
        currentInfo = downloadInfos.get(position);
        VoiceDesInfo des = (VoiceDesInfo) currentInfo.getDownloadDes();
        // In edit mode a click only flips the item's check flag; download state is left alone.
        if (editing) {
            if (des.getIsChecked() == 0) {
                onItemSelected(des);
            } else {
                onItemDeselected(des);
            }
        } else {
            // Items in state 0 or 1 are paused; any other state is started, after the network
            // checks below.
            if (currentInfo.getDownloadState() == 1 ||
                    currentInfo.getDownloadState() == 0) {

                DownloadManager.getInstance(getActivity()).pauseDownload(currentInfo.getUrl());
            } else {
                String networkType = AndroidUtils.getNetworkType();
                // With no usable network a toast is shown and nothing starts.
                if (networkType.equals("none") || networkType.equals("unknown")) {
                    ToastUtil.showShortResource(R.string.txt_no_network);
                    return;
                }
                // On 2G/3G/4G the start is deferred to the wifi dialog; returning here skips the
                // row refresh below.
                if (networkType.equals("2G")
                        || networkType.equals("3G")
                        || networkType.equals("4G")) {
                    singleDownloadPending = true;
                    wifiDialog.showDialog(getActivity());
                    return;
                } else {
                    DownloadManager.getInstance(getActivity()).startDownload(currentInfo.getUrl(), currentInfo.getTargetUrl());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds any ButterKnife annotations; the fields here are also looked up by hand in
        // bindViews.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshHandler != null) {
            // Stops the refresh loop and drops the handler.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }

        // Unregisters so status callbacks no longer reach this fragment after its views are gone.
        DownloadMsgManager.getInstance().remove(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download_choice:
                // Acts as a toggle: deselects all when everything is checked, otherwise checks
                // everything.
                if (isAllSelected()) {
                    //取消全选
                    deselectAll();
                } else {
                    //全选
                    selectAll();
                }
                updateSelectAllText();
                updateDeleteCount();
                break;
            case R.id.ll_download_controller:
                //下载控制
                if (editing) {
                    return;
                }

                String networkType = AndroidUtils.getNetworkType();
                if (networkType.equals("none") || networkType.equals("unknown")) {
                    ToastUtil.showShortResource(R.string.txt_no_network);
                    return;
                }
                // isAllPaused is true when the label reads pause-all, so the click pauses
                // everything and flips the label to start-all.
                if (isAllPaused()) {
                    showStartAllState();
                    // Runs before pauseAll so items are still in state 0 or 1 when their IDs are
                    // gathered.
                    collectPendingIds();
                    DownloadManager.getInstance(getActivity()).pauseAll();
                } else {
                    // On cellular the wifi dialog decides; singleDownloadPending false selects its
                    // start-all path.
                    if (networkType.equals("2G")
                            || networkType.equals("3G")
                            || networkType.equals("4G")) {
                        singleDownloadPending = false;
                        wifiDialog.showDialog(getActivity());
                    } else {
                        showPauseAllState();

                        // IDs are gathered before resuming so items are still in state 2 or 5 when
                        // read.
                        collectFailedIds();
                        resumeFailedDownloads();
                    }
                }
                break;
            case R.id.tv_download_with_count:
                //删除文件
                if (countSelected() == 0) {
                    ToastUtil.showShort("请选择删除文件");
                    return;
                }
                deleteConfirmDialog.showDialog(getActivity());
                break;
        }
    }

    /**
     * Progress is not handled here; rows are redrawn by the refresh loop instead.
     */
    @Override
    public void onProgress(String url, long downloadByte, long sumSize) {
    }

    @Override
    public void onStatus(String url, int code) {
        // Only codes 4 and 5 are handled; other codes change nothing.
        switch (code) {
            // Reloads the list, then logs a statistics event built from the downloaded map.
            case 4:
                reloadDownloads();
                updateDeleteCount();
                updateEmptyState();
                //统计
                StringBuffer chapterItem = new StringBuffer();
                String bookItem = "";
                Map<String, DownloadInfo> downloadMap = DownloadManager.getInstance(getActivity()).getDownloadedMap();
                int size = 0;
                boolean isFirst = true;
                // Only VoiceDesInfo entries count; bookItem ends as the last entry's book ID, so
                // for chapters 7 and 9 the event gets "7,9", size 2 and the second entry's book.
                for (String key : downloadMap.keySet()) {
                    if (downloadMap.get(key).getDownloadDes() instanceof VoiceDesInfo) {
                        VoiceDesInfo des = (VoiceDesInfo) downloadMap.get(key).getDownloadDes();
                        chapterItem.append(isFirst ? "" : ",").append(des.getChapterId());
                        bookItem = des.getBookId();
                        size++;
                        isFirst = false;
                    }
                }
                // The chapter list is sent as a JSON object under "chapters".
                JSONObject object = new JSONObject();
                try {
                    object.put("chapters", chapterItem.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StaticsLogService.getInstance().logVoiceEvent(bookItem, "12210", "", "" + size, object.toString());

                break;
            // After an error the label is set to start-all, so the next button click resumes
            // items.
            case 5:
                //下载错误
                reloadDownloads();
                updateDeleteCount();
                updateEmptyState();
                showStartAllState();
                break;
        }
    }

    @Override
    public void onItemSelected(VoiceDesInfo o) {
        // After setting the flag, the select-all label and delete count are recomputed from every
        // item.
        o.setIsChecked(1);
        adapter.notifyDataSetChanged();
        //判断是否全选
        updateSelectAllText();
        updateDeleteCount();
    }

    @Override
    public void onItemDeselected(VoiceDesInfo o) {
        o.setIsChecked(0);
        adapter.notifyDataSetChanged();
        //判断是否全选
        updateSelectAllText();
        updateDeleteCount();
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * fragment; each message redraws the list and queues the next one.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Guards against a message arriving before setupList has built the adapter.
            if (adapter != null) {
                refreshAdapter();
            }
        }
    };

    //刷新列表
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // Re-posting here is what keeps the loop going; removeCallbacksAndMessages in
        // onDestroyView ends it.
        refreshHandler.sendEmptyMessageDelayed(1, refreshInterval);
    }


    /**
     * Clears and refills the same list object the adapter was built with, then hands it back
     * through updateData.
     */
    private void reloadDownloads() {
        downloadInfos.clear();
        Map<String, DownloadInfo> downloadMap = DownloadManager.getInstance(getActivity()).getDownloadingMap();

        for (String key : downloadMap.keySet()) {
            downloadInfos.add(downloadMap.get(key));
        }
        adapter.updateData(downloadInfos, true);
        // Every reload refreshes the count text, so callers need not do it.
        countText.setText(String.format(getResources().getString(R.string.txt_has_download_count), downloadInfos.size()));
    }


    /**
     * Restarts, by URL and target, each item in state 2 or 5.
     */
    private void resumeFailedDownloads() {
        for (DownloadInfo info : downloadInfos) {
            if (info.getDownloadState() == 2
                    || info.getDownloadState() == 5) {
                DownloadManager.getInstance(getActivity()).startDownload(info.getUrl(),
                        info.getTargetUrl());
            }
        }
    }

    /**
     * Pauses, by URL, each item in state 0 or 1.
     */
    private void pauseActiveDownloads() {
        for (DownloadInfo info : downloadInfos) {
            if (info.getDownloadState() == 0
                    || info.getDownloadState() == 1) {
                DownloadManager.getInstance(getActivity()).pauseDownload(info.getUrl());
            }
        }
    }

    /**
     * Shows start-all when no item is in state 0 or 1, otherwise pause-all, then refreshes the
     * empty view.
     */
    private void updateToggleButton() {
        if (!hasPendingDownloads()) {
            showStartAllState();
        } else {
            showPauseAllState();
        }
        updateEmptyState();
    }

    private void showStartAllState() {
        controllerText.setText("全部开始");
        controllerIcon.setImageResource(R.mipmap.ic_download_start);
    }

    private void showPauseAllState() {
        controllerText.setText("全部暂停");
        controllerIcon.setImageResource(R.mipmap.ic_download_pause);
    }

    private void updateEmptyState() {

        // An empty list shows the empty image and text; otherwise the custom view is shown. Either
        // way the activity gets the current count.
        if (downloadInfos.size() == 0) {
            loadingLayout.showEmptyImageAndText(R.drawable.icon_empty_data2, "目前没有下载任务哦~");
        } else {
            loadingLayout.showCustomView();
        }

        ((DownloadActivity) getActivity()).updateDownloadingEditState(downloadInfos.size());
    }


    /**
     * Label reads cancel-select-all when every item is checked; for an empty list isAllSelected is
     * true, so that label shows.
     */
    private void updateSelectAllText() {
        if (isAllSelected()) {
            selectAllText.setText("取消全选");
        } else {
            selectAllText.setText("全选");
        }
    }

    /**
     * The string resource is a format taking the checked count.
     */
    private void updateDeleteCount() {
        deleteCountText.setText(String.format(getString(R.string.txt_delete_with_count), countSelected()));
    }

    /**
     * Builds a comma-joined chapter ID list and a deduplicated book ID list from items in state 2
     * or 5.
     */
    private void collectFailedIds() {
        StringBuffer chapterItem = new StringBuffer();
        StringBuffer bookItem = new StringBuffer();
        List<String> bookidList = new ArrayList<>();
        boolean isFirst = true;
        for (DownloadInfo info : downloadInfos) {

            VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
            if (info.getDownloadState() == 2 ||
                    info.getDownloadState() == 5) {
                if (isFirst) {
                    isFirst = false;
                    chapterItem.append(des.getChapterId());
                    if (!bookidList.contains(des.getBookId())) {
                        bookidList.add(des.getBookId());
                        bookItem.append(des.getBookId());
                    }
                } else {
                    chapterItem.append(",").append(des.getChapterId());
                    if (!bookidList.contains(des.getBookId())) {
                        bookidList.add(des.getBookId());
                        bookItem.append(",").append(des.getBookId());
                    }
                }
            }
        }
    }

    /**
     * Same joining as collectFailedIds, but over items in state 0 or 1.
     */
    private void collectPendingIds() {
        StringBuffer chapterItem = new StringBuffer();
        StringBuffer bookItem = new StringBuffer();
        List<String> bookidList = new ArrayList<>();
        boolean isFirst = true;
        for (DownloadInfo info : downloadInfos) {

            VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
            if (info.getDownloadState() == 1 ||
                    info.getDownloadState() == 0) {
                if (isFirst) {
                    isFirst = false;
                    chapterItem.append(des.getChapterId());
                    if (!bookidList.contains(des.getBookId())) {
                        bookidList.add(des.getBookId());
                        bookItem.append(des.getBookId());
                    }
                } else {
                    chapterItem.append(",").append(des.getChapterId());
                    if (!bookidList.contains(des.getBookId())) {
                        bookidList.add(des.getBookId());
                        bookItem.append(",").append(des.getBookId());
                    }
                }
            }
        }
    }

    /**
     * True as soon as any item is in state 0 or 1; false for an empty list.
     */
    private boolean hasPendingDownloads() {
        for (DownloadInfo info : downloadInfos) {
            if (info.getDownloadState() == 1
                    || info.getDownloadState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the button's own label, so it is only correct while every label change goes through
     * showStartAllState or showPauseAllState.
     */
    private boolean isAllPaused() {
        String text = controllerText.getText().toString();
        return text.equals("全部暂停") ? true : false;
    }

    /**
     * Flips editing, shows or hides the delete bar and passes the new mode to the adapter and the
     * listener with type 0.
     */
    public void toggleEditMode() {
        if (editing) {
            editing = false;
            bottomDeleteLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            deleteCountText.setVisibility(View.GONE);
            adapter.clearDataIf(editing);
        } else {
            editing = true;
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            deleteCountText.setVisibility(View.VISIBLE);
            adapter.clearDataIf(editing);
        }
        if (editStatusListener != null) {
            editStatusListener.onEditModeChanged(editing, 0);
        }
        // Leaving edit mode clears every check flag, so the next edit session starts with nothing
        // selected.
        if (!editing) {
            for (DownloadInfo info : downloadInfos) {
                VoiceDesInfo voiceDesInfo = (VoiceDesInfo) info.getDownloadDes();
                voiceDesInfo.setIsChecked(0);
            }
        }
        // Runs in both directions so the count and select-all label match the current flags.
        updateDeleteCount();
        updateSelectAllText();
    }


    /**
     * Counts items whose isChecked is 1; delete is refused when this is 0.
     */
    private int countSelected() {
        int selectCount = 0;
        for (DownloadInfo info : downloadInfos) {
            if (((VoiceDesInfo) info.getDownloadDes()).getIsChecked() == 1) {
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Sets every unchecked flag to 1, then redraws the whole list.
     */
    private void selectAll() {
        for (DownloadInfo info : downloadInfos) {
            VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
            if (des.getIsChecked() == 0) {
                des.setIsChecked(1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets every checked flag to 0, then redraws the whole list.
     */
    private void deselectAll() {
        for (DownloadInfo info : downloadInfos) {
            VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
            if (des.getIsChecked() == 1) {
                des.setIsChecked(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false at the first unchecked item; an empty list returns true.
     */
    private boolean isAllSelected() {
        for (DownloadInfo info : downloadInfos) {
            VoiceDesInfo des = (VoiceDesInfo) info.getDownloadDes();
            if (des.getIsChecked() == 0) {
                return false;
            }
        }
        return true;
    }


}
