/*
 * A full-screen dialog fragment that shows and controls playback of one audio book, identified by
 * bookId, through an IVoiceBookService binder. On each resume it reloads the stored play record
 * and fills the panel, from the service when this book is the one playing and from the record
 * otherwise; it then refreshes the shelf button. While playing, a main-thread PanelHandler reposts
 * MSG_UPDATE_PROGRESS every second so updateProgress keeps the seek bar and times current. Player
 * callbacks such as onPlayerPreparing, onPlayerPaused and onPlayerStopped start or cancel that
 * loop and the cover rotation. Taps go through onClick, which hands play, download and shelf
 * events to an OnCheckoutListener.
 */
package com.cysanor.voicebook.voicebook.voicedetail.dialog;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.example.voicebook.R;
import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.dialog.BaseFragmentDialog;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.voice.CircleImageView;
import com.cysanor.voicebook.player.manager.PlayRecordManager;
import com.cysanor.voicebook.player.manager.VoiceShelfManager;
import com.cysanor.voicebook.voicebook.batchdownload.activity.VoiceBatchDownloadActivity;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;
import com.cysanor.voicebook.voicebook.voicedetail.pop.VoiceDetailPop;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPanelDialog extends BaseFragmentDialog implements View.OnClickListener {

    /**
     * Message code for the one-second progress tick; PanelHandler runs updateProgress, which posts
     * the next tick itself, so the loop continues until its messages are removed.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x1;
    /**
     * Message code posted by onPlayerPreparing; PanelHandler runs refreshAllPanel, which redraws
     * everything once and then starts the progress tick loop.
     */
    private static final int MSG_REFRESH_ALL = 0x2;
    private static final String TAG = "PlayPanelDialog";
    /**
     * Saved-state flag set in onSaveInstanceState; a recreated dialog that finds it skips
     * initViews in onCreateView and dismisses itself in onViewStateRestored.
     */
    private static final String KEY_REBUILD = "rebuild";
    /**
     * Delay in milliseconds between progress ticks, also used as the delay before the full refresh
     * that follows preparation.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;
    /**
     * Jump used by the rewind and forward buttons, 15 seconds in milliseconds; e.g. a position of
     * 90000 becomes 75000 or 105000.
     */
    private static final int SEEK_STEP_MS = 15 * 1000;
    private RelativeLayout playRoot;
    private RelativeLayout operateLayout;
    private IVoiceBookService voiceService;
    private VoiceDetailInfo detailInfo;
    /**
     * Play record for bookId; refreshPlayRecord replaces it on each resume when a matching record
     * exists, and refreshPlayPanel uses it when the service is not playing this book.
     */
    private PlayRecordTable playRecord;
    private OnCheckoutListener checkoutListener;
    private VoiceShelfManager shelfManager;
    /**
     * Last player state written by callbacks: onPlayerPreparing sets 1, onBufferingChanged 2,
     * onPlayerWaiting 3, onPlayerStopped 4. onClick ignores every tap while it is 3.
     */
    private int panelState;
    /**
     * Created in each onCreateView and set to null in onDestroyView; the methods that post to it
     * expect a live view.
     */
    private PanelHandler panelHandler;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Container kept across view recreation: the layout and the optional cover are added to it,
     * onDestroyView empties it and onDestroy drops it so the next onCreateView builds a new one.
     */
    private FrameLayout rootLayout;
    private String bookId = "";

    /********************************************************************
     * UI控件
     ********************************************************************/
    private RelativeLayout backButton;
    private TextView titleView;
    private TextView playNameView;
    private TextView anchorView;
    private SeekBar progressSeekBar;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private ImageView moreButton;
    private ImageView removeFifteenButton;
    private ImageView addFifteenButton;
    private ImageView beforeButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ProgressBar playProgress;
    private TextView downloadView;
    private TextView addShelfView;
    private TextView chapterView;
    private CircleImageView bookImage;
    private VoiceDetailPop detailPop;
    private ObjectAnimator rotateAnimator;
    /**
     * Flipped by toggleShown and cleared by dismiss, onDismiss and onCancel; read through
     * isPanelShown. It only records state and does not show or hide anything.
     */
    protected boolean panelShown = false;
    public boolean pendingDismiss = false;
    public boolean autoRotate = true;
    public boolean keepScreenOn = true;
    /**
     * Full-size colored view laid over the panel; created once and reused whenever it is added
     * again.
     */
    private View coverView;
    private int savedTop;
    /**
     * Root size last applied to the cover, so the layout listener only resets the cover's params
     * when the size actually changed.
     */
    private int lastHeight;
    private int lastWidth;
    private FrameLayout.LayoutParams coverLayoutParams;

    /**
     * True while coverView is attached to rootLayout; reset on dismiss and in onDestroyView
     * because removeAllViews detaches the cover there.
     */
    private boolean coverAdded = false;

    /**
     * Only the book id is set here; the service, play record, detail info, shelf manager and
     * listeners are injected by the caller through the setters before the dialog is shown.
     */
    public static PlayPanelDialog newInstance(String bid) {
        PlayPanelDialog dialog = new PlayPanelDialog();
        dialog.setBookId(bid);
        return dialog;
    }

    public void setBookId(String bid) {
        this.bookId = bid;
    }

    private boolean fromDetail;

    public void setVoiceService(IVoiceBookService voiceService) {
        this.voiceService = voiceService;
    }

    public void setPlayRecord(PlayRecordTable playRecord) {
        this.playRecord = playRecord;
    }

    public void setDetailInfo(VoiceDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * Whether the panel is opened from the book's detail page.
     */
    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setCheckoutListener(OnCheckoutListener listener) {
        this.checkoutListener = listener;
    }

    public void setShelfManager(VoiceShelfManager shelfManager) {
        this.shelfManager = shelfManager;
    }

    /**
     * Only inverts the flag; callers pair it with their own show or dismiss calls.
     */
    public void toggleShown() {
        this.panelShown = !this.panelShown;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The record must be loaded before refreshPlayPanel, which falls back to playRecord when
        // this book is not playing. refreshShelfState calls shelfManager without a null check, so
        // setShelfManager must have been called before the first resume.
        refreshPlayRecord();
        refreshPlayPanel();
        refreshShelfState();
    }

    private int getLayoutId() {
        return R.layout.activity_playing;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; only the full-screen theme is changed.
        setStyle(0, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root survives onDestroyView, so a view recreated without onDestroy reuses it; a new
        // one is built only after onDestroy set it to null.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(getActivity());
        }
        // The layout is inflated into the root each time; onDestroyView removed the previous
        // children, so they are not stacked.
        inflater.inflate(getLayoutId(), rootLayout, true);

        panelHandler = new PanelHandler(this);

        // True on first creation and false when restoring from saved state; a restored dialog
        // skips setup because onViewStateRestored will dismiss it.
        if (savedInstanceState == null ? true : !savedInstanceState.getBoolean(KEY_REBUILD, false)) {
            initViews(rootLayout, savedInstanceState == null ? getArguments() : savedInstanceState);

            // The cover is sized from rootLayout.getWidth and getHeight, which are 0 before the
            // first layout, so this listener resizes it once the root has real bounds. It returns
            // early, staying registered, while no cover is attached, and removes itself after the
            // first pass with a cover.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (coverAdded != true) {
                        return;
                    }
                    if (rootLayout == null || coverView == null || coverLayoutParams == null) {
                        return;
                    }
                    int height = rootLayout.getHeight();
                    int width = rootLayout.getWidth();
                    // E.g. a root of 1080x1920 against a last size of 0x0 sets the cover params to
                    // 1080x1920 and stores that size.
                    if (lastHeight != height || lastWidth != width) {
                        coverLayoutParams.width = width;
                        coverLayoutParams.height = height;
                        coverView.setLayoutParams(coverLayoutParams);
                        lastHeight = height;
                        lastWidth = width;
                    }
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // 夜间模式遮罩
            if (!CommonApp.getInstance().isScreenStatusOn()) {
                // Added after the inflated layout, so the cover is drawn on top of every panel
                // view.
                if (!coverAdded) {
                    if (coverView == null) {
                        coverView = new View(getActivity());
                        coverView.setBackgroundColor(getResources().getColor(R.color.common_night_mode_color));
                        coverLayoutParams = new FrameLayout.LayoutParams(rootLayout.getWidth(), rootLayout.getHeight());
                    }
                    rootLayout.addView(coverView, coverLayoutParams);
                    coverAdded = true;
                }
            } else {
                // When the status check is on, any cover still attached is taken off and the flag
                // cleared.
                if (coverAdded) {
                    rootLayout.removeView(coverView);
                    coverAdded = false;
                }
            }
        }

        return rootLayout;
    }

    /**
     * 恢复窗口透明度和背景透明度
     */
    public void restoreWindowState() {

        // Reverses what the more button does: the activity window goes back to full alpha without
        // the dim flag, and on API 18 and above the overlay of the dialog's root, where
        // dimBackground adds its drawable, is emptied. Clearing removes every drawable in that
        // overlay.
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 1.0f;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(attributes);
        if (Build.VERSION.SDK_INT >= 18) {
            ViewGroup rootView = (ViewGroup) getDialog().getWindow().getDecorView().getRootView();
            rootView.getOverlay().clear();

        }

    }

    /**
     * Attached to the popup so closing it undoes the dimming; release sets this field to null.
     */
    private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //恢复窗口透明度和背景透明度
            restoreWindowState();

        }
    };

    /**************************************************
     * 封面旋转状态
     **************************************************/
    private boolean rotating = false;
    /**
     * True means the animator must start from 0 degrees instead of resuming; set when the animator
     * is ended and when the dialog is dismissed.
     */
    private boolean rotationReset = true;

    /**
     * Builds the more-menu popup; item 0 shares the book using detailInfo, item 1 opens the
     * download list, and any other position does nothing.
     */
    private void initDetailPop() {
        detailPop = new VoiceDetailPop(getActivity());

        //设置PopupWindow 消失相应
        detailPop.setOnDismissListener(popDismissListener);

        detailPop.setItemClickListener(new VoiceDetailPop.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                switch (position) {
                    case 0:
                        if (detailInfo != null) {
                            CommonApp.getInstance().getCallBack().shareVoiceBook(getActivity(), detailInfo.getBookName(), detailInfo.getBookId(), detailInfo.getIntroduction(), detailInfo.getImgUrl());
                        }
                        break;
                    case 1:
                        // When the app's isEnabled check passes the download list opens directly;
                        // otherwise the host decides through onDownloadRequested.
                        if (CommonApp.getInstance().isEnabled()) {
                            startActivity(DownloadActivity.createIntent(getActivity(), 1));
                        } else {
                            if (checkoutListener != null) {
                                checkoutListener.onDownloadRequested();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Binds every control, routes their clicks to onClick, prepares the cover animator and the
     * popup, and logs a statistics event. refreshPlayPanel and onClick use these views without
     * null checks, so this must run first.
     */
    private void initViews(FrameLayout root, Bundle savedInstanceState) {
        // 查找相应的控件
        chapterView = (TextView) root.findViewById(R.id.tv_play_chapter);
        backButton = (RelativeLayout) root.findViewById(R.id.detail_back);
        titleView = (TextView) root.findViewById(R.id.detail_title);
        moreButton = (ImageView) root.findViewById(R.id.detail_more);
        anchorView = (TextView) root.findViewById(R.id.tv_play_anchor);
        playNameView = (TextView) root.findViewById(R.id.tv_play_panel_play_name);
        progressSeekBar = (SeekBar) root.findViewById(R.id.sb_play_panel_pro);
        currentTimeView = (TextView) root.findViewById(R.id.tv_play_panel_time);
        totalTimeView = (TextView) root.findViewById(R.id.tv_play_panel_all_time);
        removeFifteenButton = (ImageView) root.findViewById(R.id.iv_play_panel_remove_fifteen);
        addFifteenButton = (ImageView) root.findViewById(R.id.iv_play_panel_add_fifteen);
        beforeButton = (ImageView) root.findViewById(R.id.iv_play_panel_before);
        nextButton = (ImageView) root.findViewById(R.id.iv_play_panel_next);
        playButton = (ImageView) root.findViewById(R.id.iv_play_panel_play);
        playProgress = (ProgressBar) root.findViewById(R.id.pb_play_panel_play);
        downloadView = (TextView) root.findViewById(R.id.tv_play_panel_download);
        addShelfView = (TextView) root.findViewById(R.id.tv_play_panel_add_bookshelf);
        bookImage = (CircleImageView) root.findViewById(R.id.img_bookimg);
        playRoot = (RelativeLayout) root.findViewById(R.id.relative_play);

        operateLayout = (RelativeLayout) root.findViewById(R.id.linear_operate);
        // 添加监听器
        chapterView.setOnClickListener(this);
        removeFifteenButton.setOnClickListener(this);
        addFifteenButton.setOnClickListener(this);
        beforeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        addShelfView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The speed and pack-up buttons are not kept in fields; onClick recognises them by id
        // only.
        root.findViewById(R.id.iv_play_panel_times_speed).setOnClickListener(this);
        root.findViewById(R.id.iv_play_panel_pack_up).setOnClickListener(this);

        initRotateAnimator(bookImage);

        initDetailPop();

        //埋点
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12150", "", "1");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any recreation of this fragment from saved state will see this flag and close instead of
        // rebuilding.
        outState.putBoolean(KEY_REBUILD, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A recreated fragment comes from the no-argument constructor, so the service, detail
        // info, managers and listeners injected through setters are all null; it closes itself
        // instead of running without them.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_REBUILD, false)) {
            dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootLayout != null) {
            // Detaching the inflated layout and the cover lets the next onCreateView inflate into
            // the same root.
            rootLayout.removeAllViews();
        }
        if (panelHandler != null) {
            // Drops queued ticks and full refreshes so none of them runs against views that are
            // being destroyed.
            panelHandler.removeCallbacksAndMessages(null);
            panelHandler = null;
        }
        // The cover was removed with the other children, so the flag must follow.
        coverAdded = false;
    }

    @Override
    protected int getContentLayoutId() {
        // Returns the same layout as getLayoutId.
        return R.layout.activity_playing;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Stored here and called from onDismiss after the base class has handled the dismissal.
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        coverAdded = false;
        panelShown = false;
        // Above API 14 dismissAllowingStateLoss is used so dismissing after the state was saved
        // does not throw; on older versions super.dismiss runs and any exception is printed and
        // swallowed.
        if (android.os.Build.VERSION.SDK_INT > 14) {
            dismissAllowingStateLoss();
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        panelShown = false;
        coverAdded = false;
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The host's listener runs after the flags are reset, so isPanelShown already reports
            // false inside it.
            dismissListener.onDismiss(dialog);
        }
        // The next startRotation restarts the cover from 0 degrees instead of resuming.
        rotationReset = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        panelShown = false;
        super.onCancel(dialog);
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    /**
     * Scans every stored record and keeps the first whose book id equals bookId; if none matches,
     * or the list is null or empty, playRecord keeps whatever it held before.
     */
    private void refreshPlayRecord() {
        List<PlayRecordTable> allPlayRecord = PlayRecordManager.getInstance().queryAll();
        if (allPlayRecord != null && allPlayRecord.size() > 0) {
            for (PlayRecordTable record : allPlayRecord) {
                if (record.getBookId().equals(bookId)) {
                    playRecord = record;
                    return;
                }
            }
        }
    }

    /**
     * Fills the panel in one of three ways: this book playing, from the live service including
     * ticks and rotation; this book loaded but not playing, from the record with a play icon;
     * another book or none, also from the record. Each branch leaves the views as they were when
     * playRecord is null.
     */
    private void refreshPlayPanel() {
        if (voiceService != null) {
            try {
                voiceService.getSpeedIndex();
                if (bookId.equals(voiceService.getPlayingBookId())) {
                    if (voiceService.isPlaying()) {
                        playNameView.setText(voiceService.getChapterName());

                        progressSeekBar.setMax(voiceService.getDuration());
                        progressSeekBar.setProgress(voiceService.getCurrentPosition());

                        int bufferPercent = voiceService.getBufferPercent();
                        // The buffered percent is scaled to the bar maximum. Multiplying
                        // before dividing keeps the result from truncating to 0; e.g. 40 * 600000
                        // / 100 = 240000.
                        progressSeekBar.setSecondaryProgress(bufferPercent * progressSeekBar.getMax() / 100);

                        totalTimeView.setText(AndroidUtils.formatDuration(voiceService.getDuration()));
                        currentTimeView.setText(AndroidUtils.formatDuration(voiceService.getCurrentPosition()));
                        playButton.setImageResource(R.mipmap.ic_voice_pause);
                        panelHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);

                        startRotation();

                        LogUtil.d(TAG, "progress is ：" + voiceService.getCurrentPosition());
                    } else {
                        if (playRecord != null) {
                            playNameView.setText(playRecord.getChapterName());
                            // The record's durations are cast to int for the seek bar and
                            // formatted text.
                            progressSeekBar.setMax((int) playRecord.getAllDuration());
                            progressSeekBar.setProgress((int) playRecord.getVoiceDuration());
                            totalTimeView.setText(AndroidUtils.formatDuration((int) playRecord.getAllDuration()));
                            currentTimeView.setText(AndroidUtils.formatDuration((int) playRecord.getVoiceDuration()));

                            playButton.setImageResource(R.mipmap.ic_voice_start_nor);

                            LogUtil.d(TAG, "progress is ：" + (int) playRecord.getVoiceDuration());
                        }
                    }
                } else {
                    if (playRecord != null) {
                        playNameView.setText(playRecord.getChapterName());
                        progressSeekBar.setMax((int) playRecord.getAllDuration());
                        progressSeekBar.setProgress((int) playRecord.getVoiceDuration());
                        totalTimeView.setText(AndroidUtils.formatDuration((int) playRecord.getAllDuration()));
                        currentTimeView.setText(AndroidUtils.formatDuration((int) playRecord.getVoiceDuration()));
                        playButton.setImageResource(R.mipmap.ic_voice_start_nor);
                    }
                }

                int edgeState = voiceService.getEdgeState();
                // Edge state 1 disables and greys the previous button, 2 the next button; values 1
                // and 2 leave the other button as it was, and any other value enables both.
                if (edgeState == 1) {
                    beforeButton.setClickable(false);
                    beforeButton.setImageResource(R.mipmap.ic_before_pre_gray);
                } else if (edgeState == 2) {
                    nextButton.setClickable(false);
                    nextButton.setImageResource(R.mipmap.ic_next_pre_gray);
                } else {
                    beforeButton.setClickable(true);
                    nextButton.setClickable(true);
                    beforeButton.setImageResource(R.mipmap.ic_before_pre);
                    nextButton.setImageResource(R.mipmap.ic_next_pre);
                }

                if (detailInfo != null) {
                    anchorView.setText("主播: " + detailInfo.getLecturer());
                    // Lecturer, cover image and title come only from detailInfo, so they stay
                    // empty until setDetailInfo is called.
                    ImageLoadUtil.getInstance().loadImageWithDiskCache(getActivity(), detailInfo.getImgUrl(), bookImage);
                    titleView.setText(detailInfo.getBookName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // A new listener replaces the old one on every refresh. Only drags by the user seek;
        // setProgress calls from the ticks arrive with fromUser false and do not seek back.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (fromUser) {
                        if (voiceService != null) {
                            voiceService.seekTo(progress);
                            currentTimeView.setText(AndroidUtils.formatDuration(progress));
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the user lets go, the final position is logged in formatted form.
                StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-1", AndroidUtils.formatDuration(seekBar.getProgress()));
            }
        });
    }

    private void refreshShelfState() {

        // shelfManager is used without a null check here.
        if (shelfManager.isOnShelf(bookId)) {
            setShelfButtonState(true);
        } else {
            setShelfButtonState(false);
        }
    }

    /**
     * Switches the shelf button between an enabled "add" look and a disabled grey "already on
     * shelf" look. setCompoundDrawables uses the drawable's own bounds, so they are set to its
     * intrinsic size first or the icon would not show.
     */
    private void setShelfButtonState(boolean onShelf) {
        if (onShelf) {
            addShelfView.setText("已在书架");
            addShelfView.setEnabled(false);
            addShelfView.setTextColor(Color.parseColor("#999999"));
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_hav_add_shelf);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                addShelfView.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            addShelfView.setText("加入书架");
            addShelfView.setEnabled(true);
            addShelfView.setTextColor(Color.parseColor("#ff4f4f4f"));
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_add_shelf);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                addShelfView.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Redraws title, chapter, bar and times from the service without touching the play icon or the
     * rotation, then starts the tick loop; it runs once, a tick interval after onPlayerPreparing.
     */
    private void refreshAllPanel() {
        if (voiceService != null) {
            try {
                if (detailInfo != null) {
                    titleView.setText(detailInfo.getBookName());
                }
                playNameView.setText(voiceService.getChapterName());

                progressSeekBar.setMax(voiceService.getDuration());
                progressSeekBar.setProgress(voiceService.getCurrentPosition());
                LogUtil.d(TAG, "refreshAllPlayPanel progress is ：" + voiceService.getCurrentPosition());
                int bufferPercent = voiceService.getBufferPercent();
                progressSeekBar.setSecondaryProgress(bufferPercent * progressSeekBar.getMax() / 100);
                currentTimeView.setText(AndroidUtils.formatDuration(voiceService.getCurrentPosition()));
                totalTimeView.setText(AndroidUtils.formatDuration(voiceService.getDuration()));

                // This is what starts the tick loop after a chapter change, since the previous and
                // next buttons removed all queued messages.
                panelHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One tick: reads position and duration, clamps the position, updates the bar and both times,
     * and posts the next tick. The loop stops when its message is removed, when voiceService is
     * null, or when a RemoteException skips the repost.
     */
    private void updateProgress() {
        if (voiceService != null) {
            try {
                int position = voiceService.getCurrentPosition();
                int total = voiceService.getDuration();
                // E.g. a position of 301000 with a duration of 300000 is shown as 300000, so the
                // bar and time never pass the end.
                if (position > total) {
                    position = total;
                }
                progressSeekBar.setProgress(position);

                int bufferPercent = voiceService.getBufferPercent();
                LogUtil.e("缓存进度", "--------" + bufferPercent);
                // The bar maximum here is whatever refreshPlayPanel or refreshAllPanel last set
                // from the duration.
                progressSeekBar.setSecondaryProgress(bufferPercent * progressSeekBar.getMax() / 100);
                currentTimeView.setText(AndroidUtils.formatDuration(position));
                totalTimeView.setText(AndroidUtils.formatDuration(total));
                panelHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * voiceService is not checked here; onClick returns before reaching this when it is null.
     */
    private void togglePlaySpeed() {
        try {
            // The level steps 0 -> 1 -> 2 -> 3 -> 0. Any other value is passed to setSpeedIndex
            // unchanged.
            int speedLevel = voiceService.getSpeedIndex();
            // 倍速档位 0 -> 1 -> 2 -> 3 -> 0 循环
            switch (speedLevel) {
                case 0:
                    speedLevel = 1;
                    break;
                case 1:
                    speedLevel = 2;
                    break;
                case 2:
                    speedLevel = 3;
                    break;
                case 3:
                    speedLevel = 0;
                    break;
            }

            // The new level is always written back, even when it was not one of 0 to 3.
            voiceService.setSpeedIndex(speedLevel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给对话框添加黑色遮罩
     *
     * @param bgAlpha 透明度，取值范围0-1.0f，
     */
    public void dimBackground(float bgAlpha) {
        if (Build.VERSION.SDK_INT >= 18) {
            ViewGroup rootView = (ViewGroup) getDialog().getWindow().getDecorView().getRootView();
            Drawable foreground = new ColorDrawable(Color.BLACK);
            foreground.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            foreground.setAlpha((int) (255 * bgAlpha));
            rootView.getOverlay().add(foreground);
        }

    }

    @Override
    public void onClick(View v) {
        // While the player is waiting, every tap, including close, is ignored.
        if (panelState == 3) {
            return;
        }

        // Every button, including close and back, needs the service, so nothing works until
        // setVoiceService has been called.
        if (voiceService == null) {
            ToastUtil.showShort("正在准备资源!");
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_play_panel_pack_up) {
            dismiss();
        } else if (id == R.id.detail_back) {
            dismiss();
        } else if (id == R.id.tv_play_chapter) {
            //埋点
            StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-10", "");
            dismiss();
        } else if (id == R.id.detail_more) {
            // Skipped while the popup is already open, so the dimming is applied once per showing.
            if (!detailPop.isShowing()) {
                //设置背景透明
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                // The activity window is faded to 0.7 with the dim flag, and the dialog gets its
                // own overlay; popDismissListener undoes both when the popup closes.
                params.alpha = 0.7f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(params);

                dimBackground(0.3f);


                detailPop.reloadMenu();
                detailPop.showAsDropDown(moreButton);
            }

        } else if (id == R.id.iv_play_panel_times_speed) {
            togglePlaySpeed();
        } else if (id == R.id.iv_play_panel_remove_fifteen) {
            try {
                // Rewind clamps at the start; e.g. 10000 - 15000 = -5000 seeks to 0.
                int position = voiceService.getCurrentPosition() - SEEK_STEP_MS;
                if (position <= 0) {
                    position = 0;
                }
                voiceService.seekTo(position);
                currentTimeView.setText(AndroidUtils.formatDuration(position));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-6", "");
        } else if (id == R.id.iv_play_panel_add_fifteen) {
            try {
                // Forward is skipped entirely when the target reaches the end; e.g. 290000 + 15000
                // = 305000 against a duration of 300000 does nothing.
                int position = voiceService.getCurrentPosition() + SEEK_STEP_MS;
                if (position < voiceService.getDuration()) {
                    voiceService.seekTo(position);
                    currentTimeView.setText(AndroidUtils.formatDuration(position));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-5", "");
        } else if (id == R.id.iv_play_panel_before) {
            try {
                // Ticks stop while the chapter changes and the spinner shows; onPlayerPreparing
                // hides it and schedules the full refresh.
                panelHandler.removeCallbacksAndMessages(null);
                voiceService.playPrevious();
                playProgress.setVisibility(View.VISIBLE);

                StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-2", "" + voiceService.getPlayingChapterId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_play_panel_next) {
            try {
                panelHandler.removeCallbacksAndMessages(null);
                voiceService.playNext();
                playProgress.setVisibility(View.VISIBLE);

                StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-3", "" + voiceService.getPlayingChapterId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_play_panel_play) {
            if (voiceService == null) {
                ToastUtil.showShort("正在准备资源");
                return;
            }
            try {
                // Logged as "1" when pausing, "0" when resuming, and left empty when another book
                // is loaded.
                String playStatus = "";
                if (bookId.equals(voiceService.getPlayingBookId())) {
                    if (voiceService.isPlaying()) {
                        if (checkoutListener != null) {
                            checkoutListener.onPlayPaused();
                        }
                        playStatus = "1";
                        voiceService.pause();
                        playButton.setImageResource(R.mipmap.ic_voice_start_nor);
                        panelHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    } else {
                        if (checkoutListener != null) {
                            checkoutListener.onPlayStarted();
                        }
                        playStatus = "0";
                        voiceService.play();
                        playButton.setImageResource(R.mipmap.ic_voice_pause);
                        panelHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
                    }
                } else {
                    // When another book is loaded the panel does not call the service; the host
                    // starts this book through onPlayRequested.
                    if (checkoutListener != null) {
                        checkoutListener.onPlayRequested();
                    }

                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("playstatus", playStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                StaticsLogService.getInstance().logVoiceEvent(bookId, "12151", "1-4", "" + voiceService.getPlayingChapterId(), obj.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_play_panel_download) {
            String net = AndroidUtils.getNetworkType();
            // Downloads are refused when the reported network type is "none" or "unknown".
            if (net.equals("none") || net.equals("unknown")) {
                ToastUtil.showShortResource(R.string.txt_no_network);
                return;
            }

            if (CommonApp.getInstance().isEnabled()) {
                if (detailInfo != null) {
                    //埋点
                    StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-8", "");
                    getActivity().startActivity(VoiceBatchDownloadActivity.Instance(getActivity(), detailInfo.getBookId(),
                            detailInfo.getBookName(), detailInfo.getImgUrl(), detailInfo.getPrice(), detailInfo.getSpecialPrice(),
                            detailInfo.getIsSpecial(), detailInfo.getBookStatus(), "12151"));
                }
            } else {
                if (checkoutListener != null) {
                    checkoutListener.onDownloadRequested();
                }
            }
        } else if (id == R.id.tv_play_panel_add_bookshelf) {
            if (detailInfo != null) {
                // -1 is kept when the id is null or not numeric; the string id is also set on the
                // ShelfBook below.
                long bookIdLong = -1;
                try {
                    bookIdLong = Long.parseLong(detailInfo.getBookId());
                } catch (NumberFormatException e) {

                } catch (NullPointerException e) {

                }
                ShelfBook book = new ShelfBook(bookIdLong);
                book.setAuthorName(detailInfo.getAuthorName());
                book.setBookName(detailInfo.getBookName());
                book.setBookImgUrl(detailInfo.getImgUrl());
                book.setBookType(IBook.BookType.Type_VOICE_BOOK.ordinal());
                book.setBookId(detailInfo.getBookId());
                book.setStatus(detailInfo.getStatus() + "");
                book.setLastReadTime(System.currentTimeMillis());
                // The button switches to its "on shelf" look only when a manager is present; the
                // listener, log and shelf update still run without one.
                if (shelfManager != null) {
                    shelfManager.addToShelf(book);
                    setShelfButtonState(true);
                }

                if (checkoutListener != null) {
                    checkoutListener.onAddedToShelf();
                }

                //埋点
                StaticsLogService.getInstance().logEventWithMsg(bookId, "12151", "1-7", "");
                CommonApp.getInstance().getCallBack().updateBookShelf();
            }
        }
    }

    /**
     * Called when the player has prepared a chapter; for this book it updates the edge buttons,
     * records state 1, hides the spinner, shows the pause icon and schedules a full refresh one
     * interval later. Other books are ignored.
     */
    public void onPlayerPreparing() {
        try {
            if (bookId.equals(voiceService.getPlayingBookId())) {
                int edgeState = voiceService.getEdgeState();
                if (edgeState == 1) { //判断最前面的章节
                    beforeButton.setClickable(false);
                    beforeButton.setImageResource(R.mipmap.ic_before_pre_gray);
                } else if (edgeState == 2) { //判断最后的章节
                    nextButton.setClickable(false);
                    nextButton.setImageResource(R.mipmap.ic_next_pre_gray);
                } else {
                    beforeButton.setClickable(true);
                    nextButton.setClickable(true);
                    beforeButton.setImageResource(R.mipmap.ic_before_pre);
                    nextButton.setImageResource(R.mipmap.ic_next_pre);
                }
                panelState = 1;
                playProgress.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.mipmap.ic_voice_pause);

                panelHandler.sendEmptyMessageDelayed(MSG_REFRESH_ALL, PROGRESS_INTERVAL_MS);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for any book: records state 4, stops the cover and drops every queued tick and refresh.
     */
    public void onPlayerStopped() {
        panelState = 4;
        stopRotation();
        panelHandler.removeCallbacksAndMessages(null);
    }

    public void onBufferingChanged(int status) {
        // The state is written before the book check, so buffering of another book also sets it to
        // 2. Status 1 shows the spinner, 2 hides it, other values are ignored.
        panelState = 2;
        try {
            if (bookId.equals(voiceService.getPlayingBookId())) {
                switch (status) {
                    case 1:
                        playProgress.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        playProgress.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onPlayerWaiting() {
        try {
            if (bookId.equals(voiceService.getPlayingBookId())) {
                // State 3 blocks all taps in onClick until onPlayerPreparing, onBufferingChanged
                // or onPlayerStopped writes another state; onPlayerPlaying and onPlayerPaused do
                // not change it.
                panelState = 3;
                playButton.setImageResource(R.mipmap.ic_voice_pause);
                panelHandler.removeCallbacksAndMessages(null);
                stopRotation();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onPlayerPlaying() {
        try {
            if (bookId.equals(voiceService.getPlayingBookId())) {
                // Restarts the tick loop and the cover rotation for this book only.
                panelHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
                playButton.setImageResource(R.mipmap.ic_voice_pause);
                startRotation();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onPlayerPaused() {
        try {
            if (bookId.equals(voiceService.getPlayingBookId())) {
                // Only the tick message is removed, so a pending full refresh from
                // onPlayerPreparing can still run.
                panelHandler.removeMessages(MSG_UPDATE_PROGRESS);
                playButton.setImageResource(R.mipmap.ic_voice_start_nor);
                stopRotation();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the root makes the next onCreateView build a fresh container; the handler may
        // already be null here after onDestroyView.
        rootLayout = null;

        if (panelHandler != null) {
            panelHandler.removeCallbacksAndMessages(null);
        }

    }

    private void initRotateAnimator(ImageView view) {
        // One full turn every 8 seconds at constant speed, repeating from 0 degrees without end.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360.0f);
        rotateAnimator.setDuration(8000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

    }

    /**
     * After an end, or on first use, the animation starts from 0 degrees. Otherwise API 19 and
     * above resume from the paused angle, while older versions, which lack Animator.resume,
     * restart from 0.
     */
    private void startRotation() {
        if (rotationReset) {
            rotateAnimator.start();
            rotationReset = false;
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }
        }
        rotating = true;
    }

    private void stopRotation() {
        // On API 19 and above a running cover is paused at its angle; otherwise, including a call
        // while not rotating, the animator is ended and the next start begins at 0.
        if (Build.VERSION.SDK_INT >= 19 && rotating) {
            rotateAnimator.pause();
        } else {
            rotateAnimator.end();
            rotationReset = true;
        }
        rotating = false;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then reads a system property
     * through reflection: "1" forces false, "0" forces true, and any other value or a reflection
     * failure keeps the resource result.
     */
    public boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean result = false;
        if (id > 0) {
            result = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Real display height minus the app's display height; e.g. 1920 - 1794 = 126 pixels. It stays
     * 0 when the reflective getRealMetrics call fails.
     */
    public int getNavigationBarHeight(Context context) {
        int heightNavigationBar = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        try {
            Method mGetRealMetrics = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(d, realDisplayMetrics);
            heightNavigationBar = realDisplayMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightNavigationBar;
    }

    /**
     * Drops the host listener, the popup and its dismiss listener so they can be collected;
     * onClick reads detailPop directly, so this is meant for when the panel is no longer used.
     */
    public void release() {
        checkoutListener = null;
        popDismissListener = null;
        detailPop = null;
    }

    /**
     * Host callbacks: onClick calls onPlayRequested, onPlayStarted, onPlayPaused, onAddedToShelf
     * and onDownloadRequested, and the popup's download item also calls onDownloadRequested.
     */
    public interface OnCheckoutListener {
        /**
         * 请求播放
         */
        void onPlayRequested();

        void onStopRequested();

        /**
         * 开始播放
         */
        void onPlayStarted();

        /**
         * 暂停播放
         */
        void onPlayPaused();

        /**
         * 添加到书架
         */
        void onAddedToShelf();

        void onDownloadRequested();


    }

    /**
     * Runs on the main looper, so ticks may be posted from any thread but always touch views on
     * the UI thread; the weak reference keeps queued messages from holding the dialog, and
     * messages for a collected dialog are dropped.
     */
    private static class PanelHandler extends Handler {
        private WeakReference<PlayPanelDialog> dialogRef;

        public PanelHandler(PlayPanelDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<PlayPanelDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayPanelDialog playPanelDialog = dialogRef == null ? null : dialogRef.get();
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (playPanelDialog != null) {
                        playPanelDialog.updateProgress();
                    }
                    break;
                case MSG_REFRESH_ALL:
                    if (playPanelDialog != null) {
                        playPanelDialog.refreshAllPanel();
                    }
                    break;
            }
        }
    }
}
