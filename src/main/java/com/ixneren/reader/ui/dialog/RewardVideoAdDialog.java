package com.ixneren.reader.ui.dialog;

import android.os.Bundle;

import com.mianfeia.book.R;

/**
 * Dialogs of the reward video that removes ads. Type 1 warns that the video plays over mobile
 * data and asks to go on; type 3 explains the rule (the video removes ads for the given minutes).
 * The source page id and name are kept in the arguments.
 */
public class RewardVideoAdDialog extends SampleConfirmDialog {

    public static RewardVideoAdDialog newInstance(int type, final OnConfirmListener listener, String pageId, String pageName) {
        RewardVideoAdDialog dialog = setup(new RewardVideoAdDialog(), null, null, null, null, null, true);
        dialog.setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.putPage(type, pageId, pageName);
        return dialog;
    }

    public static RewardVideoAdDialog newInstance(int type, int shieldAdMinutes, String pageId, String pageName) {
        RewardVideoAdDialog dialog = setup(new RewardVideoAdDialog(), null, null, null, null, null, true);
        dialog.getArguments().putInt("minutes", shieldAdMinutes);
        dialog.putPage(type, pageId, pageName);
        return dialog;
    }

    private void putPage(int type, String pageId, String pageName) {
        getArguments().putInt("type", type);
        getArguments().putString("pageId", pageId);
        getArguments().putString("pageName", pageName);
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        if (arguments.getInt("type") == 1) {
            setTexts(0, getString(R.string.ui_reward_video_mobile_data), R.string.ui_cancel, R.string.ui_reward_video_go_on);
        } else {
            setTexts(R.string.ui_reward_video_rule_title,
                    getString(R.string.ui_reward_video_rule, arguments.getInt("minutes")), 0, R.string.ui_ok);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
