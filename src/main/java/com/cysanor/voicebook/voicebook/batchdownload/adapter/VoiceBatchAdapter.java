/*
 * Backs a two-level expandable list of download groups and their chapters, where each row shows
 * pay labels, download state and a check icon. getGroupView and getChildView reuse inflated rows
 * through view holders kept in the view tag, then bind the item at that position from the shared
 * groups list. Taps on a check icon are not applied here; they are only reported to
 * OnBatchListener. What a row shows after a tap therefore depends on the flags on
 * GroupVoiceBatchInfo and ChapterInfo changing and the row being bound again.
 */
package com.cysanor.voicebook.voicebook.batchdownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.voicebook.batchdownload.entity.GroupVoiceBatchInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.util.List;

public class VoiceBatchAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Kept by reference and read live by every count and getter. Each group's getChapterList
     * supplies its children, so a null chapter list makes getChildrenCount throw
     * NullPointerException.
     */
    private List<GroupVoiceBatchInfo> groups;

    /**
     * Passed into the holders on each bind, so a listener set after a row is bound only reaches
     * rows bound later.
     */
    public OnBatchListener batchListener;

    public VoiceBatchAdapter(Context context, List<GroupVoiceBatchInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setBatchListener(OnBatchListener batchListener) {
        this.batchListener = batchListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChapterList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChapterList().get(childPosition);
    }

    /**
     * IDs are plain positions and hasStableIds is false, so rows are not tracked by ID across data
     * changes. Child IDs repeat across groups: child 0 of every group has ID 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        // A null convertView means a fresh row whose holder is created once and stored in the tag.
        // A recycled row gets its holder back from that tag instead of repeating the findViewById
        // lookups.
        if (convertView == null) {
            LayoutInflater.from(context);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voice_batch_download_group_layout, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        GroupVoiceBatchInfo groupVoiceBatch = groups.get(groupPosition);

        groupViewHolder.bind(batchListener, isExpanded, groupVoiceBatch);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        // Same recycle pattern as the group rows, using the child layout and ChildViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voice_batch_download_child_layout, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        GroupVoiceBatchInfo groupVoiceBatchInfo = groups.get(groupPosition);

        childViewHolder.bind(batchListener, context, groupVoiceBatchInfo, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        ImageView expandIcon;
        TextView nameView;
        TextView freeView;
        TextView stateView;

        ImageView checkView;
        TextView statusView;

        GroupViewHolder(View convertView) {
            this.expandIcon = (ImageView) convertView.findViewById(R.id.iv_item_batch_download_group);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_item_batch_download_group_name);
            this.freeView = (TextView) convertView.findViewById(R.id.tv_item_batch_download_group_free);
            this.stateView = (TextView) convertView.findViewById(R.id.tv_item_bath_download_group_state);

            this.checkView = (ImageView) convertView.findViewById(R.id.iv_item_batch_download_group_is_check);

            this.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);
        }

        /**
         * Every view's state is set on each call because rows are recycled. For example, a row
         * that last showed a checked group must be switched back to ic_chapter_nor when bound to
         * an unchecked one.
         */
        void bind(OnBatchListener batchListener, boolean isExpanded, GroupVoiceBatchInfo groupVoiceBatch) {
            this.nameView.setText(groupVoiceBatch.getName());

            if (isExpanded) {
                this.expandIcon.setImageResource(R.drawable.ic_group_is_expanded);
            } else {
                this.expandIcon.setImageResource(R.drawable.ic_group_not_expanded);
            }

            // Only isFree 1 shows freeView; any other value hides it.
            if (groupVoiceBatch.getIsFree() == 1) {
                this.freeView.setVisibility(View.VISIBLE);
            } else {
                this.freeView.setVisibility(View.GONE);
            }

            // This block sets checkView's visibility, but the hasDown block below runs afterwards
            // and sets it again, so in effect state only decides stateView. For example, state 0
            // with hasDown 1 still ends with checkView hidden.
            if (groupVoiceBatch.getState() == 0) {
                this.stateView.setVisibility(View.GONE);
                this.checkView.setVisibility(View.VISIBLE);
            } else {
                this.stateView.setVisibility(View.VISIBLE);
                this.checkView.setVisibility(View.GONE);
            }

            // hasDown 0 shows a checkable icon chosen by isChecked (0 gives ic_chapter_nor,
            // anything else gives ic_chapter_pre). hasDown 1 shows statusView in place of the
            // icon. Any other value shows the ic_chapter_down icon with statusView hidden.
            if (groupVoiceBatch.getHasDown() == 0) {
                this.statusView.setVisibility(View.GONE);
                this.checkView.setVisibility(View.VISIBLE);

                if (groupVoiceBatch.getIsChecked() == 0) {
                    this.checkView.setImageResource(R.mipmap.ic_chapter_nor);
                } else {
                    this.checkView.setImageResource(R.mipmap.ic_chapter_pre);
                }
            } else if (groupVoiceBatch.getHasDown() == 1) {
                this.checkView.setVisibility(View.GONE);
                this.statusView.setVisibility(View.VISIBLE);
            } else {
                this.statusView.setVisibility(View.GONE);
                this.checkView.setVisibility(View.VISIBLE);
                this.checkView.setImageResource(R.mipmap.ic_chapter_down);
            }

            // A new click listener replaces the old one on each bind and captures this group. Its
            // flags are read when the tap happens, not when the row was bound.
            this.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps only act on groups with hasDown 0. isChecked 0 reports onGroupChecked,
                    // any other value reports onGroupUnChecked, and the adapter never changes the
                    // flag itself.
                    if (groupVoiceBatch.getHasDown() == 0) {
                        if (groupVoiceBatch.getIsChecked() == 0) {
                            if (batchListener != null) {
                                batchListener.onGroupChecked(groupVoiceBatch); //选中
                            }
                        } else { //取消选中
                            if (batchListener != null) {
                                batchListener.onGroupUnChecked(groupVoiceBatch);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Caches the four child-row views, found once per inflated row.
     */
    static class ChildViewHolder {
        TextView nameView;
        TextView stateView;

        ImageView checkView;
        TextView statusView;

        ChildViewHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.tv_item_batch_download_child_name);
            this.stateView = (TextView) convertView.findViewById(R.id.tv_item_batch_download_child_state);

            this.checkView = (ImageView) convertView.findViewById(R.id.iv_item_batch_download_child_is_check);

            // stateView starts visible and statusView hidden here. bind sets statusView's
            // visibility for each chapter, but never sets stateView's.
            this.stateView.setVisibility(View.VISIBLE);
            this.statusView = (TextView) convertView.findViewById(R.id.tv_chilid_download_status);
            this.statusView.setVisibility(View.GONE);
        }

        /**
         * chapterId is a position in the group's chapter list, not a chapter identifier. A
         * position outside the list makes get throw IndexOutOfBoundsException.
         */
        void bind(OnBatchListener batchListener, Context context, GroupVoiceBatchInfo groupVoiceBatchInfo, int chapterId) {
            final ChapterInfo chapterInfo = groupVoiceBatchInfo.getChapterList().get(chapterId);

            this.nameView.setText(chapterInfo.getTitle());

            // payStatus 0, 3 and 4 show green 免费 text; 1 and 2 show blue VIP专属 text.
            switch (chapterInfo.getPayStatus()) {
                case 0:
                    this.stateView.setTextColor(context.getResources().getColor(R.color.green_1CBC9C));
                    this.stateView.setText("免费");
                    break;
                case 1:
                    this.stateView.setTextColor(context.getResources().getColor(R.color.blue_2776FE));
                    this.stateView.setText("VIP专属");
                    break;
                case 2:
                    this.stateView.setTextColor(context.getResources().getColor(R.color.blue_2776FE));
                    this.stateView.setText("VIP专属");
                    break;
                case 3:
                    this.stateView.setTextColor(context.getResources().getColor(R.color.green_1CBC9C));
                    this.stateView.setText("免费");
                    break;
                case 4:
                    this.stateView.setTextColor(context.getResources().getColor(R.color.green_1CBC9C));
                    this.stateView.setText("免费");
                    break;
            }

            // Same three-way split as the group row: hasDown 0 gives a checkable icon, 1 gives
            // statusView, and any other value gives the ic_chapter_down icon.
            if (chapterInfo.getHasDown() == 0) {
                this.statusView.setVisibility(View.GONE);
                this.checkView.setVisibility(View.VISIBLE);

                if (chapterInfo.getIsChecked() == 0) {
                    this.checkView.setImageResource(R.mipmap.ic_chapter_nor);
                } else {
                    this.checkView.setImageResource(R.mipmap.ic_chapter_pre);
                }

            } else if (chapterInfo.getHasDown() == 1) {
                this.statusView.setVisibility(View.VISIBLE);
                this.checkView.setVisibility(View.GONE);
            } else {
                this.statusView.setVisibility(View.GONE);
                this.checkView.setVisibility(View.VISIBLE);
                this.checkView.setImageResource(R.mipmap.ic_chapter_down);
            }

            this.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payStatus 2 chapters toggle whatever their hasDown is, while other chapters
                    // toggle only when hasDown is 0. For example, a payStatus 2 chapter with
                    // hasDown 2 shows ic_chapter_down yet still reports checked or unchecked,
                    // whereas a payStatus 0 chapter in the same state ignores the tap.
                    if (chapterInfo.getPayStatus() == 2) {
                        if (chapterInfo.getIsChecked() == 0) {
                            if (batchListener != null) {
                                batchListener.onChildChecked(groupVoiceBatchInfo, chapterInfo);
                            }
                        } else {
                            if (batchListener != null) {
                                batchListener.onChildUnChecked(groupVoiceBatchInfo, chapterInfo);
                            }
                        }
                    } else {
                        if (chapterInfo.getHasDown() == 0) {
                            if (chapterInfo.getIsChecked() == 0) {
                                if (batchListener != null) {
                                    batchListener.onChildChecked(groupVoiceBatchInfo, chapterInfo);
                                }
                            } else {
                                if (batchListener != null) {
                                    batchListener.onChildUnChecked(groupVoiceBatchInfo, chapterInfo);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives check toggles from both row types. Which callback fires depends on the item's
     * current isChecked: 0 leads to the checked callback and any other value to the unchecked one.
     * Updating the flags is left to the implementer.
     */
    public interface OnBatchListener {
        void onChildChecked(GroupVoiceBatchInfo groupInfo, ChapterInfo childInfo);

        void onChildUnChecked(GroupVoiceBatchInfo groupInfo, ChapterInfo childInfo);

        void onGroupChecked(GroupVoiceBatchInfo groupInfo);

        void onGroupUnChecked(GroupVoiceBatchInfo groupInfo);
    }
}
