/*
 * Renders a table of contents for a ListView from the inherited items list, which mixes Volume
 * headings and Chapter rows. setVolumes or addVolumesReversed build the items. chapterList and
 * checkedChapters are separate lists, filled by ChapterContentView, holding plain chapters and the
 * chapters to mark with a point icon. getView colors each chapter title by day or night mode,
 * highlightAll, whether a cached chapter file exists, and the selected chapter.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.ChapterCache;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckChapterListAdapter extends BaseListAdapter<Object> {
	/**
	 * Set together with currentBookId by setSelected; the matching row gets the accent color.
	 */
	private Chapter selectedChapter = null;
	/**
	 * Book id used when checking for a cached chapter file.
	 */
	private String currentBookId = null;
    /**
     * When true, every title uses the full text color whether or not it is cached.
     */
    private boolean highlightAll = false;
    /**
     * Number of newest chapters; ChapterContentView uses it to choose which chapters go into
     * checkedChapters.
     */
    private int updateCount = 0;
	/**
	 * Holds chapters only, with no headings, and is independent of items, so row positions do not
	 * index it.
	 */
	private List<Chapter> chapterList = null;
	private LinearLayout container;
	private ReadSettings config = null;
    private List<Chapter> checkedChapters;


	public CheckChapterListAdapter(Context activity) {
		super(activity);
		chapterList = new ArrayList<Chapter>();
		checkedChapters = new ArrayList<Chapter>();
		config = ReadSettings.getInstance();
	}

	/**
	 * Also prepares a vertical container and fills items from volumes right away.
	 */
	public CheckChapterListAdapter(Context activity, List<Volume> volumes,boolean highlightAll,int updateCount) {
		super(activity);
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
        this.highlightAll = highlightAll;
        this.updateCount = updateCount;
		chapterList = new ArrayList<Chapter>();
		checkedChapters = new ArrayList<Chapter>();
		config = ReadSettings.getInstance();
		setVolumes(volumes);
	}
	
	

	public boolean isHighlightAll() {
        return highlightAll;
    }

    public void setHighlightAll(boolean highlightAll) {
        this.highlightAll = highlightAll;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * Reverses in place, so the caller's list and each volume's chapter list stay reversed
     * afterwards, and getChapters must return an ArrayList or the cast throws. For volumes A(a1,
     * a2) and B(b1), the items become B, b1, A, a2, a1.
     */
    public void addVolumesReversed(List<Volume> vs) {
		if (vs == null) {
			return;
		}
		Collections.reverse(vs);
		items.clear();
		for (Volume v : vs) {
			if (v != null) {
				if (vs.size() > 1) {
					items.add(v);
				}
				ArrayList<Chapter> reversed = (ArrayList<Chapter>) v.getChapters();
				Collections.reverse(reversed);
				items.addAll(reversed);
			}
		}
	}

	/**
	 * A null list leaves the items unchanged. Headings are added only when the list has more than
	 * one entry, counting null entries, which are otherwise skipped.
	 */
	public void setVolumes(List<Volume> vs) {
		if (vs == null) {
			return;
		}
		items.clear();
		for (Volume v : vs) {
			if (v != null) {
				if (vs.size() > 1) {
					items.add(v);
				}
				items.addAll(v.getChapters());
			}

		}
	}

	/**
	 * Only stores the values; rows change on the next redraw.
	 */
	public void setSelected(Chapter chapter, String bookId) {
		selectedChapter = chapter;
		currentBookId = bookId;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, such as header rows after the caller subtracts the header count,
		// give null. getView then returns the row without binding it.
		if (position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		ItemHolder holder;
		// Both layouts start hidden, and the bind step below shows the one that matches the item.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.checkchapter_item, null);
			holder = new ItemHolder();
			holder.volumeName = (TextView) convertView
					.findViewById(R.id.txt_volumename);
			holder.volumeLayout = (LinearLayout) convertView
					.findViewById(R.id.volumeLayout);
			holder.volumeLayout.setVisibility(View.GONE);
			holder.chapterRootView = (RelativeLayout) convertView
					.findViewById(R.id.chapter_root_view);
			holder.chapterRootView.setVisibility(View.GONE);
			holder.chapterTitle = (TextView) convertView
					.findViewById(R.id.chapterlist_chaptertitle);
			holder.pointIcon = (ImageView) convertView
					.findViewById(R.id.iv_point);
			holder.pointIcon.setVisibility(View.GONE);
			holder.readingIndicator = convertView.findViewById(R.id.v_reading_indicator);



			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (item != null) {
			// Rows are recycled, so the mark and both layouts are reset on every bind before the
			// item's own state is applied.
			holder.pointIcon.setVisibility(View.GONE);
			if (item instanceof Volume) {
				Volume v = (Volume) item;
				holder.volumeName.setText(v.getName());
				holder.volumeLayout.setVisibility(View.VISIBLE);
				holder.chapterRootView.setVisibility(View.GONE);
				if (config.isScreenOn()) {
					holder.volumeLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_main));
					holder.volumeName.setTextColor(context.getResources().getColor(R.color.black_main));
				} else {
					holder.volumeLayout
							.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_color_night));
					holder.volumeName.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
				}
			} else if (item instanceof Chapter) {
				Chapter c = (Chapter) item;
				holder.volumeLayout.setVisibility(View.GONE);
				holder.chapterRootView.setVisibility(View.VISIBLE);
				holder.chapterTitle.setText(c.getName());
				holder.readingIndicator.setVisibility(View.GONE);

				// The selected chapter's color overrides everything. Otherwise, highlightAll or a
				// cached chapter file gives the normal color, and any other chapter gets a dimmed
				// one. isScreenOn picks the light or dark set.
				if (config.isScreenOn()) {
                    if (highlightAll){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_main));
                    }else if (ChapterCache.hasChapterFile(currentBookId, c.getId())){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_main));
                    }else{
                        holder.chapterTitle.setTextColor(0xffaaaaaa);
                    }
                    if (selectedChapter != null && c.getId().equals(selectedChapter.getId())){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.orange_font));
                    }
				} else {
                    if (highlightAll){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
                    }else if (ChapterCache.hasChapterFile(currentBookId, c.getId())){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
                    }else{
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_333333));
                    }
                    if (selectedChapter != null && c.getId().equals(selectedChapter.getId())){
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));
                    }
				}

				if (selectedChapter != null){
					if (c.getId().equals(selectedChapter.getId())){
						holder.readingIndicator.setVisibility(View.GONE);
					}else{
						holder.readingIndicator.setVisibility(View.GONE);
					}
				}



                // Membership is checked with Chapter equality against the list that
                // ChapterContentView fills with the newest chapters.
                if (checkedChapters.contains(c)){
                    holder.pointIcon.setVisibility(View.VISIBLE);
                }

			}
		}
		return convertView;
	}

	class ItemHolder {
		private TextView volumeName;
		private LinearLayout volumeLayout;
		private RelativeLayout chapterRootView;
		private TextView chapterTitle;
        private ImageView pointIcon;
		private ImageView indicatorIcon;
		private View readingIndicator;
	}

	@Override
	public void release() {
		super.release();
		chapterList.clear();
		chapterList = null;
		currentBookId = null;
		selectedChapter = null;
        checkedChapters.clear();
        checkedChapters = null;

	}
	
	/**
	 * Index 5 is the sixth chapter; with five or fewer chapters, an empty string is returned.
	 */
	public String getSixthChapterId() {
        if (chapterList != null && chapterList.size() > 5) {
            return chapterList.get(5).getId();
        }
        return "";
    }

	/**
	 * Never returns null: a released list is replaced by a new empty one.
	 */
	public List<Chapter> getChapterList() {
		if (chapterList == null) {
			chapterList = new ArrayList<Chapter>();
		}
		return chapterList;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

    public List<Chapter> getCheckedChapters() {
        return checkedChapters;
    }

    public void setCheckedChapters(List<Chapter> checkedChapters) {
        this.checkedChapters = checkedChapters;
    }
}
