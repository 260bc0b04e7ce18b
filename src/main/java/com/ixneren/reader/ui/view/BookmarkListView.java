/*
 * Lists the bookmarks saved for one shelf book, opens the reader at a bookmark on tap and deletes
 * a bookmark on long press after confirmation. setData stores the book and starts
 * LoadBookmarksTask. In the background the task builds a ZLFile from the book type, resolves its
 * ReadBook record and reads its bookmarks from SQLiteBooksDatabase; back on the UI thread it
 * appends them to the bookmarks list that BookmarkAdapter renders. Inside ReadActivity a tap
 * reopens the file in the running FBReaderApp; elsewhere it starts ReadActivity with a serialized
 * ReadIntent. Day or night colors come from ReadSettings.isScreenOn at setup and again on every
 * row bind.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.readerapi.entity.ReadIntent;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;

public class BookmarkListView extends RelativeLayout {
    BookmarkAdapter adapter;
    private ListView listView;
    private View topLine;

    private ShelfBook shelfBook;
    /**
     * Backing list for the adapter; filled only in onPostExecute, edited by deletion and cleared
     * on detach.
     */
    List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    private ReadSettings settingsManager = null;

    public BookmarkListView(Activity context) {
        super(context);
        settingsManager = ReadSettings.getInstance();
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_content_view, this);
        initView();
    }

    /**
     * The VolumeAndMarkView argument is not used, so this behaves like the one-argument
     * constructor.
     */
    public BookmarkListView(Activity context, VolumeAndMarkView catalogAndMarkView) {
        super(context);
        settingsManager = ReadSettings.getInstance();
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_content_view, this);
        initView();
    }

    /**
     * Each call starts a new task whose results are appended to the current list rather than
     * replacing it; the string passed to execute is not read.
     */
    public void setData(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
        LoadBookmarksTask task = new LoadBookmarksTask();
        task.execute("");
    }

    /**
     * Builds a ReadIntent that starts at the bookmark position, stores it under the
     * "ChapterIntent" key and sets NEW_TASK and CLEAR_TOP so an existing ReadActivity is reused at
     * the top of its task.
     */
    private Intent createReadIntent(String strChapterId, Bookmark b) {
        ReadIntent intent = new ReadIntent();
        intent.setStartPosition(b);
        intent.setChapterId(strChapterId);
        intent.setSourceType(SOURCE_TYPE.ST_BOOKDIRECTORY);

        Bundle bundle = new Bundle();
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (shelfBook != null) {
            intent.setShelfBook(shelfBook);
            // For plain txt books the source type becomes a local txt file and the chapter id is
            // taken from the bookmark tag.
            if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                intent.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT);
                intent.setChapterId(b.getTag());
            }
        }
        bundle.putSerializable("ChapterIntent", intent);
        i.putExtras(bundle);
        return i;
    }

    private void initView() {

        topLine = findViewById(R.id.chaptercontent_top_line);
        listView = (ListView) findViewById(R.id.chaptercontent_chapterlist);

        adapter = new BookmarkAdapter();
        listView.setAdapter(adapter);
        EmptyView view = (EmptyView) findViewById(R.id.ll_empty_view);
        // ListView shows this view whenever the adapter count is 0; the text says there are no
        // bookmarks and that pulling down while reading adds one.
        view.setEmptyInfo(EmptyView.EmptyViewType.NO_DATA, -1, "暂无书签\n阅读时下拉页面可以添加书签", "");
        listView.setEmptyView(view);

        // isScreenOn true selects the day palette, false the night one.
        if (settingsManager.isScreenOn()) {
            setBackgroundResource(R.color.color_FFF4F6F9);
            topLine.setBackgroundColor(getResources().getColor(R.color.divider_top));
        } else {
            setBackgroundResource(R.color.menu_item_bg_color_night);
            topLine.setBackgroundColor(Color.parseColor("#FF353535"));
        }
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //此处是你点击条目后的触发事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Needs shelfBook set by setData, since onDetachedFromWindow resets it to null.
                Chapter chapter = new Chapter();
                chapter.setBookId(shelfBook.getBookId());
                Bookmark bookmark = adapter.getBookmark(position);
                chapter.setId(bookmark.getTag());
                chapter.setName(bookmark.getBookTitle());
                Context context = getContext();
                // When hosted by the reader, the file is reopened in place and the menu closed
                // instead of starting a new activity.
                if (context instanceof ReadActivity) {
                    Intent intent = createReadIntent(chapter.getId(), bookmark);
                    ReadActivity readActivity = (ReadActivity) context;
                    ZLFile f = ((ReadActivity) context).fileFromIntent(intent);
                    if (f != null) {
                        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
                        if (fbReader != null) {
                            // Clearing Model before openFile makes the reader load the file again
                            // instead of keeping the current model.
                            fbReader.Model = null;
                            fbReader.openFile(f, null);
                            if (fbReader.getViewWidget() != null) {
                                fbReader.getViewWidget().repaint();
                            }
                        }

                    }
                    readActivity.closeMenu();
                } else {
                    // Outside the reader, ReadActivity is started and the hosting activity
                    // finished so back does not return to this list.
                    Intent intent = createReadIntent(chapter.getId(), bookmark);
                    intent.setClass(context, ReadActivity.class);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });


    }

    /**
     * The position captured at long press is looked up again on confirm; if the list shrank so it
     * is out of range, getBookmark returns null and nothing is deleted.
     */
    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_open, null);
        dialog.setContentView(dialogView);
        TextView tvTitle1 = (TextView) dialogView.findViewById(R.id.tv_open_info1);
        TextView tvTitle2 = (TextView) dialogView.findViewById(R.id.tv_open_info2);
        tvTitle1.setText("请确认删除书签");
        tvTitle2.setVisibility(View.GONE);
        LinearLayout btnYes = (LinearLayout) dialogView.findViewById(R.id.btn_yes);
        LinearLayout btnNo = (LinearLayout) dialogView.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bookmark bookmark = adapter.getBookmark(position);
                if (null != bookmark) {
                    List<Bookmark> bookmarks = null;
                    FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
                    // The bookmark is also removed from the open model's list when a model is
                    // loaded, so the reader stops showing it without reloading.
                    if (fbReader != null && fbReader.Model != null) {
                        bookmarks = fbReader.Model.getAllBookmarks();
                    }
                    if (null != bookmarks) {
                        bookmarks.remove(bookmark);
                    }
                    // The database row is deleted whether or not a model is open.
                    SQLiteBooksDatabase.Instance().deleteBookmark(bookmark);
                    if (null != BookmarkListView.this.bookmarks && !BookmarkListView.this.bookmarks.isEmpty()) {
                        BookmarkListView.this.bookmarks.remove(bookmark);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The size is set after show, at screen width divided by 1.3 and a fifth of the height; a
        // 1080×1920 screen gives 830×384.
        params.width = (int) (GlobalApp.getInstance().getScreenWidth() / 1.3);
        params.height = GlobalApp.getInstance().getScreenHeight() / 5;
        dialog.getWindow().setAttributes(params);
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels with the display density and truncates, so 8 dp at density 2.0
        // gives 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the book and empties the list on detach; the adapter is not notified here.
        super.onDetachedFromWindow();
        this.shelfBook = null;
        if (bookmarks != null) {
            bookmarks.clear();
        }
    }

    /**
     * Reads rows straight from the outer bookmarks list, so changes to that list show after
     * notifyDataSetChanged.
     */
    private class BookmarkAdapter extends com.baoyz.swipemenulistview.BaseSwipListAdapter {

        @Override
        public Object getItem(int position) {
            return getBookmark(position);
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }

        public Bookmark getBookmark(int position) {
            if (position < 0 || position >= bookmarks.size()) {
                return null;
            }
            return bookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Padding-top of the first inflated row, read once while it is still 0, so only position 0
         * keeps it and recycled rows elsewhere get 0.
         */
        private int topPadding;
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.book_mark_list_item, null);
                view.setTag(new BookmarkViewHolder(view));

                if(topPadding == 0){ // cache top padding
                    topPadding = view.getPaddingTop();
                }
            }
            ((BookmarkViewHolder) view.getTag()).bind(getBookmark(position));

            // Position 0 keeps the cached top padding, so with 12 px only the first row is offset
            // by 12 and all other rows by 0.
            view.setPadding(view.getPaddingLeft(), position == 0? topPadding: 0, view.getPaddingRight(), view.getPaddingBottom());
            return view;
        }

        class BookmarkViewHolder{
            TextView contentView;
            TextView chapterTitleView;
            TextView dateView;
            LinearLayout layoutView;
            ImageView markIcon;
            View dividerView;

            BookmarkViewHolder(View view){
                contentView = (TextView) view.findViewById(R.id.mark_content);
                chapterTitleView= (TextView) view.findViewById(R.id.mark_chapter_title);
                dateView= (TextView) view.findViewById(R.id.mark_date);
                layoutView = (LinearLayout) view.findViewById(R.id.layout);
                markIcon = (ImageView) view.findViewById(R.id.iv_mark);
                dividerView = view.findViewById(R.id.line);
            }
            void bind(Bookmark bookmark){
                // Trims the text and collapses runs of two or more whitespace characters into one
                // space before adding an ellipsis, so "  a   b " shows as "a b…".
                String text = bookmark.getText().trim().replaceAll("\\s{2,}", " ");
                contentView.setText(text + "…");

                chapterTitleView.setText(bookmark.getBookTitle());
                // Formats the bookmark's timestamp in milliseconds with DateUtils2, passing null
                // as the second argument.
                String markDate = DateUtils2.formatTime(bookmark.getTime().getTime(), null);
                dateView.setText(markDate);

                // Colors are set on every bind, so a recycled row always follows the current day
                // or night setting.
                if (settingsManager.isScreenOn()) {
                    chapterTitleView.setTextColor(getResources().getColor(R.color.black_main));
                    dateView.setTextColor(getResources().getColor(R.color.black_main));
                    contentView.setTextColor(getResources().getColor(R.color.black_main));
                    layoutView.setBackgroundResource(R.drawable.bg_book_mark_list);
                    dividerView.setBackgroundColor(getResources().getColor(R.color.common_divider));
                    markIcon.setImageResource(R.drawable.icon_book_mark);
                } else {
                    chapterTitleView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    dateView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    contentView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    layoutView.setBackgroundResource(R.drawable.bg_book_mark_list_night);
                    markIcon.setImageResource(R.drawable.icon_book_mark_night);
                    dividerView.setBackgroundColor(Color.parseColor("#FF353535"));
                }
            }
        }
    }


    /**
     * Loads bookmarks off the UI thread and merges them into the shared list only in
     * onPostExecute.
     */
    private class LoadBookmarksTask extends AsyncTask<String, Void, Boolean> {
        private LoadingDialog dialog = null;
        /**
         * Collected in the background and copied into the shared list on the UI thread, so the
         * adapter's list is not changed from a worker thread.
         */
        private List<Bookmark> loadedBookmarks = new ArrayList<Bookmark>();

        @Override
        protected Boolean doInBackground(String... params) {
            // Returns false with no shelf book, which clears the list; a book with no ReadBook
            // record returns true and adds nothing.
            if (shelfBook != null) {
                ZLFile curFile = null;
                // Only IxneRen and Txt book types build a file; other types leave curFile null.
                if (shelfBook.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                    curFile = new ZL17KPlainTxtFile(shelfBook.getBookId(), shelfBook.getBookName(), null);
                } else if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                    curFile = new ZLTxtFile(shelfBook.getBookId(), shelfBook.getBookName(), null);
                }

                ReadBook book = ReadBook.getByFile(curFile);
                if (book == null) {
                    return true;
                }
                long bookId = book.getId();
                loadedBookmarks.addAll(SQLiteBooksDatabase.Instance().loadBookmarks(bookId, true));
                return true;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = BookmarkListView.this.getContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    // The loading dialog is created only when the hosting activity is not
                    // finishing.
                    dialog = LoadingDialog.newInstance("正在加载书签…");
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissal errors are caught so the list update below still runs.
            try {
                Context context = BookmarkListView.this.getContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // True appends the loaded bookmarks to whatever is already listed; false empties the
            // list.
            if (result) {
                if (bookmarks == null) {
                    return;
                }
                bookmarks.addAll(loadedBookmarks);
                adapter.notifyDataSetChanged();
            } else {
                bookmarks.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }


}
