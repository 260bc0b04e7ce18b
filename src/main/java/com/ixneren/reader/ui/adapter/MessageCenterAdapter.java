/*
 * Binds a list of MessageBean objects to recycled rows of the message centre layout and gives each
 * row a click handler built at bind time. onCreateViewHolder inflates a row, and MessageHolder
 * looks up its views once. onBindViewHolder then fills them for a position and shows the book
 * block only when a book name is present. The constructor keeps the list by reference, so changes
 * to it appear only after the adapter is notified.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.MessageBean;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the message centre: send time, text and, for a message about a book, the book's cover,
 * name and author. A tap opens the message's page value: a web address in the web page, anything
 * else as a book id in the book detail.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageHolder> {
    private final List<MessageBean> messages;
    private final Context context;
    /**
     * One formatter is shared by every bind call. SimpleDateFormat keeps internal state, so it is
     * only fit for the single thread that binds rows; the fixed Locale.CHINA sets the formatting
     * locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MessageCenterAdapter(List<MessageBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.ui_message_center_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final MessageBean message = messages.get(position);
        // The message time is taken as epoch milliseconds, which is what Date expects, and is
        // printed in the device's default time zone.
        holder.timeView.setText(format.format(new Date(message.getMessageTime())));
        holder.contentView.setText(message.getContent());
        // Visibility is set both ways on every bind, because a recycled row may still show the
        // book block of an earlier message.
        boolean hasBook = !TextUtils.isEmpty(message.getBookName());
        holder.bookLayout.setVisibility(hasBook ? View.VISIBLE : View.GONE);
        if (hasBook) {
            holder.bookNameView.setText(message.getBookName());
            holder.bookAuthorView.setText(message.getBookAuthor());
            // Covers are loaded only for book rows; for other rows the cover view is hidden along
            // with its block.
            ImageLoader.getInstance().displayImage(message.getBookCover(), holder.coverView,
                    GlobalApp.getInstance().getDefaultCoverOptions());
        }
        // Each bind sets a new listener that replaces the one a recycled row had, and it closes
        // over this position's message. A tap therefore acts on the message the row currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = message.getMessageValues();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                if (value.startsWith("http")) {
                    Intent intent = new Intent(context, StartNewWebActivity.class);
                    intent.putExtra("url", value);
                    context.startActivity(intent);
                } else {
                    IntentLauncher.openBookDetail(context, value);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind is ever asked for.
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView contentView;
        final View bookLayout;
        final ImageView coverView;
        final TextView bookNameView;
        final TextView bookAuthorView;

        /**
         * The views are looked up once here and reused on every bind; the casts assume the layout
         * gives these ids the matching view types.
         */
        MessageHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.message_time);
            contentView = (TextView) itemView.findViewById(R.id.message_content);
            bookLayout = itemView.findViewById(R.id.message_book_layout);
            coverView = (ImageView) itemView.findViewById(R.id.message_book_cover);
            bookNameView = (TextView) itemView.findViewById(R.id.message_book_name);
            bookAuthorView = (TextView) itemView.findViewById(R.id.message_book_author);
        }
    }
}
