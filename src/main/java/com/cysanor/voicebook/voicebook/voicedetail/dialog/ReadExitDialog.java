/*
 * Shows a centered confirm or cancel dialog whose two buttons close it and then forward the choice
 * to an IBookAction supplied by the caller. The caller builds it with newInstance and attaches the
 * action through the chainable setBookAction. initArguments looks up the views and wires the
 * buttons to onClick. onStart sizes and places the window each time the dialog starts, and
 * onDestroy drops the action reference.
 */
package com.cysanor.voicebook.voicebook.voicedetail.dialog;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.dialog.BaseDialog;

public class ReadExitDialog extends BaseDialog implements View.OnClickListener {

    View dialogLayout;

    View horizontalLine;

    View buttonLine;

    TextView msgView;

    TextView titleView;

    Button confirmButton;

    Button cancelButton;

    private IBookAction bookAction;

    /**
     * Returns this so the setter can be chained after newInstance. With a null action, every
     * button click only dismisses.
     */
    public ReadExitDialog  setBookAction(IBookAction bookAction) {
        this.bookAction = bookAction;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both paths dismiss first, so the callback runs while the dialog is already closing.
        // Without an action, a click does nothing beyond closing.
        if (bookAction == null){
            dismiss();
            return;
        }
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_dlg_confirm) {
            bookAction.onConfirm();
        } else if (id == R.id.btn_dlg_cancel) {
            bookAction.onCancel(); //取消
        }
    }

    /**
     * Build through this factory rather than the constructor: it sets the centered flag that
     * onStart reads and blocks cancelling by an outside touch.
     */
    public static ReadExitDialog newInstance(){
        ReadExitDialog readExitDialog = new ReadExitDialog();
        readExitDialog.isCentered = true;
        readExitDialog.canceledOnTouchOutside = false;
        return readExitDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.read_exit_dialog_layout;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds any ButterKnife-annotated members against the inflated view. The fields here carry
        // no annotations and are assigned by hand in initArguments.
        ButterKnife.bind(this, retView);
        return retView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A finishing activity can still start the dialog, so it is dismissed at once instead of
        // styling a window that is about to go away.
        if (getActivity() != null && getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Width becomes seven tenths of getPageCode() in integer math, so 1080 gives 756. The
            // window's current height is kept.
            window.setLayout(CommonApp.getInstance().getPageCode() * 7 / 10, window.getAttributes().height);
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(R.style.rv3_common_dialog_style);
            if (isCentered) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Recolors the views for the night style and relies on initArguments having assigned them
     * first. The background drawable is swapped only on API 16 and above, where View.setBackground
     * exists.
     */
    private void applyNightTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dialogLayout.setBackground(getResources().getDrawable(R.drawable.bg_night_read_exit_dilog));
        }
        titleView.setTextColor(getResources().getColor(R.color.menu_item_read_dialog_color_night));
        msgView.setTextColor(getResources().getColor(R.color.menu_item_read_dialog_color_night));
        horizontalLine.setBackgroundColor(getResources().getColor(R.color.my_account_record));
        buttonLine.setBackgroundColor(getResources().getColor(R.color.my_account_record));
        cancelButton.setTextColor(getResources().getColor(R.color.menu_item_read_dialog_color_night));
        confirmButton.setTextColor(getResources().getColor(R.color.read_exit_btn_confirm_night));
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The dialog itself listens on both buttons, so onClick tells them apart by view id.
        dialogLayout = findViewById(R.id.read_dialog_layout);
        confirmButton = (Button) findViewById(R.id.btn_dlg_confirm);
        cancelButton = (Button) findViewById(R.id.btn_dlg_cancel);
        msgView = (TextView) findViewById(R.id.read_exit_msg_view);
        titleView = (TextView) findViewById(R.id.dlg_title_view);
        horizontalLine = findViewById(R.id.horizontal_line);
        buttonLine = findViewById(R.id.btn_line);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the action on destroy stops the dialog from keeping the caller reachable after
        // it is gone.
        if (bookAction != null){
            bookAction = null;
        }
    }

    public interface IBookAction{
        void onConfirm();

        void onCancel();
    }
}
