package com.ixneren.reader.ui.dialog;

import android.os.Bundle;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.mianfeia.book.R;

/**
 * Tells the user that the file of a local book on the shelf can no longer be found.
 */
public class InvalidDialog extends SampleConfirmDialog {

    public static InvalidDialog newInstance(ShelfBook book) {
        InvalidDialog dialog = setup(new InvalidDialog(), null, null, null, null, null, true);
        dialog.getArguments().putString("bookName", book.getBookName());
        return dialog;
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        setTexts(0, getString(R.string.ui_invalid_book_message, arguments.getString("bookName")), 0, R.string.ui_ok);
    }
}
