/*
 * Builds a confirm dialog whose callbacks forward to an AddBookListener and whose cover address is
 * carried in the arguments. initView sets the fixed texts and then shows the cover view only when
 * an address is present.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.mianfeia.book.R;

/**
 * Asked on leaving a book that is not on the shelf: add it to the shelf or not, with the book's cover.
 */
public class ReadAddBookDialog extends SampleConfirmDialog {

    public static ReadAddBookDialog newInstance(final AddBookListener listener, String coverUrl, boolean cancelable) {
        // The wrapper checks for null, so a null listener still gives a working dialog whose
        // buttons only close it. cancelable is passed through to setup.
        ReadAddBookDialog dialog = setup(new ReadAddBookDialog(), null, null, null, null, new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }, cancelable);
        dialog.getArguments().putString("cover", coverUrl);
        return dialog;
    }

    @Override
    protected void initView(Bundle arguments) {
        // super.initView runs first to bind the button listeners and set the width. setTexts then
        // overwrites the argument texts, which are all null here.
        super.initView(arguments);
        setTexts(0, getString(R.string.ui_add_book_message), R.string.ui_add_book_no, R.string.ui_add_book_yes);
        String cover = arguments.getString("cover");
        // With no address, the cover view is left as the layout defines it.
        if (!TextUtils.isEmpty(cover)) {
            ImageView coverView = findView(R.id.confirm_cover);
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(cover, coverView, GlobalApp.getInstance().getDefaultCoverOptions());
        }
    }

    public interface AddBookListener {
        void onConfirm();

        void onCancel();
    }
}
