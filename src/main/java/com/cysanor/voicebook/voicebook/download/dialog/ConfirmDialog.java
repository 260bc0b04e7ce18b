/*
 * A centred confirmation dialog that shows one message with cancel and confirm buttons.
 * newInstance stores the message, and initArguments then copies the fields into the views, so the
 * setters must run before the view is built. onStart sizes and styles the window. A button tap
 * closes the dialog first and then calls the matching listener, if one is set.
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

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The dialog is centred and cannot be closed by touching outside; the other settings come from
     * the setters.
     */
    public static ConfirmDialog newInstance(String content) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(content);
        dialog.isCentered = true;
        dialog.canceledOnTouchOutside = false;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog that starts over a finishing activity is closed at once, and its window is left
        // unstyled.
        if (getActivity() != null && getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // The width is seventy percent of getPageCode(), multiplied before dividing so that
            // integer division does not round 7/10 to zero; for example, 1080 gives 756. The
            // height keeps the window's current value.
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

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    private String content;
    private String cancelText;
    private String confirmText;

    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_confirm;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        contentView = findViewById(R.id.tv_dlg_confirm_content);
        cancelButton = findViewById(R.id.btn_dlg_confirm_cell);
        confirmButton = findViewById(R.id.btn_dlg_confirm_confirm);


        contentView.setText(content);
        // Null texts keep whatever labels the layout defines.
        if (cancelText != null)
            cancelButton.setText(cancelText);
        if (confirmText != null)
            confirmButton.setText(confirmText);

        // Tapping the message text calls the confirm listener but, unlike the buttons, does not
        // close the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the dialog closes whichever button was pressed, even with no
        // listener set.
        dismiss();
        int id = view.getId();
        if (id == R.id.btn_dlg_confirm_cell) {
            if (cancelListener != null)
                cancelListener.onCancel();
        } else if (id == R.id.btn_dlg_confirm_confirm) {
            if (confirmListener != null)
                confirmListener.onConfirm();
        }

    }
}
