/*
 * Shows a centered two-button dialog. Tapping either button closes the dialog, and only the
 * pay-again button reports back, through OnOpenVipFailureListener. newInstance is the factory that
 * sets the centering flag. initArguments looks up both buttons and registers this dialog as their
 * click handler, so both taps go to onClick.
 */
package com.cysanor.voicebook.voicebook.batchdownload.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.dialog.BaseDialog;

//开通会员失败的弹框
public class OpenVipFailure extends BaseDialog implements View.OnClickListener {

    TextView abandonView;
    TextView payView;

    /**
     * May stay null, in which case the pay-again tap just closes the dialog.
     */
    private OnOpenVipFailureListener listener;

    public void setListener(OnOpenVipFailureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static OpenVipFailure newInstance() {
        OpenVipFailure openVipFailure = new OpenVipFailure();
        // isCentered is set here rather than in a constructor, so a dialog created with plain new
        // lacks it.
        openVipFailure.isCentered = true;

        return openVipFailure;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_open_vip_failure_layout;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        this.abandonView = (TextView) findViewById(R.id.tv_abandon);
        this.payView = (TextView) findViewById(R.id.tv_again_payment);

        this.abandonView.setOnClickListener(this);
        this.payView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, convertView);

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog for both buttons, whether or not a
        // listener is set.
        this.dismiss();

        switch (v.getId()) {
            // The abandon button needs no further action beyond the dismiss above.
            case R.id.tv_abandon:
                break;
            case R.id.tv_again_payment:
                if (this.listener != null) {
                    this.listener.onAgainPayment();
                }
                break;
        }
    }

    public interface OnOpenVipFailureListener {
        void onAgainPayment();
    }
}
