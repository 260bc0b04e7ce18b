/*
 * Announces a gift bag that grants a number of free days, and lets the user receive it or close
 * the dialog. newInstance stores the day count and gift id in the arguments. initView fills the
 * message with the day count and keeps the id, which the receive button passes to the listener.
 * Closing only dismisses and logs an event.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class CommonGiftBagDialog extends BaseDialog implements View.OnClickListener {

    /**
     * -1 means no gift id; it is also the default when no id is read.
     */
    private long giftId = -1;

    public static CommonGiftBagDialog newInstance(int freeDays, long giftId) {
        Bundle args = new Bundle();
        args.putInt("days", freeDays);
        args.putLong("id", giftId);
        CommonGiftBagDialog dialog = new CommonGiftBagDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_common_gift_bag;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Button receive = findView(R.id.btn_gift_bag_receive);
        ImageView close = findView(R.id.iv_close_dialog);
        receive.setOnClickListener(this);
        close.setOnClickListener(this);
        TextView content = findView(R.id.tv_content);
        // A missing day count defaults to 0 and a missing id to -1.
        int freeDays = savedInstanceState.getInt("days", 0);
        giftId = savedInstanceState.getLong("id", -1);
        // The day count fills the placeholder in the common_gift_bag_free_block string.
        content.setText(GlobalApp.getInstance().getString(R.string.common_gift_bag_free_block, freeDays));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gift_bag_receive:
                // The listener is called before dismiss and receives this dialog and the id. With
                // no listener, the tap only dismisses.
                if (listener != null)
                    listener.onReceive(CommonGiftBagDialog.this, giftId);
                dismiss();
                break;
            case R.id.iv_close_dialog:
                dismiss();
                LogService.getInstance().logEvent("","2528","1-3");
                break;
        }
    }

    private GiftReceiveListener listener;

    public void setListener(GiftReceiveListener listener) {
        this.listener = listener;
    }

    public interface GiftReceiveListener {
        void onReceive(CommonGiftBagDialog dialog, long giftId);
    }
}
