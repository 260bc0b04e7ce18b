/*
 * Reuses the confirmation dialog's layout and buttons. newInstance stores the action number in the
 * arguments, and initView reads it to choose the message and the confirm label. setListener adapts
 * the caller's listener to the base class's confirm listener.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;

import com.mianfeia.book.R;

/**
 * Shown when the phone number to bind already belongs to another account. Action 1 offers to
 * switch to that account, action 2 to log in again with the number.
 */
public class MobChangeAccountDialog extends SampleConfirmDialog {

    public static MobChangeAccountDialog newInstance(int action) {
        MobChangeAccountDialog dialog = setup(new MobChangeAccountDialog(), null, null, null, null, null, true);
        dialog.getArguments().putInt("action", action);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener must not be null,
     * because both callbacks call it without a check.
     */
    public MobChangeAccountDialog setListener(final OnDialogClickListener listener) {
        setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        });
        return this;
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        // Only 1 selects the switch texts; any other action, including a missing one read as 0,
        // gets the log-in-again texts.
        boolean switchAccount = arguments.getInt("action") == 1;
        setTexts(0, getString(switchAccount ? R.string.ui_change_account_switch : R.string.ui_change_account_login),
                R.string.ui_cancel, switchAccount ? R.string.ui_change_account_switch_yes : R.string.ui_change_account_login_yes);
    }

    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }
}
