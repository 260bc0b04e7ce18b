/*
 * A drop-down "more" menu for the reader that lists actions for the open book in a ListView.
 * setBook fills the list with items chosen by book type and day/night mode, then sizes the list to
 * the measured total height of its rows. Each show override marks the bookmark item from the
 * bookmarks on the current page and reapplies the theme before showing. A click dismisses the
 * popup, then hands the chosen action to the menu widget's runAction. The action may open book
 * details, toggle a bookmark, open a report page with the current chapter, or share through a
 * values bundle.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class ReadMoreMenuPopupWindow extends ReadMenuBasePopupWindow implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ShelfBook book;
    private ReadMenuListener callback;
    private ReadMenuWidget menuWidget;
    private LinearLayout container;
    private ReadMoreMenuAdapter adapter;

    /**
     * Item type codes stored in each MenuItem and switched on in onItemClick; they are not list
     * positions.
     */
    private static final int MENU_BOOK_MSG = 2;
    private static final int MENU_MARK = 3;
    private static final int MENU_REPORT=4;
    private static final int MENU_SHARE = 5;
    /**
     * Only assigned inside the report action, which is the only place that calls
     * getCurrentChapter, so the two must stay together.
     */
    private FBReaderApp readerApp;
    private ReadSettings readConfig = null;

    public ReadMoreMenuPopupWindow(Context context, ReadMenuWidget menuWidget, ReadMenuListener callback) {
        super(context);
        this.menuWidget = menuWidget;
        this.callback = callback;

        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rv3_read_more_width));
        readConfig = ReadSettings.getInstance();
        setContentView(LayoutInflater.from(context).inflate(R.layout.rv3_reader_setting_more_layout, null));
        listView = (ListView) findView(R.id.rv_read_setting_more_listview);
        container=(LinearLayout) findView(R.id.layout);
        adapter = new ReadMoreMenuAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        applyTheme();
    }

    private void applyTheme() {
        // isScreenOn() false means night: dark background and a dark 1px divider. True means the
        // light versions.
        if (!readConfig.isScreenOn()) {
            //夜间模式
            container.setBackgroundResource(R.drawable.bg_book_mark_list_night);
            listView.setDivider(new ColorDrawable(Color.parseColor("#FF353535")));
            listView.setDividerHeight(1);
        } else {
            //白天主题
            container.setBackgroundResource(R.drawable.bg_book_mark_list);
            listView.setDivider(new ColorDrawable(Color.parseColor("#FFE3E6E9")));
            listView.setDividerHeight(1);

        }

    }

    @Override
    protected void applyAnimationStyle() {
        super.setAnimationStyle(R.style.top_right_popwin_ani_style);
    }

    /**
     * Runs only from setBook. A plain-text book gets just the bookmark item. Any other book gets
     * share, bookmark, details and report, in that order. Night mode only changes the icons.
     */
    private void populateMenu() {
        List<ReadMenuWidget.MenuItem> items = new ArrayList<ReadMenuWidget.MenuItem>();
        if (book != null) {


            if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                if (!readConfig.isScreenOn()) {
                    //TXT书籍只能添加书签
                    items.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector_hight));

                }
                else {
                    //TXT书籍只能添加书签
                    items.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector));

                }
            }else{
                if (!readConfig.isScreenOn()) {

                    items.add(new ReadMenuWidget.MenuItem(MENU_SHARE, context.getString(R.string.txt_share), R.drawable.icon_share_read_night));
                    items.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector_hight));
                    items.add(new ReadMenuWidget.MenuItem(MENU_BOOK_MSG, context.getString(R.string.txt_book_msg), R.drawable.read_book_msg_hgith));
                    items.add(new ReadMenuWidget.MenuItem(MENU_REPORT, context.getString(R.string.txt_book_report), R.drawable.read_book_report_hight));

                } else {
                    items.add(new ReadMenuWidget.MenuItem(MENU_SHARE, context.getString(R.string.txt_share), R.drawable.icon_share_read));
                    items.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector));
                    items.add(new ReadMenuWidget.MenuItem(MENU_BOOK_MSG, context.getString(R.string.txt_book_msg), R.drawable.read_book_msg));
                    items.add(new ReadMenuWidget.MenuItem(MENU_REPORT, context.getString(R.string.txt_book_report), R.drawable.read_book_report));
                }
            }
        }

        adapter.replaceItems(items);

        // Each row is measured with an unspecified spec (0) so it reports its natural height. Four
        // rows of 48px with 1px dividers give 192 + 1 × 3 = 195. With no book the list is empty
        // and the height becomes 0 + 1 × (0 − 1) = −1, which is the value of MATCH_PARENT.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void setBook(ShelfBook book) {
        this.book = book;
        populateMenu();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The three show overrides share the same steps: mark the bookmark item from the current
        // page, so its title switches to delete when a bookmark exists, then reapply the theme
        // before showing.
        List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        // 检测之前有没有书签存在
        // 如果之前已经有了书签，则将选项修改成取消书签
        adapter.setMarkSelected(bookmarks != null && !bookmarks.isEmpty());
        applyTheme();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        // 检测之前有没有书签存在
        // 如果之前已经有了书签，则将选项修改成取消书签
        adapter.setMarkSelected(bookmarks != null && !bookmarks.isEmpty());
        applyTheme();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        // 检测之前有没有书签存在
        // 如果之前已经有了书签，则将选项修改成取消书签
        adapter.setMarkSelected(bookmarks != null && !bookmarks.isEmpty());
        applyTheme();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the action runs. Each action reads the book through
        // getBookId, so setBook must have been called with a non-null book first.
        dismiss();
        ReadMenuWidget.MenuItem item = adapter.getItem(position);
        switch (item.type) {
            case MENU_BOOK_MSG:
                menuWidget.runAction(new Runnable() {

                    @Override
                    public void run() {
                        LogService.getInstance().logEvent(book.getBookId(),
                                "2004", "4-156");
                        IntentLauncher.openBookDetailWithExtras(context, book.getBookId(),book.getBookName(),book.getAuthorName(),"reader");

                    }
                });
                break;
            case MENU_MARK:
                menuWidget.runAction(new Runnable() {

                    @Override
                    public void run() {
                        LogService.getInstance().logEvent(book.getBookId(),
                                "2004", "4-155");
                        callback.onMarkClicked();
                    }
                });
                break;
            case MENU_REPORT:
                menuWidget.runAction(new Runnable() {

                    @Override
                    public void run() {
                        LogService.getInstance().logEvent(book.getBookId(),
                                "2004", "4-157");
                        // readerApp has to be set before getCurrentChapter runs, since that method
                        // returns null while it is unset.
                        readerApp = (FBReaderApp) FBReaderApp.Instance();
                        Chapter chapter = getCurrentChapter();
                        // With no reading chapter, the chapterId parameter is sent empty instead
                        // of the report being skipped.
                        String chapterID = "";
                        if (chapter != null) {
                            chapterID = chapter.getId();
                        }
                        String url = UrlManager.getReportUrl() + "&bookId=" + book.getBookId() + "&chapterId=" + chapterID;

                        Intent intent = new Intent(context, StartNewWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("web_refresh_flag", 111);
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case MENU_SHARE:
                menuWidget.runAction(new Runnable() {
                    @Override
                    public void run() {
                        //发送分享
                        LogService.getInstance().logEvent(book.getBookId(),
                                "2004", "4-154");
                        callback.shareContent(buildShareValues());
                    }
                });
                break;
        }
    }
    /**
     * Returns the reading chapter only when the model's book is one of the two plain-text types
     * and has a reader. Every other case returns null, including when readerApp has not been set
     * yet.
     */
    public Chapter getCurrentChapter() {
        if (readerApp == null || readerApp.Model == null || readerApp.Model.Book == null)
            return null;
        if (readerApp.Model.Book instanceof M17kPlainTxtBook) {
            M17kPlainTxtBook bookC = (M17kPlainTxtBook) readerApp.Model.Book;
            if (bookC.getReader() != null) {
                return bookC.getReader().getReadingChapter();
            } else {
                return null;
            }
        } else if (readerApp.Model.Book instanceof MTxtBook) {
            MTxtBook bookC = (MTxtBook) readerApp.Model.Book;
            if (bookC.getReader() != null) {
                return bookC.getReader().getReadingChapter();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    @Override
    public void release() {
        super.release();
        callback = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    /**
     * Returns null when no book is set. Otherwise the keys below are what shareContent receives.
     */
    private ContentValues buildShareValues() {

        if(book!= null) {
            ContentValues values = new ContentValues();
            // The title is wrapped in Chinese title brackets and the description is fixed text.
            // When the cover address lacks "http", the content URL falls back to a fixed icon
            // address.
            values.put("share_title", "《" + book.getBookName() + "》");
            values.put("share_desc", "这是一本好书，很值得你读一读！");
            values.put("share_contenturl", book.getBookImg());
            if (!book.getBookImg().contains("http")) {
                values.put("share_contenturl", "http://static.example/static/images/ico.png");
            }
            values.put("share_targeturl", UrlManager.getShareLandingUrl(book.getBookId()));
            values.put("share_bookId", book.getBookId());
            values.put("share_bookName", book.getBookName());
            values.put("share_bookAuthor", book.getAuthorName());
            // The share is also posted as a user action with the activity's source fields. If the
            // context is not a ReadActivity, the cast throws; the catch logs it and the values are
            // still returned.
            try {
                String fromPage = "";
                String fromSource = "";
                String fromChannel = "";
                ReadActivity context = (ReadActivity) this.context;
                if (context != null) {
                    fromPage = context.getFromPage();
                    fromSource = context.getFromSource();
                    fromChannel = context.getFromChannel();
                }
                UserActionPostUtils.getInstance()
                        .postActionDetailed("share", book.getBookId(),
                                fromPage, fromSource, fromChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return values;
        }

        return null;
    }


    class ReadMoreMenuAdapter extends BaseListAdapter<ReadMenuWidget.MenuItem> {

        public ReadMoreMenuAdapter(Context context) {
            super(context);
        }

        /**
         * Marks the bookmark entry. The title switches to the delete text only when selected is
         * true; a false call restores the plain bookmark title.
         */
        public void setMarkSelected(boolean selected) {
            for (ReadMenuWidget.MenuItem item : items) {

                if (item.type == MENU_MARK) {
                    item.selected = selected;
                    item.title = context.getString(selected ? R.string.txt_delete_mark : R.string.txt_mark);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the lookups below run on every call either
            // way.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rv3_reader_setting_more_layout, null);
            }

            ReadMenuWidget.MenuItem item = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_rv3_more_icon);
            icon.setImageResource(item.iconRes);
            TextView itemTitle = (TextView) convertView.findViewById(R.id.item_rv3_more_title);
            itemTitle.setText(item.title);
            // Night titles use a resource colour and day titles a fixed grey.
            if (!readConfig.isScreenOn()) {
                    itemTitle.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            } else {
                    itemTitle.setTextColor(Color.parseColor("#FF5C6773"));
            }

            // Selected state is set both ways so a reused row does not keep the highlight from
            // another item. The icon and title selectors use it to show the bookmark as already
            // set.
            if (item.selected) {
                icon.setSelected(true);
                itemTitle.setSelected(true);
            }
            else {

                    icon.setSelected(false);
                    itemTitle.setSelected(false);

            }
            return convertView;
        }
    }
}
