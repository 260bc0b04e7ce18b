/*
 * Asks the user, in a dialog that back press and outside taps cannot close, whether to bind a
 * phone number, and reports the answer through a listener. The layout is picked from the showType
 * argument stored by newInstance. initView sets the two button labels and the content text. Each
 * button dismisses and then calls its listener method, but only when a listener has been set.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class BindAccountDialog extends BaseDialog implements View.OnClickListener {

    public static BindAccountDialog newInstance(int showType) {
        BindAccountDialog dialog = new BindAccountDialog();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        int showType = getArguments().getInt("showType");
        int layoutId = 0;
        // Only showType 1 maps to a layout; any other value returns 0 as the layout id.
        switch (showType) {
            case 1:
                layoutId = R.layout.bind_phonenumber_dialog;
                break;
        }
        return layoutId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together these leave the two buttons as the only way to close the dialog:
        // setCancelable(false) blocks back, and setCanceledOnTouchOutside(false) blocks outside
        // taps.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    private TextView contentView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView agreeView = findView(R.id.tv_agree);
        agreeView.setOnClickListener(this);
        agreeView.setText("绑定手机");
        TextView disagreeView = findView(R.id.tv_disagree);
        disagreeView.setOnClickListener(this);
        disagreeView.setText("暂不绑定");
        contentView = findView(R.id.tv_content);
        String content = getActivity().getResources().getString(R.string.txt_user_trust_content2);
        // The gravity and text are applied only when the resource string is non-empty; otherwise
        // the layout's own content stays.
        if (!TextUtils.isEmpty(content)) {
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // Without a listener, a tap neither dismisses nor reports, so the dialog stays
                // open.
                if (listener != null) {
                    dismiss();
                    listener.onBindPhone();
                }
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    dismiss();
                    listener.onSkip();
                }
                break;

        }
    }

    private BindAccountListener listener;

    /**
     * Must be called before the user taps. The listener is kept in a field, not in the arguments.
     */
    public void setListener(BindAccountListener listener) {
        this.listener = listener;
    }

    public interface BindAccountListener {
        void onSkip();

        void onBindPhone();
    }
}
