package com.ixneren.reader.ui.dialog;

import android.os.Bundle;

import com.mianfeia.book.R;

/**
 * Asked on leaving a book that is not on the shelf: add it to the shelf or not.
 */
public class ReadAddBookDialog extends SampleConfirmDialog {

    public static ReadAddBookDialog newInstance(final AddBookListener listener) {
        return setup(new ReadAddBookDialog(), null, null, null, null, new ConfirmDialogListener() {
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
        }, true);
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        setTexts(0, getString(R.string.ui_add_book_message), R.string.ui_add_book_no, R.string.ui_add_book_yes);
    }

    public interface AddBookListener {
        void onConfirm();

        void onCancel();
    }
}
