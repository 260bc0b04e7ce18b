/*
 * List adapter that renders a book's audio chapters with a highlighted playing row, lock icons
 * past a free-chapter limit for non-VIP users, and a duration label. getItem and getView read the
 * chapters list given to the constructor. updateChapters changes only the inherited items list.
 * The setters for the selection and the limit each trigger a redraw.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.player.service.PlayerServiceManager;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import java.util.List;

/**
 * 章节列表适配器
 */

public class PlayerChapterAdapter extends BaseListAdapter<Object> {
    private List<Chapter> chapters;

    private String bookId = "";
    private String selectedChapterId = "";

    /**
     * Unselected rows at or above this index are locked for non-VIP users. The default of 0 locks
     * every unselected row until a limit is set.
     */
    private int freeChapterLimit = 0;

    public PlayerChapterAdapter(Context context, List<Chapter> chapters, String bookId) {
        super(context);
        this.chapters = chapters;
        items.addAll(chapters);
        this.bookId = bookId;
    }

    /**
     * With clear set to false the chapters are appended to the inherited items, so passing the
     * same list twice stores it twice.
     */
    public void updateChapters(List<Chapter> chapters, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(chapters);
        notifyDataSetChanged();
    }

    public void setSelectedChapterId(String chapterId) {
        selectedChapterId = chapterId;
        notifyDataSetChanged();
    }

    public void setFreeChapterLimit(int limit) {
        freeChapterLimit = limit;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder2 holder = null;
        final Chapter chapter = getChapter(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_player_chapter_layout, null);
            holder = new ViewHolder2();
            holder.nameView = (TextView) view.findViewById(R.id.tv_item_player_chapter_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_item_player_chapter_time);
            holder.dateView = (TextView) view.findViewById(R.id.tv_item_player_chapter_date);
            holder.playingIcon = (ImageView) view.findViewById(R.id.iv_item_player_chapter_playing);
            holder.lockIcon = (ImageView) view.findViewById(R.id.iv_item_player_chapter_lock);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        // The selected row never shows the lock, even past the free limit. An empty selection id
        // matches no row.
        if (!TextUtils.isEmpty(selectedChapterId) && selectedChapterId.equals(chapter.getId())) {
            holder.nameView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.mfszs));
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_333333));
            holder.playingIcon.setVisibility(View.INVISIBLE);
            // For example, with a limit of 3 a non-VIP user sees locks from position 3 on, while
            // rows 0 to 2 stay open.
            if (!GlobalApp.getInstance().getCurrentUser().isValidityVip() && position >= freeChapterLimit) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        }

        // The icon animates only when the player service's current book is this adapter's book and
        // audio is playing. Otherwise it shows a still frame.
        if (holder.playingIcon.getVisibility() == View.VISIBLE) {
            if (PlayerServiceManager.getInstance().getService() != null
                    && PlayerServiceManager.getInstance().getService().getPlayInfo() != null
                    && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())
                    && !TextUtils.isEmpty(this.bookId)
                    && PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(this.bookId)
                    && AudioPlayer.getInstance(context).isPlaying()) {
                holder.playingIcon.setImageResource(R.drawable.voice_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingIcon.getDrawable();
                animationDrawable.start();
            } else {
                holder.playingIcon.setImageResource(R.drawable.voice_anim_1);
            }
        }
        // A chapter whose mp3 flag is 0 is greyed. This overrides the colour chosen above,
        // including the selected colour.
        if (chapter.getMp3Exist() == 0) {
            holder.nameView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
        }
        holder.nameView.setText(chapter.getName());
        holder.dateView.setText(chapter.getMp3CreateDate());
        // The date text is filled in but the view is always hidden.
        holder.dateView.setVisibility(View.GONE);
        holder.timeView.setText("时长" + ChapterTimeFormater.formatDuration(chapter.getMp3Time()));
        return view;
    }

    /**
     * Keeps a row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder2 {
        private TextView nameView;

        private TextView timeView;
        private TextView dateView;
        private ImageView playingIcon;
        private ImageView lockIcon;
    }

    /**
     * Returns null for a null list or any position outside 0..size-1, rather than throwing.
     */
    public Chapter getChapter(int post) {
        if (chapters != null && post >= 0 && post < chapters.size()) {
            return chapters.get(post);
        }
        return null;
    }
}
