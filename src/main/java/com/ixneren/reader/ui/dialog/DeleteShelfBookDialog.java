/*
 * Confirms removing shelf books and offers a checkbox whose state is handed to the listener on
 * confirm. Every checkbox toggle and every button tap is reported through reportClick with its own
 * code. Cancelling by button or by back/outside tap calls the listener's onCancel.
 */
package com.ixneren.reader.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class DeleteShelfBookDialog extends BaseDialog implements View.OnClickListener {

    public static DeleteShelfBookDialog newInstance(DialogCallback listener) {
        DeleteShelfBookDialog dialog = new DeleteShelfBookDialog();
        // The listener is kept in a field, not in the arguments.
        dialog.setListener((listener));
        return dialog;
    }

    private CheckBox checkBox;

    @Override
    protected void initView(Bundle savedInstanceState) {
        checkBox = findView(R.id.ygz_common_bottom_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reported on every toggle, whether the box becomes checked or unchecked.
                reportClick("2001", "1-70", "");
            }
        });
        findView(R.id.ygz_common_bottom_cancel).setOnClickListener(this);
        ((Button) findView(R.id.ygz_common_bottom_sure)).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ygz_shelf_delete_book_dialog_layout;
    }

    private DialogCallback listener;

    private void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ygz_common_bottom_cancel:
                dismiss();
                reportClick("2001", "1-71", "");
                if (listener != null)
                    listener.onCancel();
                break;
            case R.id.ygz_common_bottom_sure:
                reportClick("2001", "1-72", "");
                // onToggle receives the checkbox state. With no listener or no checkbox, the
                // dialog dismisses without reporting a choice.
                if (listener != null && checkBox != null)
                    listener.onToggle(checkBox.isChecked());
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
