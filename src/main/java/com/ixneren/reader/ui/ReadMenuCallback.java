/*
 * Handles events raised by the reading menu widget and forwards each one either to the owning
 * ReadActivity or to the FBReaderApp singleton. The constructor registers this object as the
 * widget's listener. release drops both references, and several callbacks check for null before
 * using them. Reader-side actions fetch FBReaderApp.Instance() on every call and do nothing when
 * it or its view widget is null; otherwise they change the reader and then reset and repaint the
 * view. Comment requests check for a chapter, the network, a logged-in user and phone binding
 * before opening the comment screen.
 */
package com.ixneren.reader.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.readmenu.ReadMenuListener;
import com.ixneren.reader.ui.view.readmenu.ReadMenuWidget;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.zlibrary.core.util.ZLColor;

public class ReadMenuCallback implements ReadMenuListener {

    private ReadActivity activity;
    private ReadMenuWidget menuWidget;

    private boolean isBusy = false;
    private long lastActionTime = 0l;
    private boolean keepScreenOn = true;

    public ReadMenuCallback(ReadActivity activity, ReadMenuWidget menuWidget) {
        this.activity = activity;
        this.menuWidget = menuWidget;
        this.menuWidget.setReadMenuListener(this);
    }

    public void release() {
        activity = null;
        menuWidget = null;
    }

    public void showReadMenu() {
        if (menuWidget.isShowing()) {
            return;
        }
        // The activity prepares first and then supplies the mode the widget is shown in.
        activity.prepareShowMenu();
        menuWidget.show(activity.getMenuShowMode());
    }

    public void hideReadMenu() {
        // Passing a null runnable means nothing runs after the menu is dismissed.
        menuWidget.dismiss((Runnable) null);
    }

    @Override
    public void onOpenChapterList() {
        activity.openChapterList();
    }

