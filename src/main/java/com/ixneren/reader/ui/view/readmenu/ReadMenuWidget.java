package com.ixneren.reader.ui.view.readmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.common.CommentConstants;
import com.mianfeia.book.R;

/**
 * The reading menu: a top bar (back, title, search, chapter notes, more) and a bottom bar
 * (contents, night mode, font, settings, comments) over the page, and the panels they open.
 */
public class ReadMenuWidget implements View.OnClickListener, MenuCloseListener {
    /**
     * The menu with both bars.
     */
    public static final int MODE_NORMAL = 0;

    /**
     * An entry of a menu list.
     */
    public static class MenuItem {
        public final int type;
        public String title;
        public final int iconRes;
        public boolean selected;

        public MenuItem(int type, String title, int iconRes) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    private final Activity activity;
    private final View rootView;
    private final View topBar;
    private final View bottomBar;
    private final TextView titleView;
    private ReadMenuListener listener;
    private ShelfBook book;
    private ReadSettingPopup settingPopup;
    private ReadStylePopupWindow stylePopup;
    private ReadMoreMenuPopupWindow morePopup;

    public ReadMenuWidget(Activity activity, ViewGroup parent) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.read_menu_layout, parent, false);
        parent.addView(rootView);
        topBar = rootView.findViewById(R.id.read_menu_top);
        bottomBar = rootView.findViewById(R.id.read_menu_bottom);
        titleView = (TextView) rootView.findViewById(R.id.read_menu_title);
        for (int id : new int[]{R.id.read_menu_root, R.id.read_menu_back, R.id.read_menu_search, R.id.read_menu_note,
                R.id.read_menu_more, R.id.read_menu_chapters, R.id.read_menu_night, R.id.read_menu_style,
                R.id.read_menu_settings, R.id.read_menu_comment}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        rootView.setVisibility(View.GONE);
    }

    public void setReadMenuListener(ReadMenuListener listener) {
        this.listener = listener;
    }

    public void setBook(ShelfBook book) {
        this.book = book;
        titleView.setText(book != null ? book.getBookName() : "");
    }

    public void show(int mode) {
        refreshTheme();
        rootView.setVisibility(View.VISIBLE);
        rootView.bringToFront();
    }

    /**
     * Shows the menu, or hides it when it is not allowed.
     */
    public void show(boolean allowed) {
        if (allowed) {
            show(MODE_NORMAL);
        } else {
            dismiss((Runnable) null);
        }
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * True while the bars or one of the panels is on the screen.
     */
    public boolean isMenuVisible() {
        return isShowing() || (settingPopup != null && (settingPopup.isShowing() || settingPopup.isSleepPopupShowing()
                || settingPopup.isLineSpacingPopupShowing()))
                || (stylePopup != null && stylePopup.isShowing()) || (morePopup != null && morePopup.isShowing());
    }

    /**
     * Hides the bars and the panels, then runs the action.
     */
    public void dismiss(Runnable after) {
        rootView.setVisibility(View.GONE);
        if (settingPopup != null) {
            settingPopup.dismissSubPopups();
            settingPopup.dismiss();
        }
        if (stylePopup != null) {
            stylePopup.dismiss();
        }
        if (morePopup != null) {
            morePopup.dismiss();
        }
        if (after != null) {
            rootView.post(after);
        }
    }

    /**
     * Runs a menu action after the menu has closed.
     */
    public void runAction(Runnable action) {
        dismiss(action);
    }

    public void refreshTheme() {
        final int background = activity.getResources().getColor(ReadSettings.getInstance().isScreenOn()
                ? R.color.read_menu_bg_color : R.color.menu_item_bg_color_night);
        topBar.setBackgroundColor(background);
        bottomBar.setBackgroundColor(background);
        ((TextView) rootView.findViewById(R.id.read_menu_night)).setText(ReadSettings.getInstance().isScreenOn()
                ? R.string.txt_read_menu_night : R.string.txt_read_menu_day);
    }

    /**
     * Opens the settings panel in place of the bars.
     */
    public void showSettings() {
        rootView.setVisibility(View.GONE);
        if (settingPopup == null) {
            settingPopup = new ReadSettingPopup(activity, listener, this);
        }
        settingPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClose() {
        dismiss((Runnable) null);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.read_menu_root) {
            dismiss((Runnable) null);
        } else if (id == R.id.read_menu_back) {
            dismiss((Runnable) null);
            listener.onBackRequested();
        } else if (id == R.id.read_menu_search) {
            dismiss((Runnable) null);
            listener.onSearchRequested();
        } else if (id == R.id.read_menu_note) {
            dismiss((Runnable) null);
            listener.onChapterNoteRequested();
        } else if (id == R.id.read_menu_more) {
            if (morePopup == null) {
                morePopup = new ReadMoreMenuPopupWindow(activity, this, listener);
            }
            morePopup.setBook(book);
            morePopup.showAsDropDown(v, 0, 0);
        } else if (id == R.id.read_menu_chapters) {
            dismiss((Runnable) null);
            listener.onOpenChapterList();
        } else if (id == R.id.read_menu_night) {
            ReadSettings.getInstance().setScreenStatus(!ReadSettings.getInstance().isScreenOn());
            listener.applyColorTheme();
        } else if (id == R.id.read_menu_style) {
            rootView.setVisibility(View.GONE);
            if (stylePopup == null) {
                stylePopup = new ReadStylePopupWindow(activity, listener);
            }
            stylePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.read_menu_settings) {
            listener.onOpenSettings();
        } else if (id == R.id.read_menu_comment) {
            dismiss((Runnable) null);
            listener.onCommentRequested(CommentConstants.COMMENT_TYPE.CHAPTR_TYPE.value);
        }
    }

    public void release() {
        dismiss((Runnable) null);
        for (ReadMenuBasePopupWindow popup : new ReadMenuBasePopupWindow[]{settingPopup, stylePopup, morePopup}) {
            if (popup != null) {
                popup.release();
            }
        }
        settingPopup = null;
        stylePopup = null;
        morePopup = null;
    }
}
