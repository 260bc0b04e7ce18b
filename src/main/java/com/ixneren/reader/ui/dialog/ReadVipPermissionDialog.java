/*
 * Wraps SampleConfirmDialog. newInstance stores the type in the arguments and adapts a
 * VipPermissionListener, which may be null, into the base listener. initView maps the type to a
 * message and pairs it with cancel and open buttons.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;

import com.mianfeia.book.R;

/**
 * Tells the user that a feature needs VIP membership and offers to open it. The type picks the
 * message: 1 download, 4 membership expired, 6 listening; any other type the general one.
 */
public class ReadVipPermissionDialog extends SampleConfirmDialog {

    public static ReadVipPermissionDialog newInstance(int type, final VipPermissionListener listener) {
        // Passes true, so this dialog is always cancelable by back or an outside touch.
        ReadVipPermissionDialog dialog = setup(new ReadVipPermissionDialog(), null, null, null, null,
                new ConfirmDialogListener() {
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
        dialog.getArguments().putInt("type", type);
        return dialog;
    }

    @Override
    protected void initView(Bundle arguments) {
        // super.initView runs first so the listeners and width are set; setTexts then replaces the
        // null texts that setup stored in the arguments.
        super.initView(arguments);
        int message;
        // A missing type reads as 0 and falls to the default. Types 2, 3 and 5 also get the
        // general message.
        switch (arguments.getInt("type")) {
            case 1:
                message = R.string.ui_vip_permission_download;
                break;
            case 4:
                message = R.string.ui_vip_permission_expired;
                break;
            case 6:
                message = R.string.ui_vip_permission_listen;
                break;
            default:
                message = R.string.ui_vip_permission_default;
                break;
        }
        setTexts(0, getString(message), R.string.ui_cancel, R.string.ui_vip_permission_open);
    }

    public interface VipPermissionListener {
        void onConfirm();

        void onCancel();
    }
}
