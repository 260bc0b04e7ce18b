/*
 * Binds CommentBean rows into recycled list views, showing author, avatar, date, expandable text
 * and a thumb-up control. Each bind reapplies names, avatar, colors and counts, and attaches a new
 * click listener tied to that row's item and holder, because a recycled view still shows the
 * previous row. Tapping the thumb-up flips the item's status and count in memory and on screen at
 * once, then sends the change through the shared CommentManager2 thread.
 */
package com.ixneren.readerapi.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.ScreenMask;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentAdapter extends BaseListAdapter<CommentBean> {
    class CommentViewHolder {
        ImageView avatar;
        TextView userName;
        TextView dateText;
        ExpandableTextView contentText;
        LinearLayout thumbupLayout;
        ImageView thumbupIcon;
        TextView thumbupCount;
        TextView emptyView;
        View splitLine;
    }

    CommentManager2.CommentListener callback;
    private Context context2;

    public void setCallback(CommentManager2.CommentListener callback) {
        this.callback = callback;
    }

    private String userId;
    private String bookId;
    private String chapterId;
    private boolean nightMode;
    public CommentAdapter(Context context, String bookId, String chapterId ) {
        super(context);
        context2 = context;
        nightMode = ScreenMask.isNightModeDisabled();
        // Taken once at construction and used to label the user's own comments; a thumb-up tap
        // overwrites it with the current user's id when that id is positive.
        userId = String.valueOf(GlobalApp.getInstance().getMyUserId());
        this.bookId = bookId;
        this.chapterId = chapterId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentBean item = getItem(position);
        CommentViewHolder holder;
        // The holder is built only on first inflation and stored in the view's tag; the empty view
        // is hidden once here and never shown again in this adapter.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_book_commnet_layout, null);
            holder = new CommentViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_comment_user);
            holder.userName = (TextView) convertView.findViewById(R.id.comment_user_view);
            holder.dateText = (TextView) convertView.findViewById(R.id.comment_user_date);
            holder.contentText = (ExpandableTextView) convertView.findViewById(R.id.etv);
            holder.thumbupLayout = (LinearLayout) convertView.findViewById(R.id.rl_comment_Thumbup_view);
            holder.thumbupIcon = (ImageView) convertView.findViewById(R.id.iv_comment_Thumbup);
            holder.thumbupCount = (TextView) convertView.findViewById(R.id.comment_Thumbup_view);
            holder.emptyView = (TextView) convertView.findViewById(R.id.empty_view);
            //分割线
            holder.splitLine = convertView.findViewById(R.id.split_line);


            holder.emptyView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        String userName = null;
        // A comment whose author id equals userId gets the self label; an empty userId never
        // matches. A missing user or nickname gets the placeholder name.
        if (null != item.getUser() && !TextUtils.isEmpty(userId) && userId.equals(
                String.valueOf(item.getUser().getId()))) {
            userName = "我";
        } else {
            if (null == item.getUser() || item.getUser().getNickName() == null) {
                userName = "昵称";
            } else {
                userName = item.getUser().getNickName();
            }
        }
        // Both branches set an image, so a recycled row never keeps the previous row's avatar.
        if (null != item.getUser() && !TextUtils.isEmpty(item.getUser().getLogo())) {
            ImageLoader.getInstance().displayImage(item.getUser().getLogo(), holder.avatar,
                    GlobalApp.getInstance().getSliderHeaderOptions());
        } else {
            holder.avatar.setImageResource(R.drawable.img_slider_header);
        }
        holder.userName.setText(null == userName ? "" : userName);


        // Colors are reapplied on every bind, because a recycled view keeps whatever colors were
        // set for its previous row.
        if ( !ReadSettings.getInstance().isScreenOn() ) {
            holder.userName.setTextColor( context2.getResources().getColor(R.color.menu_title_color_night_999) );
            holder.splitLine.setBackgroundColor(context2.getResources().getColor(R.color.menu_title_color_night_999));
            holder.contentText.setTextColor(context2.getResources().getColor(R.color.menu_title_color_night_999));
        } else {
            holder.userName.setTextColor( context2.getResources().getColor(R.color.black_33) );
            holder.splitLine.setBackgroundColor(context2.getResources().getColor(R.color.gray_white));
            holder.contentText.setTextColor(context2.getResources().getColor(R.color.black_33));
        }

        holder.dateText.setText(item.getCreateTime());
        holder.contentText.setContent(null != item.getContent() ? item.getContent() : "");
        // Negative counts are shown as 0.
        holder.thumbupCount.setText(String.valueOf(
                0 < item.getThumbupCount() ? item.getThumbupCount() : 0));

        final CommentViewHolder finalMHolder = holder;
        // A new listener is attached on each bind; it captures this row's item and holder, so taps
        // act on the row currently shown.
        holder.thumbupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DeviceInfo2.isOnline()) {
                    {
                        ToastUtils.showLong(R.string.txt_network_exception);
                    }
                    return;
                }
                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                // A logged-in user with a positive id replaces userId; a user whose id is 0 or
                // less goes on with the previous userId.
                if (null != accountData && 0 < accountData.getId()) {
                    userId = String.valueOf(accountData.getId());
                } else if (null == accountData) {
                    ToastUtils.showLong("请先登录！");
                    return;
                }

                int count = 0;
                boolean isOrNo = true;
                // Not yet liked: the count goes up by one and the status becomes liked, for
                // example 5 becomes 6. Already liked: the count goes down by one but not below 0,
                // so 6 becomes 5 and 0 stays 0, and isOrNo becomes false. Any other status leaves
                // the count and icon unchanged, but the request is still sent with isOrNo true.
                if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == item.getThumbupStatus()) {
                    count = item.getThumbupCount() + 1;
                    item.setThumbupCount(count);
                    item.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP.value);
                    finalMHolder.thumbupIcon.setImageResource(R.drawable.icon_thumbup1x);
                    finalMHolder.thumbupCount.setTextColor(context2.getResources().getColor(R.color.icon_thumbup_FF9B00));
                } else if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == item.getThumbupStatus()) {
                    count = 0 < item.getThumbupCount() ? item.getThumbupCount() - 1 : 0;
                    item.setThumbupCount(count);
                    item.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                    finalMHolder.thumbupIcon.setImageResource(R.drawable.icon_no_thumbup1x);
                    finalMHolder.thumbupCount.setTextColor(context2.getResources().getColor(com.cysanor.player.R.color.gray_999));
                    isOrNo = false;
                }
                finalMHolder.thumbupCount.setText(String.valueOf(0 < item.getThumbupCount() ?
                        item.getThumbupCount() : 0));
                CommentManager2.startThreadIfNeeded().thumbupComment(isOrNo, String.valueOf(item.getCommentId()),
                        userId, item.getTopicId());
            }
        });

        // The icon and count color are set only for these two statuses; any other value keeps the
        // icon left from the view's previous row.
        if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == item.getThumbupStatus()) {
            holder.thumbupIcon.setImageResource(R.drawable.icon_thumbup1x);
            holder.thumbupCount.setTextColor(context2.getResources().getColor(R.color.icon_thumbup_FF9B00));
        } else if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == item.getThumbupStatus()) {
            holder.thumbupIcon.setImageResource(R.drawable.icon_no_thumbup1x);
            holder.thumbupCount.setTextColor(context2.getResources().getColor(com.cysanor.player.R.color.gray_999));
        }

        return convertView;
    }
}
