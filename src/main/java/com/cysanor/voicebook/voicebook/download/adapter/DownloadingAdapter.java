/*
 * Binds download tasks to rows of item_download_manager_layout, showing the book and chapter
 * names, the cover, a progress bar tinted by state, a status label and an optional selection icon.
 * Each DownloadInfo must carry a VoiceDesInfo as its description, which supplies the names, the
 * cover and the isChecked flag. Selection is reported to an OnDownloadChoiceListener rather than
 * changed here, and clearDataIf switches the selection icons on or off for every row before
 * refreshing the list.
 */
package com.cysanor.voicebook.voicebook.download.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.CommonAdapter;
import com.cysanor.voicebook.common.adapter.ViewHolder;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadInfo;

import java.util.List;

public class DownloadingAdapter extends CommonAdapter<DownloadInfo> {

    /**
     * When true, every row shows its selection icon; only clearDataIf changes it.
     */
    private boolean choiceMode = false;
    private OnDownloadChoiceListener choiceListener;

    public DownloadingAdapter(Context context, List<DownloadInfo> list) {
        super(context, list);
    }

    public void setChoiceListener(OnDownloadChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_download_manager_layout;
    }

    @Override
    public void convert(ViewHolder holder, final DownloadInfo info, int position) {
        ImageView ivChoice = holder.findView(R.id.iv_item_download_choice);
        ImageView ivCover = holder.findView(R.id.iv_item_download_book_cover);
        TextView tvBookName = holder.findView(R.id.tv_item_download_book_name);
        TextView tvChapterName = holder.findView(R.id.tv_item_download_chapter_name);
        TextView tvState = holder.findView(R.id.tv_item_download_state);
        ProgressBar progressBar = holder.findView(R.id.pb_item_download);

        // The cast assumes the task's description is a VoiceDesInfo; the same object is read again
        // by the click handler below.
        final VoiceDesInfo desInfo = (VoiceDesInfo) info.getDownloadDes();

        tvBookName.setText(desInfo.getBookName());
        tvChapterName.setText(desInfo.getChapterName());

        ImageLoadUtil.getInstance().loadImageWithSize(context, desInfo.getCover(), ivCover,
                R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);

        if (choiceMode) {
            ivChoice.setVisibility(View.VISIBLE);
        } else {
            ivChoice.setVisibility(View.GONE);
        }

        // Both long values are cast to int; for example, a total of 2000 and a progress of 500
        // fill a quarter of the bar.
        progressBar.setMax((int) info.getTotal());
        progressBar.setProgress((int) info.getProgress());

        tvState.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // States 0, 1, 2, 3 and 5 each get a label; any other value leaves the label text as it
        // was set before.
        switch (info.getDownloadState()) {
            // 等待中
            case 0:
                tvState.setText("等待中");
                break;
            // 下载中
            case 1:
                tvState.setText("下载中");
                break;
            // 已暂停
            case 2:
                tvState.setText("已暂停");
                break;
            // 取消下载
            case 3:
                tvState.setText("取消下载");
                break;
            // 下载失败
            case 5:
                tvState.setText("下载失败");
                break;
        }

        // Only state 1 (downloading) uses the app colour, and every other state tints the bar a
        // fixed grey. setProgressTintList exists only from Lollipop on, so older versions keep the
        // default tint.
        if (info.getDownloadState() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mfszs)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#C2C2C2")));
            }
        }
        // An isChecked of 0 means unselected; any other value shows the selected icon.
        if (desInfo.getIsChecked() == 0) {
            ivChoice.setImageResource(R.mipmap.ic_chapter_nor);
        } else {
            ivChoice.setImageResource(R.mipmap.ic_chapter_pre);
        }

        ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time and the adapter never flips it, so the icon changes
                // only when the row is bound again, for example after notifyDataSetChanged.
                if (desInfo.getIsChecked() == 0) {
                    if (choiceListener != null) {
                        choiceListener.onItemSelected(desInfo);
                    }
                } else {
                    if (choiceListener != null) {
                        choiceListener.onItemDeselected(desInfo);
                    }
                }
            }
        });
    }

    /**
     * Sets choice mode to the argument and redraws all rows so that the selection icons appear or
     * disappear.
     */
    public void clearDataIf(boolean isChapterList) {
        if (isChapterList) {
            this.choiceMode = true;
        } else {
            this.choiceMode = false;
        }
        notifyDataSetChanged();
    }
}
