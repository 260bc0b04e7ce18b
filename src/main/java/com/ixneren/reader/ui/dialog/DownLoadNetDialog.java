/*
 * Asks whether to continue a download. initView relabels the shared cancel and confirm buttons,
 * and each tap is forwarded to a listener.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class DownLoadNetDialog extends BaseDialog implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.download_net_dialog_layout;
    }

    /**
     * The listener is held in a field set here, not in the arguments.
     */
    public static DownLoadNetDialog newInstance(DownloadChoiceListener listener) {
        DownLoadNetDialog dialog = new DownLoadNetDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Button cancel = findView(R.id.ygz_common_bottom_cancel);
        Button ensure = findView(R.id.ygz_common_bottom_sure);
        cancel.setText("取消下载");
        ensure.setText("继续下载");
        cancel.setOnClickListener(this);
        ensure.setOnClickListener(this);
    }

    private DownloadChoiceListener listener;

    private void setListener(DownloadChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons request dismiss before the listener is called, so the dialog closes even
        // when no listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.ygz_common_bottom_cancel:
                if (listener != null) {
                    listener.onCancelDownload();
                }
                break;
            case R.id.ygz_common_bottom_sure:
                if (listener != null) {
                    listener.onContinueDownload();
                }
                break;
        }
    }

    public interface DownloadChoiceListener {
        void onCancelDownload();

        void onContinueDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that no click arriving after destruction reaches the listener.
        listener = null;
    }
}
