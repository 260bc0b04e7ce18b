/*
 * A centred download prompt with a title, a message, and cancel and confirm buttons that have
 * preset labels. Callers configure it through the setters before it is shown, because
 * initArguments copies the fields into the views once, when the view is built. onStart sizes and
 * styles the window. Each button tap dismisses the dialog and then calls the matching listener if
 * one is set, and clearListeners drops both listeners.
 */
package com.cysanor.voicebook.voicebook.download.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.dialog.BaseDialog;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {

    public static DownloadDialog newInstance() {
        DownloadDialog dialog = new DownloadDialog();
        dialog.isCentered = true;
        dialog.canceledOnTouchOutside = false;
        return dialog;
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    private String title;
    private String content;

    /**
     * These default labels are replaced, together with the listener, by setCancelAction and
     * setConfirmAction; passing null there leaves the button with empty text.
     */
    private String cancelText = "稍后再下";
    private String confirmText = "确认";

    /**
     * Set by hideCancelButton; it takes effect only if called before initArguments runs.
     */
    private boolean cancelHidden = false;

    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * The label and listener are set as a pair; a null listener leaves the button only closing the
     * dialog.
     */
    public void setCancelAction(String cancelText, OnCancelClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    public void setConfirmAction(String confirmText, OnConfirmClickListener confirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    public void hideCancelButton() {
        this.cancelHidden = true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dlg_download_tip;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null && getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // The width is seventy percent of getPageCode(), computed as *7/10 so that integer
            // division keeps the fraction; for example, 1000 gives 700. The height stays as the
            // window already has it.
            window.setLayout(CommonApp.getInstance().getPageCode() * 7 / 10, window.getAttributes().height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.rv3_common_dialog_style);
            if (isCentered)
                window.setGravity(Gravity.CENTER);
            else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {
        titleView = findViewById(R.id.tv_dlg_download_title);
        contentView = findViewById(R.id.tv_dlg_download_content);
        confirmButton = findViewById(R.id.btn_dlg_download_confirm);
        cancelButton = findViewById(R.id.btn_dlg_download_cell);

        // Each view is null-checked before its text is set, so a layout lacking one of them still
        // shows the others.
        if (titleView != null)
            titleView.setText(title);
        if (contentView != null)
            contentView.setText(content);

        if (confirmButton != null)
            confirmButton.setText(confirmText);
        if (cancelButton != null)
            cancelButton.setText(cancelText);

        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (cancelHidden)
            cancelButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closing comes first, and then the id picks the callback; either button closes the dialog
        // even with no listener.
        dismiss();
        int id = view.getId();
        if (id == R.id.btn_dlg_download_cell) {
            if (cancelListener != null)
                cancelListener.onCancel();
        } else if (id == R.id.btn_dlg_download_confirm) {
            if (confirmListener != null)
                confirmListener.onConfirm();
        }

    }

    /**
     * Drops both callbacks, so later taps only dismiss the dialog and it no longer refers to the
     * caller's listeners.
     */
    public void clearListeners() {
        if (confirmListener != null)
            confirmListener = null;
        if (cancelListener != null)
            cancelListener = null;
    }
}
