/*
 * A popup with two items, sized to its content's measured width; call refreshItems before showing
 * it so the manage item matches the shelf, and every click closes the popup before acting.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ImportLocalBookActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.mianfeia.book.R;

/**
 * The bookshelf's "more" menu: import local books, and sort out the shelf (select mode), which
 * is offered only while the shelf holds books.
 */
public class ShelfFloatMenuWidget extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final View manageItem;

    public ShelfFloatMenuWidget(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.ui_shelf_float_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // Transparent background, together with outside touch, so a tap outside the popup closes
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.float_menu_import).setOnClickListener(this);
        manageItem = getContentView().findViewById(R.id.float_menu_manage);
        manageItem.setOnClickListener(this);
        // Measured once with no limits, so the popup is as wide as its content needs.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(getContentView().getMeasuredWidth());
    }

    public void refreshItems() {
        boolean hasBooks = !BookShelfManager.startThreadIfNeeded().getShelfItems().isEmpty();
        manageItem.setVisibility(hasBooks ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The manage item only works in FrameActivity; in any other activity the click just closes
        // the menu.
        if (v.getId() == R.id.float_menu_import) {
            activity.startActivity(ImportLocalBookActivity.newIntent(activity));
        } else if (v.getId() == R.id.float_menu_manage && activity instanceof FrameActivity) {
            ((FrameActivity) activity).startSelectOperate();
        }
    }
}
