package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's bottom tabs. Checking a tab, by a tap or by setCheckIndex, selects it and
 * reports it to the item click listener, which shows that tab's page.
 */
public class BottomMenuView extends LinearLayout {
    private final List<BottomItem> items = new ArrayList<BottomItem>();
    private final List<View> itemViews = new ArrayList<View>();
    private BottomItemClickListener clickListener;
    private int msgCount;

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBottomItem(List<BottomItem> bottomItems) {
        items.clear();
        items.addAll(bottomItems);
        refreshItems();
    }

    public void setBottomItemOnClickListener(BottomItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Rebuilds the tab views from the items, keeping the checked tab and the message count.
     */
    public void refreshItems() {
        int checked = -1;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).isSelected()) {
                checked = i;
            }
        }
        removeAllViews();
        itemViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            BottomItem item = items.get(i);
            View itemView = inflater.inflate(R.layout.ui_bottom_menu_item, this, false);
            ((ImageView) itemView.findViewById(R.id.bottom_item_icon)).setImageResource(item.iconRes);
            ((TextView) itemView.findViewById(R.id.bottom_item_title)).setText(item.titleRes);
            itemView.setSelected(i == checked);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(position);
                }
            });
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            itemViews.add(itemView);
        }
        setShowMsg(msgCount);
    }

    public void setCheckIndex(FragmentTabIndex tabIndex) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTabIndex() == tabIndex) {
                check(i);
                return;
            }
        }
    }

    private void check(int position) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == position);
        }
        if (clickListener != null) {
            clickListener.onItemClick(position, items.get(position));
        }
    }

    /**
     * Shows the unread message count on the bookshelf tab; 0 hides it.
     */
    public void setShowMsg(int count) {
        msgCount = count;
        for (int i = 0; i < items.size(); i++) {
            TextView badge = (TextView) itemViews.get(i).findViewById(R.id.bottom_item_badge);
            boolean show = count > 0 && items.get(i).getTabIndex() == FragmentTabIndex.BOOKSHELF;
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public static class BottomItem {
        private final FragmentTabIndex tabIndex;
        private final int titleRes;
        private final int iconRes;

        public BottomItem(FragmentTabIndex tabIndex, int titleRes, int iconRes) {
            this.tabIndex = tabIndex;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public FragmentTabIndex getTabIndex() {
            return tabIndex;
        }
    }

    /**
     * Tab sets by menu type name (the festival name the side menu receives); an unknown name
     * gets the default set.
     */
    public enum BottomMenu {
        DEFAULT("0", new BottomItem(FragmentTabIndex.BOOKSHELF, R.string.ui_tab_bookshelf, R.drawable.ui_tab_icon),
                new BottomItem(FragmentTabIndex.BOUTIQUE, R.string.ui_tab_boutique, R.drawable.ui_tab_icon),
                new BottomItem(FragmentTabIndex.BOOK_STACKS, R.string.ui_tab_book_stacks, R.drawable.ui_tab_icon),
                new BottomItem(FragmentTabIndex.MAKE_MONEY, R.string.ui_tab_make_money, R.drawable.ui_tab_icon));

        private final String typeName;
        private final List<BottomItem> items;

        BottomMenu(String typeName, BottomItem... items) {
            this.typeName = typeName;
            this.items = Arrays.asList(items);
        }

        public static BottomMenu getCurrentButtom(String typeName) {
            for (BottomMenu menu : values()) {
                if (TextUtils.equals(menu.typeName, typeName)) {
                    return menu;
                }
            }
            return DEFAULT;
        }

        public List<BottomItem> getButtomItem() {
            return items;
        }
    }

    public interface BottomItemClickListener {
        void onItemClick(int position, BottomItem item);
    }

    public interface BottomMenuSelectListener {
        void onMenuSelected(String typeName);
    }
}
