/*
 * Renders a book's chapter list with one row per ChapterInfo, showing the same cover image on
 * every row and highlighting the chapter tied to the play state. The owner pushes state in through
 * setCoverUrl and setPlayingState, and bindChapterView reads both fields for each row. Taps on a
 * row's cover go to the registered OnCoverItemClickListener along with that row's position.
 */
package com.cysanor.voicebook.voicebook.voicedetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.BaseEasyAdapter;
import com.cysanor.voicebook.common.adapter.ViewHolder;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.util.List;

public class DirAdapter extends BaseEasyAdapter<ChapterInfo> {
    private BaseEasyAdapter.OnCoverItemClickListener itemClickListener;
    /**
     * Id of the chapter the play state applies to, compared with ChapterInfo.getId() while
     * binding.
     */
    private int playingChapterId = 0;
    private boolean playing = false;
    private String coverUrl;

    public DirAdapter(Context context, List<ChapterInfo> list) {
        super(context, list);
    }

    /**
     * Both values are stored together, then notifyDataSetChanged rebinds every row, since the
     * highlighted row may move. For example, (true, 42) gives chapter 42 a pause icon and a blue
     * title. (false, 42) keeps the blue title but shows the play icon.
     */
    public void setPlayingState(boolean playing, int playingChapterId) {
        this.playing = playing;
        this.playingChapterId = playingChapterId;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_voice_dir_layout;
    }

    /**
     * Null or empty input is ignored, so an earlier URL stays in effect. This method does not
     * rebind rows, so the new cover only appears on rows bound afterwards.
     */
    public void setCoverUrl(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        this.coverUrl = coverUrl;
    }

    @Override
    protected void bindChapterView(ViewHolder holder, final int position) {
        RelativeLayout rlCover = (RelativeLayout) holder.findView(R.id.frame_bookimg);
        ProgressBar playLoading = (ProgressBar) holder.findView(R.id.vertical_play_book_progress);
        ImageView ivCover = (ImageView) holder.findView(R.id.img_bookimg);
        ImageView ivPlay = (ImageView) holder.findView(R.id.img_play);
        TextView tvPayTip = (TextView) holder.findView(R.id.tv_pay_status);
        TextView name = (TextView) holder.findView(R.id.tv_voice_dir_name);
        TextView time = (TextView) holder.findView(R.id.tv_voice_dir_time);
        TextView date = (TextView) holder.findView(R.id.tv_voice_dir_date);

        ChapterInfo chapterInfo = (ChapterInfo) getItemAt(position);

        name.setText(chapterInfo.getTitle());
        time.setText(String.format(context.getString(R.string.txt_time_during), AndroidUtils.formatSeconds(chapterInfo.getAudioTime())));
        date.setText(chapterInfo.getUpdateDate());

        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoadUtil.getInstance().loadImageWithDiskCache(context, coverUrl, ivCover);
        }

        // Pay status 0 shows the pay tip, and any other value hides it, which also resets a
        // recycled row.
        if (chapterInfo.getPayStatus() == 0) {
            tvPayTip.setVisibility(View.VISIBLE);
        } else {
            tvPayTip.setVisibility(View.GONE);
        }

        // Every branch sets both the icon and the title color, so a recycled row never keeps the
        // previous chapter's highlight.
        ivPlay.setImageResource(R.mipmap.ic_small_play);
        if (playingChapterId == chapterInfo.getId()) {
            if (playing) {
                ivPlay.setImageResource(R.mipmap.ic_small_pause);
            } else {
                ivPlay.setImageResource(R.mipmap.ic_small_play);
            }
            name.setTextColor(context.getResources().getColor(R.color.blue_2776FE));
        } else {
            ivPlay.setImageResource(R.mipmap.ic_small_play);
            name.setTextColor(context.getResources().getColor(R.color.gray_333333));
        }

        // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so the row does
        // not shift when loading toggles.
        playLoading.setVisibility(chapterInfo.isLoading() ? View.VISIBLE : View.INVISIBLE);

        // 添加监听器
        rlCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCoverClick(v, position);
                }
            }
        });
    }

    public void setOnCoverItemClickListener(BaseEasyAdapter.OnCoverItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
