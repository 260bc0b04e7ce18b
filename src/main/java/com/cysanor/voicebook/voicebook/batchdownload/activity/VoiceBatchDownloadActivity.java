/*
 * Lists a voice book's chapters in groups, lets the user select up to 60 of them and queues the
 * selected chapters with the shared DownloadManager. initData binds the views, reads the intent
 * extras, builds the dialogs and snapshots which of this book's chapter ids are downloading or
 * downloaded (refreshDownload). It then asks the presenter for the chapter list, and
 * responseGroupChapterListData uses those snapshots to mark each chapter and group. Adapter
 * callbacks and the select-all control change the isChecked flags and the shared counters
 * chapterCount and chapterPayCount, which drive the bottom bar. The download button turns the
 * flags into downList and either shows the confirm dialog or queues at once. Every queueing path
 * calls refreshDownload before loadChapterList, so the reloaded list sees the new tasks.
 */
package com.cysanor.voicebook.voicebook.batchdownload.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.Constant;
import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.AntiShakeUtil;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.BadgeView;
import com.cysanor.voicebook.common.view.CommonLoadingLayout;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.player.manager.VoiceShelfManager;
import com.cysanor.voicebook.voicebook.batchdownload.adapter.VoiceBatchAdapter;
import com.cysanor.voicebook.voicebook.batchdownload.entity.GroupVoiceBatchInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubChapterInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VipFlagInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.batchdownload.mvp.contract.VoiceBatchContract;
import com.cysanor.voicebook.voicebook.batchdownload.mvp.presenter.VoiceBatchPresenter;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.cysanor.voicebook.voicebook.download.dialog.DownloadDialog;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadInfo;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadManager;
import com.cysanor.voicebook.voicebook.voicedetail.dialog.VipTipsDialog;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describe:语音批量下载
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class VoiceBatchDownloadActivity extends BaseVoiceActivity<VoiceBatchPresenter>
        implements View.OnClickListener, VoiceBatchAdapter.OnBatchListener, VoiceBatchContract.View {

    private static final String TAG = "VoiceBatchDownloadActiv";

    //列表数据
    private List<GroupVoiceBatchInfo> groupList;
    /**
     * Bound to groupList itself, which is cleared and refilled in place, so notifyDataSetChanged
     * is enough to redraw after each load or selection change.
     */
    private VoiceBatchAdapter mAdapter;

    /**
     * Filled from the launch intent in initIntent; bookId is compared with each download task's
     * book id, and the other values are copied into shelf entries and download descriptions.
     */
    private String bookId;
    private String bookName;
    private String bookCover;
    private int bookStatus;
    private String pft;

    //弹窗框
    private DownloadDialog mDialog;

    //加入书架管理
    private VoiceShelfManager voiceShelfManager;

    /**
     * Spacer whose height initView sets to the status bar height.
     */
    private View tab_status_view;

    //返回
    private RelativeLayout detail_back;
    //下载页跳转
    private RelativeLayout frame_right_download;
    //未读tips
    private BadgeView badgeView;

    //每次最多选择的章节数
    private final int PAY_CHOICE_MAX_COUNT = 60;
    //当前选中的可付费章节
    private List<SubChapterInfo> payList = new ArrayList<>();
    /**
     * Chapters whose isChecked is 1, rebuilt by calculateBuyChapter when download is pressed; read
     * by the dialog text, downloadChapter and changeDownloadPayStatus, and emptied by
     * resetDownloadInfo after every list load.
     */
    private List<ChapterInfo> downList = new ArrayList<>();
    //选择的章节数量
    private int chapterCount = 0;
    //选择的可付费章节数量
    private int chapterPayCount = 0;

    // 已下载的集数
    private List<Integer> hasDownList;
    // 正在下载的集数
    private List<Integer> downLoadingList;

    /**
     * Stays false until the first onResume finishes, so the resume that follows initData does not
     * repeat the load it already started.
     */
    private boolean isInit;
    /**
     * Total chapter count from the last response; compared with hasDownList's size to decide
     * whether the all-downloaded panel is shown.
     */
    private int allChapterCount;

    /**
     * Shown whenever a chapter with pay status 2 is picked, or when the download button is pressed
     * while chapterPayCount is non-zero.
     */
    private VipTipsDialog vipTipsDialog;

    /**
     * View references set in initView by findViewById.
     */
    TextView tvChoiceTip;
    TextView tvChoiceAllTip;
    ImageView ivChoiceAll;
    RelativeLayout relative_select_all;
    ExpandableListView elvBatchDownload;
    TextView tvChoiceCount;
    TextView btnBuy;
    RelativeLayout rlChapter;
    RelativeLayout relativeLayoutAllChapter;
    CommonLoadingLayout loadingLayout;
    RelativeLayout rl_batch_download_choice;

    /**
     * Builds the launch intent; the extra keys must match those read back in initIntent.
     */
    public static Intent Instance(Context context, String bookId, String bookName, String bookCover,
                                  int price, int specialPrice, int isSpecial, int bookState, String pft) {
        Intent intent = new Intent(context, VoiceBatchDownloadActivity.class);
        intent.putExtra("action_to_voice_batch_download_book_id", bookId);
        intent.putExtra("action_to_voice_batch_download_book_name", bookName);
        intent.putExtra("action_to_voice_batch_download_book_cover", bookCover);
        intent.putExtra("action_to_voice_batch_download_book_price", price);
        intent.putExtra("action_to_voice_batch_download_book_special_price", specialPrice);
        intent.putExtra("action_to_voice_batch_download_book_is_special", isSpecial);
        intent.putExtra("action_to_voice_batch_download_book_status", bookState);
        intent.putExtra("action_to_voice_batch_download_pft", pft);
        return intent;
    }

    @Override
    public int getLayout() {
        return R.layout.act_voice_batch_download_layout;
    }

    /**
     * The order matters: initView comes first because later steps use badgeView and the list view.
     * initIntent must run before initTitle and initDialog, which use bookId. initDownloadInfo must
     * run before initBatchData, whose refreshDownload clears the two id lists.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initData() {
        initView();
        initIntent();
        initTitle();
        initDialog();
        initDownloadInfo();
        initBatchData();
    }

    /**
     * Also prepares the shelf manager used by the download dialog. All six click targets go to
     * this activity's onClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // 获取书架实例
        voiceShelfManager = VoiceShelfManager.getInstance();
        voiceShelfManager.init(this);

        // The spacer's layout params are cast to LinearLayout.LayoutParams, so it must sit inside
        // a LinearLayout in the layout file.
        tab_status_view = findViewById(R.id.tab_status_view);
        ((LinearLayout.LayoutParams) tab_status_view.getLayoutParams()).height = AndroidUtils.getStatusBarHeight(this);
        //返回
        detail_back = (RelativeLayout) findViewById(R.id.detail_back);
        //下载管理器
        frame_right_download = (RelativeLayout) findViewById(R.id.frame_right_download);
        //未读tips
        badgeView = (BadgeView) findViewById(R.id.bv_unread);
        //已选章节
        tvChoiceTip = (TextView) findViewById(R.id.tv_batch_download_choice_tip);
        //选择全部
        ivChoiceAll = (ImageView) findViewById(R.id.iv_batch_download_choice_all);
        //选择全部文字
        tvChoiceAllTip = (TextView) findViewById(R.id.tv_batch_download_choice_all_tip);
        //选择全部按钮
        relative_select_all = (RelativeLayout) findViewById(R.id.relative_select_all);

        //分组列表
        elvBatchDownload = (ExpandableListView) findViewById(R.id.elv_batch_download);
        //已选章节数
        tvChoiceCount = (TextView) findViewById(R.id.tv_batch_download_choice_count);
        //已选的章节
        rlChapter = (RelativeLayout) findViewById(R.id.rl_batch_download_chapter);
        // 加载状态布局
        loadingLayout = (CommonLoadingLayout) findViewById(R.id.loading_layout);
        //购买按钮
        btnBuy = (TextView) findViewById(R.id.btn_batch_download_buy);
        //全部下载完成
        relativeLayoutAllChapter = (RelativeLayout) findViewById(R.id.rl_batch_download_all);
        rl_batch_download_choice = (RelativeLayout) findViewById(R.id.rl_batch_download_choice);

        // The container, icon and text of the select-all control are handled by one branch in
        // onClick.
        detail_back.setOnClickListener(this);
        frame_right_download.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        relative_select_all.setOnClickListener(this);
        ivChoiceAll.setOnClickListener(this);
        tvChoiceAllTip.setOnClickListener(this);

    }

    /**
     * Missing string extras come back null and a missing status becomes 0; refreshDownload calls
     * bookId.equals, so callers must supply the book id extra.
     */
    private void initIntent() {
        bookId = getIntent().getStringExtra("action_to_voice_batch_download_book_id");
        bookName = getIntent().getStringExtra("action_to_voice_batch_download_book_name");
        bookCover = getIntent().getStringExtra("action_to_voice_batch_download_book_cover");
        bookStatus = getIntent().getIntExtra("action_to_voice_batch_download_book_status", 0);
        pft = getIntent().getStringExtra("action_to_voice_batch_download_pft");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Only logs statistics event 12203 with the book id and pft; no view is changed.
     */
    private void initTitle() {
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12203", "", pft);
    }

    private void initDialog() {
        mDialog = DownloadDialog.newInstance();
        mDialog.setTitle("确定下载？");
        mDialog.setCancelAction("稍后再下", null);
        mDialog.setConfirmAction("下载", new DownloadDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // The book is added to the shelf only when it has an id and is not already on the
                // shelf; the download below runs either way.
                if (!TextUtils.isEmpty(bookId) && voiceShelfManager != null && !voiceShelfManager.isOnShelf(bookId)) {
                    // -1 marks a failed parse. For example, an id of "abc" throws
                    // NumberFormatException, the error is logged and no shelf entry is made, but
                    // the chapters are still queued.
                    long longBookId = -1;
                    try {
                        longBookId = Long.parseLong(bookId);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "format book id error:" + e);
                    } catch (NullPointerException e) {
                        LogUtil.e(TAG, "format book id error:" + e);
                    }
                    if (longBookId != -1) {
                        ShelfBook book = new ShelfBook(longBookId);
                        book.setAuthorName("");
                        book.setBookName(bookName);
                        book.setBookImgUrl(bookCover);
                        // The shelf stores the book type as the enum's ordinal.
                        book.setBookType(IBook.BookType.Type_VOICE_BOOK.ordinal());
                        book.setBookId(bookId);
                        book.setStatus("" + bookStatus);
                        book.setLastReadTime(System.currentTimeMillis());
                        // 不在书架中
                        if (voiceShelfManager != null) {
                            voiceShelfManager.addToShelf(book);
                        }
                        // Tells the app-level callback that the shelf changed.
                        CommonApp.getInstance().getCallBack().updateBookShelf();
                    }
                }
                // Queue first, then re-snapshot the download maps, then reload the list. The
                // reload sees the new tasks as downloading and clears the selection through
                // resetDownloadInfo.
                downloadChapter();
                refreshDownload();
                mPresenter.loadChapterList(bookId);
            }
        });
        // On dismissal, chapters in downList with pay status 2 that were marked downloaded lose
        // their manager entries, and the list is reloaded, which clears the selection.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changeDownloadPayStatus();
                mPresenter.loadChapterList(bookId);
            }
        });

        // Its buy action hands control to the app callback that opens the VIP flow.
        vipTipsDialog = VipTipsDialog.newInstance(1);
        vipTipsDialog.setBuyVipListener(new VipTipsDialog.OnBuyVip() {
            @Override
            public void onBuyVip() {
                CommonApp.getInstance().getCallBack().startOpenVip(VoiceBatchDownloadActivity.this);
            }
        });
    }

    /**
     * Created once and reused; refreshDownload clears and refills them rather than replacing them.
     */
    private void initDownloadInfo() {
        hasDownList = new ArrayList<>();
        downLoadingList = new ArrayList<>();
    }

    /**
     * 批量下载需要显示数据
     */
    private void initBatchData() {
        //初始化分组集合
        groupList = new ArrayList<>();
        // This activity is the adapter's listener, so check and uncheck taps arrive at
        // onGroupChecked, onGroupUnChecked, onChildChecked and onChildUnChecked.
        mAdapter = new VoiceBatchAdapter(this, groupList);
        mAdapter.setBatchListener(this);
        elvBatchDownload.setAdapter(mAdapter);
        // Tapping the error state shows the spinner again and retries the load.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                mPresenter.loadChapterList(bookId);
            }
        });
        loadingLayout.showLoading();

        // Snapshots the download state before the first load so the response can mark chapters as
        // downloaded or downloading.
        refreshDownload();

        mPresenter.loadChapterList(bookId);
    }

    /**
     * 刷新下载状态描述
     */
    private void refreshDownload() {
        // Rebuilds both id lists from scratch on every call. For each map, only entries whose
        // description's book id equals bookId are kept.
        hasDownList.clear();
        downLoadingList.clear();

        //正在下载数据
        Map<String, DownloadInfo> downloadingMap = DownloadManager.getInstance(this).getDownloadingMap();
        Set<String> downloadingKeys = downloadingMap.keySet();
        for (String key : downloadingKeys) {
            DownloadInfo downloadInfo = downloadingMap.get(key);
            // Each task's description is cast to VoiceDesInfo, and its chapter id must be a
            // numeric string for parseInt below.
            VoiceDesInfo voiceDescription = (VoiceDesInfo) downloadInfo.getDownloadDes();
            if (voiceDescription != null && bookId.equals(voiceDescription.getBookId())) {
                downLoadingList.add(Integer.parseInt(voiceDescription.getChapterId()));
            }
        }
        // The badge counts only this book's downloading chapters. Three tasks give a highlighted
        // badge of 3; none makes it INVISIBLE, which keeps its layout space.
        if (downLoadingList.size() == 0) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount(downLoadingList.size());
            badgeView.setHighlight(true);
        }
        //已下载数据
        Map<String, DownloadInfo> downloadedMap = DownloadManager.getInstance(this).getDownloadedMap();
        Set<String> downloadedKeys = downloadedMap.keySet();
        for (String key : downloadedKeys) {
            DownloadInfo downloadInfo = downloadedMap.get(key);
            VoiceDesInfo voiceDescription = (VoiceDesInfo) downloadInfo.getDownloadDes();
            if (voiceDescription != null && bookId.equals(voiceDescription.getBookId())) {
                hasDownList.add(Integer.parseInt(voiceDescription.getChapterId()));
            }
        }
    }

    /**
     * True when at least one selected chapter has hasDown 0. If every selected chapter is already
     * marked downloaded or downloading, the confirm dialog is skipped.
     */
    private boolean isShowDownloadDialog() {
        for (ChapterInfo chapterInfo : downList) {
            if (chapterInfo.getHasDown() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The network type string picks the text. "wifi" shows the size, and "2G", "3G" or "4G" adds a
     * non-WiFi warning; any other value sets no text here. The size is cast to int, so 12.8 is
     * shown as 12M.
     */
    private void showDownloadDialog() {
        if (isShowDownloadDialog()) {
            String netState = AndroidUtils.getNetworkType();
            if (netState.equals("wifi")) {
                mDialog.setTitleAndContent("已选节目下载需要" + (int) getDownloadSize() + "M", "是否立即下载到手机？");
            } else if (netState.equals("2G") || netState.equals("3G") || netState.equals("4G")) {
                mDialog.setTitleAndContent("当前使用非WIFI网络", "已选节目共" + (int) getDownloadSize() + "M \n是否立即下载到手机？");
            }
            mDialog.showDialog(this);
        } else {
            // The no-dialog path queues in the same order as the confirm action but never adds the
            // book to the shelf.
            downloadChapter();
            refreshDownload();
            mPresenter.loadChapterList(bookId);
        }
    }

    /**
     * The presenter gets this activity as its view, so its results arrive at
     * responseGroupChapterListData and responseGroupChapterListDataError.
     */
    @Override
    public VoiceBatchPresenter onCreatePresenter() {
        return new VoiceBatchPresenter(this);
    }

    /**
     * Marks every chapter from the id snapshots before the list is shown. An id in hasDownList
     * gives hasDown 1, and an id in downLoadingList gives 2, which overrides 1. Chapters in
     * neither list keep the value they came with.
     */
    @Override
    public void responseGroupChapterListData(List<GroupVoiceBatchInfo> groupChapterListData, int chapterCount) {
        loadingLayout.showCustomView();
        groupList.clear();

        //总章节数
        this.allChapterCount = chapterCount;

        //遍历分组和子章节，确定显示状态
        for (GroupVoiceBatchInfo groupInfo : groupChapterListData) {
            int groupHasDown = 0;
            int groupDownloading = 0;

            List<ChapterInfo> chapterList = groupInfo.getChapterList();
            for (ChapterInfo chapterInfo : chapterList) {
                if (hasDownList.size() != 0) {
                    if (hasDownList.contains(chapterInfo.getId())) {
                        chapterInfo.setHasDown(1);
                        groupHasDown++;
                    }
                }
                if (downLoadingList.size() != 0) {
                    if (downLoadingList.contains(chapterInfo.getId())) {
                        chapterInfo.setHasDown(2);
                        groupDownloading++;
                    }
                }
            }
            //同组的所有子章节都已经下载完成
            if (groupHasDown == groupInfo.getChapterList().size()) {
                groupInfo.setHasDown(1);
            } else {
                //如果总子章节数和下载完加下载中的子章节数相等
                if ((groupHasDown + groupDownloading) == groupInfo.getChapterList().size()) {
                    groupInfo.setHasDown(2);
                }
            }
        }

        groupList.addAll(groupChapterListData);
        mAdapter.notifyDataSetChanged();
        //重置设置
        resetDownloadInfo();
        //刷新设置
        refreshBuyStateInfo();
        //是否已经全部下载
        if (hasDownList.size() == allChapterCount) {
            relativeLayoutAllChapter.setVisibility(View.VISIBLE);
            rl_batch_download_choice.setVisibility(View.GONE);
            rlChapter.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutAllChapter.setVisibility(View.INVISIBLE);
            rlChapter.setVisibility(View.VISIBLE);
            rl_batch_download_choice.setVisibility(View.GONE);
        }
    }

    @Override
    public void responseGroupChapterListDataError(String errorMsg) {
        // Shows the empty-state image so the retry listener set in initBatchData can reload; the
        // presenter's message is shown as a toast.
        loadingLayout.showLoadStateImageAndText(R.drawable.icon_empty_data, "网络好像不给力啊~");
        ToastUtil.showShort(errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Later resumes, such as coming back from DownloadActivity, re-snapshot the download maps and
     * reload, so progress made elsewhere shows here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            if (isInit) {
                if (!TextUtils.isEmpty(bookId)) {
                    refreshDownload();
                    mPresenter.loadChapterList(bookId);
                }
            }
        }
        isInit = true;
    }

    @Override
    public void onGroupChecked(GroupVoiceBatchInfo groupVoiceBatchInfo) {
        //选中的章节数
        if (chapterCount >= PAY_CHOICE_MAX_COUNT) {
            ToastUtil.showShort("每次最多下载" + PAY_CHOICE_MAX_COUNT + "章哦~");
            return;
        }
        int groupCheckCount = 0;
        List<ChapterInfo> chapterList = groupVoiceBatchInfo.getChapterList();
        // Chapters are walked in order. The first one with pay status 2 opens the VIP dialog and
        // ends the walk, and chapters before it stay selected.
        for (ChapterInfo chapterInfo : chapterList) {
            if (chapterInfo.getPayStatus() == 2) {
                //讲到这里提示vip
                vipTipsDialog.showDialog(this);
                break;
            }
            if (chapterInfo.getPayStatus() == 2) {
                if (chapterInfo.getIsChecked() == 1) {
                    groupCheckCount++;
                }
                if (chapterInfo.getIsChecked() == 1) {
                    continue;
                }
                //未下载与未选中的是付费章节
                if (chapterInfo.getPayStatus() == 2) {
                    if (chapterPayCount > 0) {
                        vipTipsDialog.showDialog(this);
                        continue;
                    } else {
                        chapterPayCount++;
                        vipTipsDialog.showDialog(this);
                    }
                }
                groupCheckCount++;
                //计数加1
                chapterCount++;
                chapterInfo.setIsChecked(1);
            } else {
                //判断是否选中
                if (chapterInfo.getIsChecked() == 1 || chapterInfo.getHasDown() == 1 || chapterInfo.getHasDown() == 2) {
                    groupCheckCount++;
                }
                if (chapterInfo.getIsChecked() == 1 || chapterInfo.getHasDown() == 1 || chapterInfo.getHasDown() == 2) {
                    continue;
                }
                //当章节数已经达到章节上限
                if (chapterCount >= PAY_CHOICE_MAX_COUNT) {
                    ToastUtil.showShort("每次最多下载" + PAY_CHOICE_MAX_COUNT + "章哦~");
                    break;
                }
                groupCheckCount++;
                chapterCount++;
                chapterInfo.setIsChecked(1);
            }
        }
        //如果未下载与未选中的全选
        if (groupCheckCount == chapterList.size()) {
            groupVoiceBatchInfo.setIsChecked(1);
        }
        mAdapter.notifyDataSetChanged();
        //刷新UI显示效果
        refreshRuleInfo();
    }

    @Override
    public void onGroupUnChecked(GroupVoiceBatchInfo groupVoiceBatchInfo) {
        groupVoiceBatchInfo.setIsChecked(0);
        List<ChapterInfo> chapterList = groupVoiceBatchInfo.getChapterList();
        for (ChapterInfo chapterInfo : chapterList) {
            if (chapterInfo.getIsChecked() == 1) {
                //章节计数
                chapterInfo.setIsChecked(0);
                chapterCount--;
                if (chapterInfo.getPayStatus() == 2) {
                    //付费章节计数
                    chapterPayCount--;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshRuleInfo();
    }

    @Override
    public void onChildChecked(GroupVoiceBatchInfo groupVoiceBatchInfo, ChapterInfo chapterInfo) {
        // A chapter with pay status 2 cannot be checked one at a time; only the VIP dialog
        // appears.
        if (chapterInfo.getPayStatus() == 2) {
            //讲到这里提示vip
            vipTipsDialog.showDialog(this);
            return;
        }
        // 判断是否超过总的限制数
        if (chapterCount >= PAY_CHOICE_MAX_COUNT) {
            ToastUtil.showShort("每次最多下载" + PAY_CHOICE_MAX_COUNT + "章哦~");
            return;
        }

        chapterInfo.setIsChecked(1);
        chapterCount++;
        if (chapterInfo.getPayStatus() == 2) {
            //付费章节计数
            chapterPayCount++;
        }
        //子条目全部被选中时，分组选项全选
        List<ChapterInfo> chapterInfoList = groupVoiceBatchInfo.getChapterList();
        boolean isAllChecked = false;
        for (ChapterInfo subChapterInfo : chapterInfoList) {
            if (subChapterInfo.getIsChecked() != 1) {
                isAllChecked = false;
                break;
            } else {
                isAllChecked = true;
            }
        }
        if (isAllChecked) {
            groupVoiceBatchInfo.setIsChecked(1);
        } else {
            groupVoiceBatchInfo.setIsChecked(0);
        }
        mAdapter.notifyDataSetChanged();
        refreshRuleInfo();
    }

    /**
     * Unchecking any child always clears its group's flag and lowers the counters.
     */
    @Override
    public void onChildUnChecked(GroupVoiceBatchInfo groupVoiceBatchInfo, ChapterInfo chapterInfo) {
        //取消选中章节
        chapterInfo.setIsChecked(0);
        //分组未选中
        groupVoiceBatchInfo.setIsChecked(0);
        chapterCount--;
        if (chapterInfo.getPayStatus() == 2) {
            chapterPayCount--;
        }
        mAdapter.notifyDataSetChanged();
        refreshRuleInfo();
    }

    @Override
    public void onClick(View v) {
        //按钮防抖
        if (AntiShakeUtil.isDuplicateCall(v.getId())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.detail_back) {
            //返回
            this.finish();
        } else if (id == R.id.relative_select_all || id == R.id.iv_batch_download_choice_all
                || id == R.id.tv_batch_download_choice_all_tip) {
            // 全选
            LogUtil.d(TAG, "iv_batch_download_choice_all");
            //点击全选对话框-判断全选状态
            if (isDownAll()) {  //全部下载
                return;
            }
            // Logs statistics event 12204 with value 1-1; an empty string is sent when the book id
            // is missing.
            if (TextUtils.isEmpty(bookId)) {
                StaticsLogService.getInstance().logEventWithMsg("", "12204", "1-1", "");
            } else {
                StaticsLogService.getInstance().logEventWithMsg(bookId, "12204", "1-1", "");
            }
            //点击选择全部-判断全选/未选择状态
            if (isChoiceAll()) {
                unChoiceAll();
            } else {
                choiceAll();
            }
        } else if (id == R.id.frame_right_download) {
            //跳转下载页面
            startActivity(DownloadActivity.createIntent(this, 0));
        } else if (id == R.id.btn_batch_download_buy) {
            //批量下载
            String networkType = AndroidUtils.getNetworkType();
            // Download needs a network; the "none" and "unknown" types stop it with a toast.
            if (networkType.equals("none") || networkType.equals("unknown")) {
                ToastUtil.showShortResource(R.string.txt_no_network);
                return;
            }
            // Rebuilds downList and payList from the current isChecked flags.
            calculateBuyChapter();
            // The choice uses the running counter chapterPayCount, not the payList just built; any
            // non-zero count shows the VIP dialog and nothing is queued.
            if (chapterPayCount == 0) {
                if (downList.size() == 0) {
                    ToastUtil.showShort("请选择下载章节哦~");
                    return;
                }
                StaticsLogService.getInstance().logEventWithMsg(bookId, "12204", "3-5", "");
                showDownloadDialog(); //免费章节下载
            } else {
                //讲到这里提示vip
                vipTipsDialog.showDialog(this);
                return;
            }
        }
    }

    /**
     * 是否点击全部
     *
     * @return
     */
    public boolean isChoiceAll() {
        // Returns true once the per-download limit is reached (nothing more can be chosen), or if
        // every group is either checked or fully downloaded, with at least one of them checked. If
        // all groups are downloaded and none are checked, or the list is empty, it returns false.
        if (chapterCount >= PAY_CHOICE_MAX_COUNT) {
            return true;
        }
        boolean choiceAll = false;
        for (GroupVoiceBatchInfo groupInfo : groupList) {
            //分组已选中
            if (groupInfo.getIsChecked() != 0) {
                choiceAll = true;
                continue;
            }
            //全部选中或者已下载
            if (groupInfo.getHasDown() == 1) {  //已下载
                continue;
            }
            choiceAll = false;
            break;
        }
        return choiceAll;
    }

    /**
     * 判断是否全部下载
     *
     * @return
     */
    public boolean isDownAll() {
        // A group passes with hasDown 1 or 2, so one whose chapters are all downloaded or
        // downloading counts as done.
        for (GroupVoiceBatchInfo groupInfo : groupList) {
            //未下载
            if (groupInfo.getHasDown() != 1 && groupInfo.getHasDown() != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 点击选择全部子项
     */
    public void choiceAll() {
        //判断是否每组全选
        for (GroupVoiceBatchInfo groupInfo : groupList) {
            int groupCheckCount = 0;
            for (ChapterInfo chapterInfo : groupInfo.getChapterList()) {
                if (chapterInfo.getPayStatus() == 2) {
                    if (chapterInfo.getIsChecked() == 1) {
                        groupCheckCount++;
                    }
                    if (chapterInfo.getIsChecked() == 1) {
                        continue;
                    }
                    //未付费
                    if (chapterInfo.getPayStatus() == 2) {
                        //判断是否超过上限
                        if (chapterPayCount >= PAY_CHOICE_MAX_COUNT) {
                            continue;
                        } else {
                            chapterPayCount++;
                        }
                    }
                    groupCheckCount++;
                    //计数加1
                    chapterCount++;
                    chapterInfo.setIsChecked(1);
                } else {
                    //是否选中
                    if (chapterInfo.getIsChecked() == 1 || chapterInfo.getHasDown() == 1) {
                        groupCheckCount++;
                    }
                    if (chapterInfo.getIsChecked() == 1 || chapterInfo.getHasDown() == 1) {
                        continue;
                    }
                    // For example, two groups of 40 fresh free chapters: the first gets all 40 and
                    // is flagged, and the second gets 20 and is left unflagged, for 60 in total.
                    if (chapterCount >= PAY_CHOICE_MAX_COUNT) {
                        continue;
                    }
                    //章节超过上限
                    if (chapterInfo.getPayStatus() == 2) {
                        if (chapterPayCount >= PAY_CHOICE_MAX_COUNT) {  //是否超过上限
                            continue;
                        } else {
                            chapterPayCount++;
                        }
                    }

                    groupCheckCount++;
                    chapterCount++;
                    chapterInfo.setIsChecked(1);
                }
            }
            //分组全选
            if (groupInfo.getIsChecked() != 1 && groupCheckCount == groupInfo.getChapterList().size()) {
                groupInfo.setIsChecked(1);
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshRuleInfo();
        //menu
        ivChoiceAll.setImageResource(R.mipmap.ic_chapter_pre);
        tvChoiceAllTip.setText("取消");
    }

    /**
     * 取消全选
     */
    private void unChoiceAll() {
        // Unchecks every checked chapter not marked downloaded (hasDown 1) and lowers the counters
        // for each one. A group flag is cleared unless that group is marked downloaded.
        for (GroupVoiceBatchInfo groupInfo : groupList) {
            for (ChapterInfo chapterInfo : groupInfo.getChapterList()) {
                // 是否选中 && 是否下载
                if (chapterInfo.getIsChecked() == 1 && chapterInfo.getHasDown() != 1) {
                    chapterCount--;
                    if (chapterInfo.getPayStatus() == 2) {
                        chapterPayCount--;
                    }
                    chapterInfo.setIsChecked(0);
                }
            }
            if (groupInfo.getIsChecked() == 1 && groupInfo.getHasDown() != 1) {
                groupInfo.setIsChecked(0);
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshRuleInfo();
        //menu
        ivChoiceAll.setImageResource(R.mipmap.ic_chapter_nor);
        tvChoiceAllTip.setText("全选");
    }

    @Override
    public String getPft() {
        return "3804";
    }

    /**
     * 重置下载信息
     */
    private void resetDownloadInfo() {
        // Called after every list load, so the counters and both lists describe only selections
        // made on the current list.
        chapterCount = 0;
        chapterPayCount = 0;
        payList.clear();
        downList.clear();
    }

    /**
     * 刷新UI
     */
    private void refreshRuleInfo() {
        // Only delegates to refreshBuyStateInfo.
        refreshBuyStateInfo();
    }

    /**
     * 刷新底部UI数据设置
     */
    private void refreshBuyStateInfo() {
        //已选节目
        tvChoiceCount.setText(String.format(getString(R.string.txt_choice_chapter_count), chapterCount));
        btnBuy.setText("下载");
        //判断全选状态
        if (isChoiceAll()) {
            //选中全部
            ivChoiceAll.setImageResource(R.mipmap.ic_chapter_pre);
            tvChoiceAllTip.setText("取消");
        } else {
            ivChoiceAll.setImageResource(R.mipmap.ic_chapter_nor);
            tvChoiceAllTip.setText("全选");
        }
    }

    /**
     * 计算可购买章节
     */
    private void calculateBuyChapter() {
        // Chapters are collected in display order, group by group. Those with pay status 2 also go
        // into payList as SubChapterInfo with their id, title and price.
        downList.clear();
        payList.clear();
        for (GroupVoiceBatchInfo groupInfo : groupList) {
            for (ChapterInfo chapterInfo : groupInfo.getChapterList()) {
                if (chapterInfo.getIsChecked() == 1) {
                    downList.add(chapterInfo);
                    if (chapterInfo.getPayStatus() == 2) {
                        payList.add(new SubChapterInfo(chapterInfo.getId(), chapterInfo.getTitle(), chapterInfo.getPrice()));
                    }
                }
            }
        }
    }
    /**
     * 加入下载列表
     */
    private void downloadChapter() {
        //获取正在下载和下载完成列表
        Map<String, DownloadInfo> downloadingMap = DownloadManager.getInstance(this).getDownloadingMap();
        Map<String, DownloadInfo> downloadedMap = DownloadManager.getInstance(this).getDownloadedMap();
        for (ChapterInfo chpterInfo : downList) {
            //付费章节
            if (chpterInfo.getPayStatus() == 2) {
                // A pay-status-2 chapter marked downloaded is removed rather than queued: its
                // running task is stopped with its files deleted, and its finished record is
                // dropped.
                if (chpterInfo.getHasDown() == 1) {
                    //正在下载和下载完成删除
                    String url = UrlManager.buildChapterParamsUrl(chpterInfo.getAudioUrl(), bookId, String.valueOf(chpterInfo.getId()));
                    if (downloadingMap.containsKey(url)) {
                        //从正在下载集合中，删除下载任务
                        DownloadInfo downloadInfo = downloadingMap.get(url);
                        DownloadManager.getInstance(this).removeDownloading(url);
                        DownloadManager.getInstance(this).deleteTaskFile(downloadInfo.getUrl(), downloadInfo.getTargetUrl());
                    }
                    // Only the finished record is removed here; no deleteTaskFile call is made for
                    // it.
                    if (downloadedMap.containsKey(url)) {
                        //从下载完成集合中，删除下载任务
                        DownloadManager.getInstance(this).removeDownloaded(url);
                    }
                } else {
                    //重新封装下载信息类添加到下载任务中
                    VoiceDesInfo descriptionInfo = new VoiceDesInfo(bookId, bookName, bookCover, bookStatus, String.valueOf(chpterInfo.getId()), chpterInfo.getTitle(), 1, chpterInfo.getIndex(),
                            UrlManager.buildChapterParamsUrl(chpterInfo.getAudioUrl(), bookId, String.valueOf(chpterInfo.getId())));
                    DownloadManager.getInstance(this).addTask(descriptionInfo.getUrl(), Constant.getVoiceFilePath(descriptionInfo.getBookId(), descriptionInfo.getChapterId()), descriptionInfo);
                }
            } else {
                //免费章，直接下载
                VoiceDesInfo descriptionInfo = new VoiceDesInfo(bookId, bookName, bookCover, bookStatus, String.valueOf(chpterInfo.getId()), chpterInfo.getTitle(), chpterInfo.getPayStatus(), chpterInfo.getIndex(),
                        UrlManager.buildChapterParamsUrl(chpterInfo.getAudioUrl(), bookId, String.valueOf(chpterInfo.getId())));
                // Free chapters are queued whatever their hasDown value.
                DownloadManager.getInstance(this).addTask(descriptionInfo.getUrl(), Constant.getVoiceFilePath(descriptionInfo.getBookId(), descriptionInfo.getChapterId()), descriptionInfo);
            }
        }
    }

    /**
     * 改变付费章节的下载状态
     */
    private void changeDownloadPayStatus() {
        //取消正在下载和下载完成任务
        Map<String, DownloadInfo> downloadingMap = DownloadManager.getInstance(this).getDownloadingMap();
        Map<String, DownloadInfo> downloadedMap = DownloadManager.getInstance(this).getDownloadedMap();
        for (ChapterInfo chpterInfo : downList) {
            //付费章节
            if (chpterInfo.getPayStatus() == 2 && chpterInfo.getHasDown() == 1) {
                String url = UrlManager.buildChapterParamsUrl(chpterInfo.getAudioUrl(), bookId, String.valueOf(chpterInfo.getId()));
                if (downloadingMap.containsKey(url)) {
                    //从正在下载集合中，删除下载任务
                    DownloadManager.getInstance(this).removeDownloading(url);
                }
                if (downloadedMap.containsKey(url)) {
                    //从下载完成集合中，删除下载任务
                    DownloadManager.getInstance(this).removeDownloaded(url);
                }
            }
        }
    }

    /**
     * 获取下载的总大小
     *
     * @return double
     */
    private double getDownloadSize() {
        // Sums getChapSize over selected chapters with hasDown 0 only; for example, 2.4 and 3.7
        // give 6.1, which showDownloadDialog shows as 6M.
        double size = 0;
        for (ChapterInfo chpterInfo : downList) {
            if (chpterInfo.getHasDown() == 0) {
                size += chpterInfo.getChapSize();
            }
        }
        return size;
    }

    @Override
    public boolean getIsSuspension() {
        return false;
    }

    /**
     * VIP flag results need no handling on this screen.
     */
    @Override
    public void responseVipFlagSuccess(VipFlagInfo data) {
    }

    @Override
    protected void serviceConnected() {

    }
}
