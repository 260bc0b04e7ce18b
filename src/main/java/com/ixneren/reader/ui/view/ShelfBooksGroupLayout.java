/*
 * Full-screen overlay holding a titled three-column grid of one group's books. It stays GONE until
 * showGroup fills the adapter and slides the panel up from below; hideGroup slides it down and
 * then hides the overlay. showing flips as soon as an animation starts, while animating stays true
 * until it ends, and the listener is told when each animation ends. notifyGroupChanged re-reads
 * the group by id from BookShelfManager's shelf items after the shelf has changed.
 */
package com.ixneren.reader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel over the bookshelf that shows the books of one shelf group. It slides up from the bottom;
 * a tap outside the panel closes it. Taps on its books go to the host FrameActivity through
 * ShelfBookAdapter.
 */
public class ShelfBooksGroupLayout extends FrameLayout {
    private final View panel;
    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final ShelfBookAdapter adapter;
    /**
     * Kept until the hide animation ends, then set to null.
     */
    private ShelfBookGroup group;
    private boolean showing;
    private boolean animating;
    private ShelfGroupListener listener;

    public ShelfBooksGroupLayout(Context context) {
        this(context, null);
    }

    public ShelfBooksGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_shelf_group_layout, this, true);
        panel = findViewById(R.id.group_panel);
        titleView = (TextView) findViewById(R.id.group_title);
        recyclerView = (RecyclerView) findViewById(R.id.group_books);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new ShelfBookAdapter(context, new ArrayList<IBook>(), true);
        recyclerView.setAdapter(adapter);
        // A clickable panel takes taps itself, so only taps outside it reach the overlay's
        // listener that hides the group.
        panel.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGroup();
            }
        });
        setVisibility(GONE);
    }

    public void setShelfGroupLayoutListener(ShelfGroupListener listener) {
        this.listener = listener;
    }

    public void showGroup(ShelfBookGroup shelfGroup, boolean selectMode) {
        group = shelfGroup;
        titleView.setText(shelfGroup.getGroupName());
        adapter.setBooksInEditMode(booksOf(shelfGroup), selectMode);
        // The title and books are refreshed even when the group is already showing; only the
        // slide-in is skipped.
        recyclerView.scrollToPosition(0);
        if (showing) {
            return;
        }
        showing = true;
        animating = true;
        setVisibility(VISIBLE);
        // Starts below the screen: at the overlay's own height once it is laid out, else at the
        // screen height, since a view that was GONE may not have a height yet.
        panel.setTranslationY(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels);
        panel.animate().translationY(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onGroupShown();
                }
            }
        });
    }

    public void hideGroup() {
        if (!showing) {
            return;
        }
        showing = false;
        animating = true;
        // Slides down by the overlay's height; hiding only happens after it was shown, so it is
        // laid out by now.
        panel.animate().translationY(getHeight()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                setVisibility(GONE);
                // The group stays readable during the slide-out and is cleared only at its end.
                group = null;
                if (listener != null) {
                    listener.onGroupHidden();
                }
            }
        });
    }

    public boolean isGroupShowing() {
        return showing;
    }

    public boolean isAnimating() {
        return animating;
    }

    public ShelfBookGroup getShelfGroup() {
        return group;
    }

    public void setSelectMode(boolean selectMode) {
        adapter.setEditMode(selectMode);
    }

    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * The cell of a book shown in the group, or null when it is not laid out.
     */
    public View getItemView(IBook book) {
        int index = adapter.indexOfBook(book);
        // An index below 0 means the book is not in this group; a book whose cell is scrolled off
        // screen has no holder and also gives null.
        RecyclerView.ViewHolder holder = index < 0 ? null : recyclerView.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Reloads the shown group from the shelf; a group that no longer exists closes the panel.
     */
    public void notifyGroupChanged(boolean selectMode) {
        if (group == null) {
            return;
        }
        // Groups are matched by id and the fresh object replaces the stored one, so later reads
        // see the shelf's current books and name.
        for (IBook item : BookShelfManager.startThreadIfNeeded().getShelfItems()) {
            if (item instanceof ShelfBookGroup && group.getGroupId().equals(((ShelfBookGroup) item).getGroupId())) {
                group = (ShelfBookGroup) item;
                titleView.setText(group.getGroupName());
                adapter.setBooksInEditMode(booksOf(group), selectMode);
                return;
            }
        }
        // No shelf item has this group's id any more, for example after it was emptied or deleted,
        // so the panel closes.
        hideGroup();
    }

    private static List<IBook> booksOf(ShelfBookGroup shelfGroup) {
        List<IBook> books = new ArrayList<IBook>();
        // A group without a book list gives an empty list, and the adapter always gets a new list
        // rather than the group's own.
        if (shelfGroup.getBooks() != null) {
            books.addAll(shelfGroup.getBooks());
        }
        return books;
    }

    public interface ShelfGroupListener {
        void onGroupShown();

        void onSelectionChanged();

        void onGroupHidden();
    }
}
