/*
 * Shows the chapters held in DownloadManager's downloaded map, lets the user check items in an
 * edit mode, and deletes the checked ones after a confirm dialog. initView binds the views, copies
 * the map into downloadList, wires the adapter, registers with DownloadMsgManager and then asks
 * the presenter to load data. Selection lives on each VoiceDesInfo as isChecked (0 or 1), which
 * the adapter and this fragment share. After each selection change, updateSelectAllText and
 * updateDeleteCount relabel the buttons. A download status of 4 or 5 rebuilds the list from the
 * map, and vipFlag, set through onVipFlagLoaded, decides whether paid chapters may be opened.
 */
package com.cysanor.voicebook.voicebook.download.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.CommonAdapter;
import com.cysanor.voicebook.common.base.BaseFragment;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.DownloadMsgManager;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.CommonLoadingLayout;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VipFlagInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.cysanor.voicebook.voicebook.download.adapter.HasDownloadAdapter;
import com.cysanor.voicebook.voicebook.download.adapter.OnDownloadChoiceListener;
import com.cysanor.voicebook.voicebook.download.dialog.ConfirmDialog;
import com.cysanor.voicebook.voicebook.download.mvp.contract.HasDownloadContract;
import com.cysanor.voicebook.voicebook.download.mvp.presenter.HasDownloadPresenter;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadInfo;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HasDownloadFragment extends BaseFragment implements View.OnClickListener,
        CommonAdapter.OnItemClickListener, DownloadMsgManager.DownloadListener, OnDownloadChoiceListener, HasDownloadContract.View {
    private static final String TAG = "HasDownloadFragment";

    TextView selectAllText;
    TextView countText;
    LinearLayout bottomDeleteLayout;
    RecyclerView recyclerView;
    View dividerLine;
    CommonLoadingLayout loadingLayout;
    TextView deleteCountText;
    private HasDownloadAdapter adapter;
    /**
     * Starts outside edit mode; updateCountText, refreshList and the delete confirm all force it
     * back to false.
     */
    private boolean editMode = false;
    /**
     * The same list instance is handed to the adapter and later cleared and refilled in place, so
     * adapter positions index straight into it.
     */
    private List<DownloadInfo> downloadList;
    private ConfirmDialog confirmDialog;
    /**
     * Set by casting in onAttach, so the host must be a DownloadActivity or attaching throws
     * ClassCastException.
     */
    private DownloadActivity activity;

    @Override
    protected BasePresenter onCreatePresenter() {
        // loadData casts the presenter to HasDownloadPresenter, so createPresenter must keep
        // returning that type.
        return createPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DownloadActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_has_download_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_choice:
                // isAllChecked is true for an empty list, so with nothing downloaded this tap runs
                // deselectAll as a no-op and the label reads "取消全选".
                if (isAllChecked()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                updateSelectAllText();
                updateDeleteCount();
                break;
            case R.id.tv_download_with_count:
                // With nothing checked, the user gets a toast and the confirm dialog is never
                // shown.
                if (getCheckedCount() == 0) {
                    ToastUtil.showShort("请选择删除文件");
                    return;
                }
                confirmDialog.showDialog(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(Object object, View view, int position) {
        // position indexes downloadList directly, which holds because the adapter was built on
        // this same list.
        VoiceDesInfo voiceDesInfo = (VoiceDesInfo) downloadList.get(position).getDownloadDes();
        // 编辑模式，处理选中和非选中的item
        if (editMode) {
            if (voiceDesInfo.getIsChecked() == 0) { // 非选中状态：0，选中状态：1
                onItemSelected(voiceDesInfo);
            } else {
                onItemDeselected(voiceDesInfo);
            }
        } else {
            // Outside edit mode, an item with payState 3 opens only when vipFlag is 1. vipFlag
            // starts at 0, so such items show the expiry toast until onVipFlagLoaded sets it.
            if (voiceDesInfo.getPayState() == 3) {
                // 已经下载的是VIP章节
                if (vipFlag == 1) {
                    activity.openBookDetail(voiceDesInfo, voiceDesInfo.getPosition());
                } else {
                    ToastUtil.showShort("VIP已过期，开通VIP可以继续收听哦~");
                }
            } else {
                activity.openBookDetail(voiceDesInfo, voiceDesInfo.getPosition());
            }
        }
    }

    @Override
    protected void initView() {
        // Order matters: initData needs the bound views, the dialog must exist before the delete
        // button can be tapped, and loadData runs last once the list and adapter are ready.
        bindViews();
        initData();
        initDeleteDialog();
        loadData();
    }

    private void bindViews() {
        countText = (TextView) rootView.findViewById(R.id.tv_download_number);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_has_download);
        bottomDeleteLayout = (LinearLayout) rootView.findViewById(R.id.bottom_delet);
        selectAllText = (TextView) rootView.findViewById(R.id.tv_download_choice);
        deleteCountText = (TextView) rootView.findViewById(R.id.tv_download_with_count);
        dividerLine = rootView.findViewById(R.id.v_has_download_line);
        loadingLayout = (CommonLoadingLayout) rootView.findViewById(R.id.loading_layout);
        selectAllText.setOnClickListener(this);
        deleteCountText.setOnClickListener(this);
    }

    private int vipFlag = 0; // vipFlag：VIP未过期时为1

    private void initData() {
        // The list order follows the key iteration order of the map the manager returns.
        downloadList = new ArrayList<DownloadInfo>();
        // 初始化下载任务列表
        Map<String, DownloadInfo> maps = DownloadManager.getInstance(getActivity()).getDownloadedMap();
        for (String url : maps.keySet()) {
            downloadList.add(maps.get(url));
        }
        // 设置适配器
        adapter = new HasDownloadAdapter(getActivity(), downloadList);
        adapter.setOnItemClickListener(this);
        adapter.setChoiceListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // 更新下载数量UI
        updateCountText();
        // 添加一个下载状态监听器
        DownloadMsgManager.getInstance().add(this);
        updateEmptyState();
    }

    /**
     * 更新下载数量UI
     */
    private void updateCountText() {
        // Besides the count label, this reports the size to the host activity through a cast of
        // getActivity, which can throw if the fragment is detached.
        countText.setText(String.format(getString(R.string.txt_has_download_count), downloadList.size()));
        if (downloadList.size() == 0) {
            editMode = false; // 列表为空，则不处于编辑状态
        }
        ((DownloadActivity) getActivity()).updateDownloadedEditState(downloadList.size());
    }

    /**
     * 初始化删除弹框
     */
    private void initDeleteDialog() {
        confirmDialog = ConfirmDialog.newInstance("真的要删除吗？");
        confirmDialog.setConfirmText("删除");
        confirmDialog.setCancelListener(new ConfirmDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                StringBuffer strIdList = new StringBuffer();
                StringBuffer bookIdList = new StringBuffer();
                boolean isChapterId = true;
                List<String> bookIdlist = new ArrayList<String>();

                // Only entries with isChecked 1 are deleted through DownloadManager, each on this
                // single pass over the list.
                for (DownloadInfo info : downloadList) {
                    VoiceDesInfo voiceDesInfo = (VoiceDesInfo) info.getDownloadDes();
                    if (voiceDesInfo.getIsChecked() == 1) {
                        if (isChapterId) {
                            strIdList.append(voiceDesInfo.getChapterId()); // 删除选中的章节
                            if (!bookIdlist.contains(voiceDesInfo.getBookId())) {
                                bookIdlist.add(voiceDesInfo.getBookId());
                                bookIdList.append(voiceDesInfo.getBookId());
                            }
                            isChapterId = false;
                        } else {
                            strIdList.append(",");
                            strIdList.append(voiceDesInfo.getChapterId());
                            if (!bookIdlist.contains(voiceDesInfo.getBookId())) {
                                bookIdlist.add(voiceDesInfo.getBookId());
                                bookIdList.append(",");
                                bookIdList.append(voiceDesInfo.getBookId());
                            }
                        }
                        DownloadManager.getInstance(getActivity()).deleteDownload(info.getUrl(), info.getTargetUrl());
                    }
                }
                if (adapter != null) {
                    // Edit mode is left before refreshList, so an emptied list and a partly
                    // emptied list end in the same non-edit state.
                    editMode = false;
                    adapter.clearDataIf(editMode);
                }
                // The list is rebuilt from the manager's map before the labels are updated,
                // because every update reads downloadList.
                refreshList();
                updateDeleteCount();
                updateCountText();
                updateSelectAllText();
                updateEmptyState();
                ((DownloadActivity) getActivity()).onDownloadedListRefreshed(downloadList.size());
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ((HasDownloadPresenter) presenter).loadData();
    }

    /**
     * Refills in place rather than replacing the list, so the adapter's reference stays valid. It
     * does not show the empty view, so callers follow it with updateEmptyState.
     */
    private void refreshList() {
        downloadList.clear();
        Map<String, DownloadInfo> maps = DownloadManager.getInstance(getActivity()).getDownloadedMap();
        for (final String url : maps.keySet()) {
            downloadList.add(maps.get(url));
        }
        if (downloadList.size() > 0) {
            loadingLayout.showCustomView();
        }
        if (downloadList.size() == 0) {
            editMode = false;
        }
        adapter.updateData(downloadList, true);
        LogUtil.d(TAG, downloadList.size() + "");
        ((DownloadActivity) getActivity()).onDownloadedListChanged(downloadList.size());
    }

    /**
     * 更新空数据显示UI
     */
    private void updateEmptyState() {
        // An empty list shows the empty image and text; otherwise the list itself is shown.
        if (downloadList.size() == 0) {
            loadingLayout.showEmptyImageAndText(R.drawable.icon_empty_data3, "还没下载过哦~");
        } else {
            loadingLayout.showCustomView();
        }
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Entering edit mode shows the bottom delete bar, divider and delete count; leaving hides
        // them.
        if (editMode) {
            editMode = false;
            bottomDeleteLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            deleteCountText.setVisibility(View.GONE);
            adapter.clearDataIf(editMode);
        } else {
            editMode = true;
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            deleteCountText.setVisibility(View.VISIBLE);
            adapter.clearDataIf(editMode);
        }
        // Leaving edit mode unchecks every item, so re-entering always starts with zero selected.
        if (!editMode) {
            for (DownloadInfo info : downloadList) {
                ((VoiceDesInfo) info.getDownloadDes()).setIsChecked(0);
            }
        }
        updateDeleteCount();
        updateSelectAllText();
    }

    /**
     * 返回选中的音频文件数量
     */
    private int getCheckedCount() {
        // Scans the whole list on every call. For example, three items with isChecked 1, 0 and 1
        // give 2.
        int count = 0;
        for (DownloadInfo info : downloadList) {
            if (((VoiceDesInfo) info.getDownloadDes()).getIsChecked() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 更新选择文本UI
     */
    private void updateSelectAllText() {
        if (isAllChecked()) {
            selectAllText.setText("取消全选");
        } else {
            selectAllText.setText("全选");
        }
    }

    /**
     * 更新删除数
     */
    private void updateDeleteCount() {
        // The delete button label embeds the live checked count.
        deleteCountText.setText(String.format(getString(R.string.txt_delete_with_count), getCheckedCount()));
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Marks every item checked and redraws the whole adapter.
        for (DownloadInfo info : downloadList) {
            VoiceDesInfo voiceDesInfo = (VoiceDesInfo) info.getDownloadDes();
            if (voiceDesInfo.getIsChecked() == 0) {
                voiceDesInfo.setIsChecked(1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    private void deselectAll() {
        for (DownloadInfo info : downloadList) {
            VoiceDesInfo voiceDesInfo = (VoiceDesInfo) info.getDownloadDes();
            if (voiceDesInfo.getIsChecked() == 1) {
                voiceDesInfo.setIsChecked(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 是否全选
     */
    private boolean isAllChecked() {
        // Returns false at the first unchecked item and true when none is found, including for an
        // empty list.
        for (DownloadInfo info : downloadList) {
            if (((VoiceDesInfo) info.getDownloadDes()).getIsChecked() == 0) {
                return false;
            }
        }
        return true;
    }

    protected HasDownloadPresenter createPresenter() {
        return new HasDownloadPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initData so status callbacks stop once the view is gone.
        super.onDestroyView();
        // 卸载下载状态监听器
        DownloadMsgManager.getInstance().remove(this);
    }

    @Override
    public void onProgress(String url, long total, long max) {

    }

    @Override
    public void onStatus(String url, int status) {
        // Only statuses 4 and 5 rebuild the list and relabel the buttons; every status, including
        // those two, refreshes the empty view.
        switch (status) {
            case 4:
            case 5:
                refreshList();
                updateDeleteCount();
                updateCountText();
                updateSelectAllText();
                break;
        }
        updateEmptyState();
    }

    @Override
    public void onItemSelected(VoiceDesInfo desInfo) {
        // Reached both from onItemClick in edit mode and from the adapter's choice listener, so
        // both paths relabel the same way.
        desInfo.setIsChecked(1); // uncheck → checked
        adapter.notifyDataSetChanged();
        updateSelectAllText();
        updateDeleteCount();
    }

    @Override
    public void onItemDeselected(VoiceDesInfo desInfo) {
        desInfo.setIsChecked(0);
        adapter.notifyDataSetChanged();
        updateSelectAllText();
        updateDeleteCount();
    }

    @Override
    public void onVoiceUpdated(int position, VoiceDesInfo chapter) {

    }

    @Override
    public void onVipFlagLoaded(VipFlagInfo desInfo) {
        // Overwrites the flag on each load; only the value 1 unlocks items with payState 3.
        vipFlag = desInfo.getVipFlag();
    }

    /**
     * 按指定大小将一个list拆分成多个子list，最后一个子list可能不足指定大小
     */
    public <T> List<List<T>> splitList(List<T> source, int size) {
        // For example, 7 items with size 3 give count 3 and the slices [0,3), [3,6) and [6,7). An
        // empty source gives an empty result, and a size of 0 throws ArithmeticException.
        int total = source.size();
        int count; // 子list数量
        if (total % size == 0) {
            count = total / size;
        } else {
            count = total / size + 1;
        }
        List<List<T>> result = new ArrayList<List<T>>(count);
        for (int i = 1; i <= count; i++) {
            int start = (i - 1) * size;
            int end = start + size - 1;
            if (end >= total) {
                end = total - 1;
            }
            // subList returns views backed by source, so later structural changes to source
            // invalidate these slices.
            result.add(source.subList(start, end + 1));
        }
        return result;
    }
}
