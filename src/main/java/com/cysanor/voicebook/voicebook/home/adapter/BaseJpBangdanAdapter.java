/*
 * Shared binding helpers for ranking book adapters. setupPlayButton shows a book's loading and
 * play state and routes taps on its play button. When playListener is null, the tap goes to
 * VoiceItemTitleClickManager, which the home fragment listens to; otherwise it goes to that
 * listener. bindItemBadges sets the limit-free or special badge and text line caps for each holder
 * type. bindDetailClick opens the book detail screen. Subclasses must set context before
 * bindDetailClick's listener runs.
 */
package com.cysanor.voicebook.voicebook.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;
import com.cysanor.voicebook.voicebook.more.manager.VoiceMorePlayListener;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

public abstract class BaseJpBangdanAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;
    /**
     * When set, receives play and pause taps in place of VoiceItemTitleClickManager.
     */
    public VoiceMorePlayListener playListener = null;//点击播放事件


    /**
     * Written only by bindPlayButton and compared with "big" in setupPlayButton, so a direct
     * setupPlayButton call reuses the last stored style.
     */
    private String viewStyle = "";


    public void bindPlayButton(final int position, final String from, final VoiceJpBangdanBookBean book, ProgressBar progressBar, ImageView playBtn, String style) {
        viewStyle = style;
        setupPlayButton(position,from, book, progressBar, playBtn);
    }

    /**
     * 更新加载与播放状态，并绑定播放按钮点击
     * @param position
     * @param from
     * @param book
     * @param progressBar
     * @param playBtn
     */
    public void setupPlayButton(final int position, final String from, final VoiceJpBangdanBookBean book, ProgressBar progressBar, ImageView playBtn) {

        // 更新Loading
        if (book.isLoading()) {
            // INVISIBLE keeps the bar's space in the layout while it is hidden.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        //更新播放状态
        if (book.isPlay()) {
            if (viewStyle.equals("big")) {
                playBtn.setBackgroundResource(R.mipmap.voice_single_book_pause);
            } else {
                playBtn.setBackgroundResource(R.mipmap.voice_single_book_pause);
            }
        } else {

            if (viewStyle.equals("big")) {
                playBtn.setBackgroundResource(R.mipmap.voice_single_book_paly);
            } else {
                playBtn.setBackgroundResource(R.mipmap.voice_single_book_paly);
            }

        }

        // 切换播放
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlay() is read at tap time, not at bind time. A playing book therefore sends
                // hintPlay false, which means pause, and a stopped book sends true.
                if (playListener == null) {
                    if (book.isPlay()) {
                        VoiceItemTitleClickManager.getInstance().notifyBookClick(book, from, false);
                    }else{
                        VoiceItemTitleClickManager.getInstance().notifyBookClick(book, from, true);
                    }

                } else {
                    if (book.isPlay()) {//切换成暂停状态
                        playListener.onBookPause(book,position);
                    } else {//切换成播放状态
                        playListener.onBookPlay(book,position);
                    }
                }
            }
        });
    }

    /**
     * 更新书籍方块
     * @param holder
     * @param book
     * @param playng
     * @param position
     */
    public void bindItemBadges(RecyclerView.ViewHolder holder, VoiceJpBangdanBookBean book, boolean playng, int position) {
        // Limit-free wins over special when both are 1. Every holder hides the badge when neither
        // is set. playng limits the intro to 2
        // lines instead of 3.
        if (holder instanceof CustomGriddingAdapter.AcrossBookViewHolder) {
            CustomGriddingAdapter.AcrossBookViewHolder viewHolder = (CustomGriddingAdapter.AcrossBookViewHolder) holder;
            viewHolder.introText.setMaxLines(playng ? 2 : 3);
            // 限免和特签角标
            if (book.getIsLimitFree() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.ic_free);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else if (book.getIsSpecial() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.voice_icon_sp);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomGriddingAdapter.VerticalBookViewHolder) {
            CustomGriddingAdapter.VerticalBookViewHolder viewHolder = (CustomGriddingAdapter.VerticalBookViewHolder) holder;
            // Vertical and single-slide holders always cap the name at 2 lines, whatever playng
            // is.
            viewHolder.nameText.setMaxLines(2);
            // 限免或特签角标
            if (book.getIsLimitFree() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.ic_free);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else if (book.getIsSpecial() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.voice_icon_sp);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof SingleSLideAdapter.SingleBookViewHolder) {
            SingleSLideAdapter.SingleBookViewHolder viewHolder = (SingleSLideAdapter.SingleBookViewHolder) holder;
            viewHolder.nameText.setMaxLines(2);
            // 限免或特签角标
            if (book.getIsLimitFree() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.ic_free);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else if (book.getIsSpecial() == 1) {
                viewHolder.discountIcon.setBackgroundResource(R.drawable.voice_icon_sp);
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty id or "0" counts as a missing book and only shows a toast. Otherwise the click is
     * logged with the from tag, and the detail screen opens with the same code.
     */
    public void bindDetailClick(View view, final String id, final String from) {
        view.setOnClickListener(new View.OnClickListener() {//绑定书籍跳转
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(id) && !id.equals("0")) {
                    /** 上报点击书籍统计 */
                    StaticsLogService.getInstance().logEventWithMsg(id, "12007", "", from);
                    context.startActivity(VoiceDetailActivity.createIntent(context, id, "12007"));
                } else {
                    ToastUtil.showShort("书籍不存在！");
                }
            }
        });
    }
}
