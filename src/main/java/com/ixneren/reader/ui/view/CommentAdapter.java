/*
 * Shows a list of CommentBean rows in a RecyclerView. Each row gets an author label, an avatar,
 * pin and essence badges, a date, expandable content and a like toggle. A tap on the toggle
 * changes the bean's like status and count at once and redraws the row, then sends the change to
 * CommentManager2. A "favoriteComment" event is reported only when the tap adds a like. When
 * LoadMoreAdapter asks for the next page, the request goes to the OnLoadMoreListener. The list
 * passed to a constructor is kept by reference, so a caller that reorders it changes the rows
 * shown after the next notify.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.adapter.LoadMoreAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.readerapi.comment.CommentManager2;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends LoadMoreAdapter<CommentBean> {
    Context context;
    OnLoadMoreListener listener;
    /**
     * Derived in both constructors from sortType: the hot sort type selects the hot fun type, and
     * any other sort value selects the time fun type.
     */
    private int funType = CommentConstants.FUN_TYPE.HOT_TYPE.value;
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private String userId = "";
    /**
     * Only the seven-argument constructor sets bookId, sourceModule and sourcePosition. With the
     * four-argument constructor they stay null and are passed as null to the like report.
     */
    private String bookId;
    private String sourceModule;
    private String sourcePosition;

    public CommentAdapter(Context context, List<CommentBean> items, int sortType, OnLoadMoreListener listener) {
        this.context = context;
        // Only the reference is stored, so the adapter and its caller share one list.
        this.items = items;
        this.sortType = sortType;
        this.listener = listener;
        // The current user id is read once here, so a later login or logout does not change this
        // adapter's "我" label.
        userId = String.valueOf(GlobalApp.getInstance().getMyUserId());
        if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortType) {
            funType = CommentConstants.FUN_TYPE.HOT_TYPE.value;
        } else {
            funType = CommentConstants.FUN_TYPE.TIME_TYPE.value;
        }
    }

    /**
     * Does the same as the four-argument constructor and also keeps the book and source values
     * that the like report needs.
     */
    public CommentAdapter(Context context, List<CommentBean> items, int sortType, OnLoadMoreListener listener,String bookId,String sourceModule,String sourcePosition) {
        this.context = context;
        this.items = items;
        this.sortType = sortType;
        this.listener = listener;
        userId = String.valueOf(GlobalApp.getInstance().getMyUserId());
        if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortType) {
            funType = CommentConstants.FUN_TYPE.HOT_TYPE.value;
        } else {
            funType = CommentConstants.FUN_TYPE.TIME_TYPE.value;
        }
        this.bookId = bookId;
        this.sourceModule = sourceModule;
        this.sourcePosition = sourcePosition;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The cast is
        // needed because the holder constructor takes a ViewGroup.
        return new CommentViewHolder((ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_book_commnet_layout, viewGroup, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Guards against a position past the current count, which can happen if the list shrinks
        // before a bind runs.
        if (position >= getItemCount()) {
            return;
        }
        Object item = this.items.get(position);
        // Rows whose holder or item is of another type are left unbound.
        if (viewHolder instanceof CommentViewHolder && item instanceof CommentBean) {
            ((CommentViewHolder) viewHolder).bind(position, (CommentBean) item, false);
        }

    }

    @Override
    public void loadNextPage() {
        // With no listener, a next-page request is ignored.
        if (null != listener) {
            listener.onLoadMore();
        }
    }

    /**
     * Looks up each row widget once at creation so later binds reuse the references.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        // 头像
        ImageView avatarView;
        //用户或昵称
        TextView nameView;
        //评论时间
        TextView dateView;
        //评论内容
        ExpandableTextView contentView;
        // 点赞
        LinearLayout thumbupLayout;
        ImageView thumbupIcon;
        // 点赞数量
        TextView thumbupCountView;
        TextView emptyView;
        ImageView topIcon;
        ImageView essenceIcon;

        CommentViewHolder(ViewGroup convertView) {
            super(convertView);
            this.avatarView = (ImageView) convertView.findViewById(R.id.iv_comment_user);
            this.nameView = (TextView) convertView.findViewById(R.id.comment_user_view);
            this.dateView = (TextView) convertView.findViewById(R.id.comment_user_date);
            this.contentView = (ExpandableTextView) convertView.findViewById(R.id.etv);
            this.thumbupLayout = (LinearLayout) convertView.findViewById(R.id.rl_comment_Thumbup_view);
            this.thumbupIcon = (ImageView) convertView.findViewById(R.id.iv_comment_Thumbup);
            this.thumbupCountView = (TextView) convertView.findViewById(R.id.comment_Thumbup_view);
            this.topIcon = (ImageView) convertView.findViewById(R.id.comment_top);
            this.essenceIcon = (ImageView) convertView.findViewById(R.id.comment_jh);
            this.emptyView = (TextView) convertView.findViewById(R.id.empty_view);
            // This per-row empty label is hidden from the start; bind never shows it again.
            this.emptyView.setVisibility(View.GONE);
        }

        void bind(final int position, final CommentBean comment, boolean isSelected) {
            if (null == comment) {
                return;
            }
            // 1、头像
            // 2、名称
            String commentUserViewText = null;
            // Picks the label in order. It is "我" when the author id equals the current user id,
            // for example user "42" and author id 42. Otherwise it is "昵称" when the author or the
            // nickname is null, and the nickname in every other case.
            if (!TextUtils.isEmpty(userId) && null != comment.getUser() && userId.equals(String.valueOf(comment.getUser().getId()))) {
                commentUserViewText = "我";
            } else {
                if (null == comment.getUser() || null == comment.getUser().getNickName()) {
                    commentUserViewText = "昵称";
                } else {
                    commentUserViewText = comment.getUser().getNickName();
                }
            }

            //显示用户的头像
            if (null != comment.getUser() && !TextUtils.isEmpty(comment.getUser().getLogo())) {
                // The default drawable is set explicitly when there is no logo, so a recycled row
                // does not keep the previous comment's avatar.
                ImageLoader.getInstance().displayImage(comment.getUser().getLogo(), avatarView
                        , GlobalApp.getInstance().getSliderHeaderOptions());
            } else {
                avatarView.setImageResource(R.drawable.img_slider_header);
            }
            // 控制置顶与精华
            this.topIcon.setVisibility(comment.getTop() == 1 ? View.VISIBLE : View.GONE);
            // Both badges are set on each bind, so a recycled row cannot keep another comment's
            // pin or essence badge.
            this.essenceIcon.setVisibility(comment.getEssence() == 1 ? View.VISIBLE : View.GONE);
            this.nameView.setText(TextUtils.isEmpty(commentUserViewText) ? "" : commentUserViewText);
            // 3、日期
            this.dateView.setText(comment.getCreateTime());
            // 4、内容
            this.contentView.setContent(comment.getContent());
            // Liked comments get the orange count colour. Not-liked comments are rewritten to
            // status 0 and turn grey. Any other status leaves the icon and colour from the row's
            // previous bind.
            if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == comment.getThumbupStatus()) {
                this.thumbupIcon.setImageResource(R.drawable.icon_thumbup1x);
                this.thumbupCountView.setTextColor(context.getResources().getColor(R.color.icon_thumbup_FF9B00));
            } else if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == comment.getThumbupStatus()) {
                comment.setThumbupStatus(0);
                this.thumbupIcon.setImageResource(R.drawable.icon_no_thumbup1x);
                this.thumbupCountView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
            }
            // A negative count is shown as 0.
            this.thumbupCountView.setText(String.valueOf(comment.getThumbupCount() > 0 ? comment.getThumbupCount() : 0));
            // 设置监听
            thumbupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 判断网络状态
                    if (!DeviceInfo2.isOnline()) {
                        ToastUtils.showLong(R.string.txt_network_exception);
                        return;
                    }
                    // 检查登录状态
                    AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                    String tempUserId = null;
                    // A null account stops with a login toast. An account whose id is not positive
                    // still goes on to the like logic.
                    if (null != accountData && accountData.getId() > 0) {
                        tempUserId = String.valueOf(accountData.getId());
                    } else {
                        if ( null ==  accountData) {
                            ToastUtils.showLong("请先登录！");
                            return;
                        }
                    }
                    // isOp is true only when a not-liked comment becomes liked. Unliking, or any
                    // other status, sends false.
                    boolean isOp = true;
                    if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == comment.getThumbupStatus()) {
                        comment.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP.value);
                        // The bean changes before the server answers, for example status not-liked
                        // with count 5 becomes liked with count 6, and the row is redrawn right
                        // away.
                        comment.setThumbupCount(comment.getThumbupCount() + 1);
                        thumbupIcon.setImageResource(R.drawable.icon_thumbup1x);
                        thumbupCountView.setTextColor(context.getResources().getColor(R.color.icon_thumbup_FF9B00));
                    } else {
                        if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == comment.getThumbupStatus()) {
                            comment.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                            // The count never drops below 0, so a count of 0 stays 0 after
                            // unliking.
                            comment.setThumbupCount(comment.getThumbupCount() > 0 ? comment.getThumbupCount() - 1 : 0);
                            thumbupIcon.setImageResource(R.drawable.icon_no_thumbup1x);
                            thumbupCountView.setTextColor(context.getResources().getColor(com.cysanor.player.R.color.gray_999));
                        }
                        isOp = false;
                    }


                    // The report carries the comment id and the author id, or an empty string when
                    // the comment has no user.
                    if (isOp) {
                        //点赞书籍评论
                        EventReporter.getInstance().reportComment("favoriteComment",
                                bookId, sourceModule, sourcePosition, "", String.valueOf(comment.getCommentId()), (null != comment.getUser() ? comment.getUser().getId() + "" : ""));
                    }

                    // Rewrites the count with the same zero floor used in bind.
                    thumbupCountView.setText(String.valueOf(comment.getThumbupCount() > 0 ? comment.getThumbupCount() : 0));
                    // This sends the id of the account read in this click.
                    CommentManager2.startThreadIfNeeded().thumbupComment(isOp, String.valueOf(comment.getCommentId()),
                            String.valueOf(accountData.getId()), comment.getTopicId());
                }
            });
        }
    }


    /**
     * Implemented by the screen that owns the list, which starts the request for the next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