    public boolean isMenuVisible() {
        // Uses isMenuVisible, which is a different check from the isShowing used in showReadMenu.
        if (menuWidget.isMenuVisible()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onOpenBookmarks() {
        activity.openBookmarks();
    }

    @Override
    public void onChapterNoteRequested() {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        // A chapter note needs the shelf record, so nothing happens for a book that has none.
        if (fbReader != null && fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model.Book.File != null
                && fbReader.Model.Book.File.getShelfBook() != null
                ) {
            ShelfBook shelfBook = fbReader.Model.Book.File.getShelfBook();
            // Only these two book classes supply the reading chapter; for any other book type the
            // request is ignored.
            if (fbReader.Model.Book instanceof M17kPlainTxtBook) {
                M17kPlainTxtBook book = (M17kPlainTxtBook) fbReader.Model.Book;
                if (book != null) {
                    MTxtNovelReader reader = book.getReader();
                    if (reader != null) {
                        final Chapter readingChapter = reader.getReadingChapter();
                        activity.openChapterNote(shelfBook, readingChapter);
                    }
                }
            } else if (fbReader.Model.Book instanceof MTxtBook) {
                MTxtBook book = (MTxtBook) fbReader.Model.Book;
                final Chapter readingChapter = book.getReader().getReadingChapter();
                activity.openChapterNote(shelfBook, readingChapter);
            }
        }
    }

    @Override
    public void onSearchRequested() {
        activity.openSearch();
    }

    @Override
    public void onOpenSettings() {
        activity.openSettings();
    }

    @Override
    public void applyColorTheme() {
        ReadSettings readSettings = ReadSettings.getInstance();
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader != null) {
            Object b = readSettings.getWallpaperBackground();
            // The setting holds either a solid ZLColor or a wallpaper name. Setting one clears the
            // other ("" for the wallpaper, null for the background), so only one source stays
            // active.
            if (b instanceof ZLColor) {
                fbReader.getColorProfile().WallpaperOption.setValue("");
                fbReader.getColorProfile().BackgroundOption.setValue((ZLColor) b);
            } else {
                fbReader.getColorProfile().BackgroundOption.setValue(null);
                // In the wallpaper case the footer colors are reset as well.
                fbReader.getColorProfile().WallpaperOption.setValue((String) b);
                ((FBView) fbReader.getCurrentView()).getFooterArea().resetColor();
            }
            // The text color is applied in both cases.
            fbReader.getColorProfile().RegularTextOption.setValue(readSettings.getWallpaperColor());
            if (null != fbReader.getViewWidget()) {
                // The same reset-then-repaint pair used by refreshView and onMarkClicked.
                fbReader.getViewWidget().reset();
                fbReader.getViewWidget().repaint();
            }
        }
        if (null != menuWidget) {
            menuWidget.refreshTheme();
        }
        if (null != activity) {
            // The menu and the activity are updated even when no FBReaderApp exists.
            activity.onThemeChanged();
        }
    }

    @Override
    public void clearTextCache() {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (null != fbReader) {
            // Clears the caches and repaints without a reset, while refreshView resets without
            // clearing caches.
            fbReader.clearTextCaches();
            if (null != fbReader.getViewWidget()) {
                fbReader.getViewWidget().repaint();
            }
        }
    }

    @Override
    public void refreshView() {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (null != fbReader) {
            if (null != fbReader.getViewWidget()) {
                fbReader.getViewWidget().reset();
                fbReader.getViewWidget().repaint();
            }
        }
    }

    @Override
    public void setVolumeKeyPaging(boolean isOn) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (null != fbReader) {
            if (isOn) {
                // Binds the volume keys to the named scroll actions. Turning paging off rebinds
                // both keys to "none" instead of removing the bindings.
                fbReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                fbReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
            } else {
                fbReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "none");
                fbReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "none");
            }
        }
    }

    @Override
    public void onCommentRequested(int type) {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader != null) {
            ShelfBook shelfBook = null;
            if (fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model.Book.File != null
                    && fbReader.Model.Book.File.getShelfBook() != null) {
                shelfBook = fbReader.Model.Book.File.getShelfBook();
            }

            // Comments need a chapter-based book. shelfBook may still be null here, which only
            // changes which intent is built.
            if (fbReader.Model == null || !(fbReader.Model.Book instanceof IChapterReadBook)) {
                return;
            }
            BasicChapterReader reader = ((IChapterReadBook) fbReader.Model.Book).getReader();
            if (reader != null) {
                Chapter readingChapter = reader.getReadingChapter();
                if (readingChapter != null && null != activity && !activity.isFinishing() && activity.getZLWidget() != null) {

                    // -1 is sent unless getReadMode returns 257, in which case the activity's free
                    // status is passed on.
                    int isFree = -1;
                    if (257 == activity.getReadMode()) {
                        isFree = activity.getFreeStatus();
                    }
                    // Offline shows a network toast, a missing user gets a login prompt, and an
                    // account without a bound phone gets the binding dialog instead of the comment
                    // screen.
                    if (DeviceInfo2.isOnline()) {
                        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                        if (null == accountData) {
                            ToastUtils.showLong("请先登录！");
                            return;
                        }
                        if (!accountData.isBind()) {
                            BindMobileNumber.newInstance(readingChapter.getBookId()).show(activity);
                        } else {
                            String period = "";
                            // The period string encodes the target: chapter type gives
                            // "chapter_<bookId>_<chapterId>" (book 12, chapter 34 gives
                            // "chapter_12_34"), book type gives "book_12", and any other type
                            // gives "chapter_".
                            if (CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value == type) {
                                period = "chapter_" + readingChapter.getBookId() + "_" + readingChapter.getId();
                            } else if (CommentConstants.COMMENT_TYPE.BOOK_TYPE.value == type) {
                                period = "book_" + readingChapter.getBookId();
                            } else {
                                period = "chapter_";
                            }
                            // The part count picks the screen: "chapter_12_34" splits into 3 parts
                            // (chapter comments) and "book_12" into 2 (book comments, hot sort).
                            // "chapter_" splits into 1 part because String.split drops trailing
                            // empty strings, so it reaches the error toast.
                            if (3 == period.split("_").length) {
                                if (null != shelfBook) {
                                    // With a shelf record the book name and author are passed too;
                                    // every variant passes "reader_panel" as its last argument.
                                    activity.startActivity(PostChapterCommentActivity.newIntent(activity, readingChapter.getBookId(), readingChapter.getId(), isFree, period, shelfBook.getBookName(), shelfBook.getAuthorName(), "reader_panel"));
                                } else {
                                    activity.startActivity(PostChapterCommentActivity.newIntent(activity, readingChapter.getBookId(), readingChapter.getId(), isFree, period, "reader_panel"));
                                }
                                activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                            } else if (2 == period.split("_").length) {
                                if (null != shelfBook) {
                                    activity.startActivity(PostChapterCommentActivity.newIntent(activity, readingChapter.getBookId(), isFree, CommentConstants.COMMENT_TYPE.BOOK_TYPE.value, CommentConstants.SORT_TYPE.HOT_TYPE.value, CommentConstants.FUN_TYPE.HOT_TYPE.value, period, shelfBook.getBookName(), shelfBook.getAuthorName(), "reader_panel"));
                                } else {
                                    activity.startActivity(PostChapterCommentActivity.newIntent(activity, readingChapter.getBookId(), isFree, CommentConstants.COMMENT_TYPE.BOOK_TYPE.value, CommentConstants.SORT_TYPE.HOT_TYPE.value, CommentConstants.FUN_TYPE.HOT_TYPE.value, period, "reader_panel"));
                                }
                                activity.overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                            } else {
                                ToastUtils.showLong("参数错误");
                            }
                        }
                    } else {
                        ToastUtils.showLong(R.string.txt_network_exception);
                    }
                }
            }
        }
    }

    @Override
    public void onBackRequested() {
        if (null != activity) {
            activity.goBack();
        }
    }

    @Override
    public void shareContent(ContentValues values) {
        if (null != activity) {
            Intent intent = new Intent(new Intent(activity, SocialShareActivity.class));
            intent.putExtra("share", "bookRead");
            intent.putExtra("content_value", values);
            // When ReadSettings.isScreenOn returns false, fixed background and text colors are
            // added to the share intent.
            if (!ReadSettings.getInstance().isScreenOn()) {
                intent.putExtra("background_color", "#FF18191A");
                intent.putExtra("text_color", "#FF999999");
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    @Override
    public void onMarkClicked() {
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (null != fbReader) {
            // toggleBookmark returns true when a bookmark was added, which picks the toast text.
            ToastUtils.showLong(fbReader.BookTextView.toggleBookmark() ? R.string.txt_bookmark_added : R.string.txt_bookmark_removed);
            if (null != fbReader.getViewWidget()) {
                fbReader.getViewWidget().reset();
                fbReader.getViewWidget().repaint();
            }
        }
    }

    public void setMenuAllowed(boolean isAllowed) {
        if (null != menuWidget) {
            // Uses the widget's boolean show overload, not the mode-based show called in
            // showReadMenu.
            menuWidget.show(isAllowed);
        }
    }
}
