/*
 * Shows a VIP upsell dialog with an upgrade image that calls an OnBuyVip listener and a close
 * image. The showType argument picks one of two layouts. Type 2 routes both images through
 * onClick, which dismisses even without a listener. Any other type uses inline listeners, where
 * the upgrade image dismisses only when a listener is set.
 */
package com.cysanor.voicebook.voicebook.voicedetail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.dialog.BaseDialog;

public class VipTipsDialog extends BaseDialog implements View.OnClickListener {

    private OnBuyVip buyVipListener;

    /**
     * The type is stored in the arguments bundle, which getLayoutId and initArguments read back.
     * Instances therefore need to come from this factory so that getArguments is not null.
     */
    public static VipTipsDialog newInstance(int showType) {
        VipTipsDialog vipTipsDialog = new VipTipsDialog();
        vipTipsDialog.isCentered = true;
        vipTipsDialog.canceledOnTouchOutside = true;
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        vipTipsDialog.setArguments(bundle);
        return vipTipsDialog;
    }

    @Override
    protected int getLayoutId() {
        // The value 2 picks the download layout. Any other value, including the 0 that getInt
        // returns for a missing key, picks the default one.
        if (getArguments().getInt("showType") == 2) {
            return R.layout.voice_user_download_not_vip_layout;
        }
        return R.layout.dialog_not_vip_layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches are turned off on the created Dialog itself, whatever value newInstance
        // gave the canceledOnTouchOutside flag.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        int showType = arguments.getInt("showType");
        if (showType == 2) {
            findViewById(R.id.img_upgrade_vip).setOnClickListener(this);
            findViewById(R.id.img_dialog_close).setOnClickListener(this);
        } else {
            ImageView buyVipImg = (ImageView) findViewById(R.id.img_upgrade_vip);
            ImageView closeImg = (ImageView) findViewById(R.id.img_dialog_close);
            buyVipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buyVipListener != null) {
                        buyVipListener.onBuyVip();
                        dismiss();
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * This can be set at any point before a tap, since both click paths read the field only when
     * an image is clicked.
     */
    public void setBuyVipListener(OnBuyVip buyVipListener) {
        this.buyVipListener = buyVipListener;
    }

    @Override
    public void onClick(View v) {
        // Both images point here only for type 2. Upgrade notifies the listener if present, and
        // each image then dismisses.
        int i = v.getId();
        if (i == R.id.img_upgrade_vip) {
            if (buyVipListener != null) {
                buyVipListener.onBuyVip();
            }
            dismiss();
        } else if (i == R.id.img_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnBuyVip {
        void onBuyVip();
    }
}
