/*
 * Binds download tasks to the shared row layout without progress or status text. Each row shows
 * the book name, chapter name and cover and, in choice mode, a selection icon whose image follows
 * the VoiceDesInfo isChecked flag. Taps on the icon go to an OnDownloadChoiceListener, which is
 * left to decide the new selection.
 */
package com.cysanor.voicebook.voicebook.download.adapter;

import android.content.Context;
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

public class HasDownloadAdapter extends CommonAdapter<DownloadInfo> {

    /**
     * Changed only by clearDataIf; controls whether the selection icon is visible.
     */
    private boolean choiceMode = false;
    private OnDownloadChoiceListener choiceListener;

    public HasDownloadAdapter(Context context, List<DownloadInfo> list) {
        super(context, list);
    }

    public void setChoiceListener(OnDownloadChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_download_manager_layout;
    }

    /**
     * Turns choice mode on or off from the argument and rebinds every row.
     */
    public void clearDataIf(boolean isChapterList) {
        if (isChapterList) {
            this.choiceMode = true;
        } else {
            this.choiceMode = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, DownloadInfo info, int position) {
        // The bar is hidden before anything else, so it stays gone even when the description is
        // missing.
        ProgressBar progressBar = holder.findView(R.id.pb_item_download);
        progressBar.setVisibility(View.GONE);
        ImageView ivChoice = holder.findView(R.id.iv_item_download_choice);
        ImageView ivCover = holder.findView(R.id.iv_item_download_book_cover);
        TextView tvBookName = holder.findView(R.id.tv_item_download_book_name);
        TextView tvChapterName = holder.findView(R.id.tv_item_download_chapter_name);

        final VoiceDesInfo desInfo = (VoiceDesInfo) info.getDownloadDes();
        // A task without a VoiceDesInfo description gets no text, cover or selection binding.
        if (desInfo != null){
            tvBookName.setText(desInfo.getBookName());
            tvChapterName.setText(desInfo.getChapterName());
            ImageLoadUtil.getInstance().loadImageWithSize(context, desInfo.getCover(), ivCover,
                    R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);

            if (choiceMode) {
                ivChoice.setVisibility(View.VISIBLE);
            } else {
                ivChoice.setVisibility(View.GONE);
            }

            // A checked value of 0 shows the unselected icon; anything else shows the selected
            // one.
            if (desInfo.getIsChecked() == 0) {
                ivChoice.setImageResource(R.mipmap.ic_chapter_nor);
            } else {
                ivChoice.setImageResource(R.mipmap.ic_chapter_pre);
            }

            ivChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the callback from the flag's value at tap time. The adapter leaves
                    // the flag for the listener to change, and the result shows only after the
                    // next rebind.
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
    }
}
