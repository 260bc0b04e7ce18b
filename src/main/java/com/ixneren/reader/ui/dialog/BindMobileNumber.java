/*
 * Offers to bind a mobile number. The bind button logs an event with the book id, starts the
 * verify flow with the source values and dismisses; cancel only dismisses. The book id and the
 * optional source pair are passed in the arguments Bundle and read back in initView.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class BindMobileNumber extends BaseDialog implements View.OnClickListener {

    /**
     * Starts empty but is overwritten in initView with the argument value, which can be null.
     */
    private String bookId = "";
    private String sourceFrom;
    private String sourcePosition;

    /**
     * With this factory, "pft" and "pfp" are absent, so the source fields read back as null.
     */
    public static BindMobileNumber newInstance(String bookId) {
        BindMobileNumber mobileNumber = new BindMobileNumber();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        mobileNumber.setArguments(args);
        return mobileNumber;
    }

    /**
     * pft and pfp are passed unchanged to MobVerifyUtils.startVerify as the source values.
     */
    public static BindMobileNumber newInstanceWithSource(String bookId, String pft, String pfp) {
        BindMobileNumber mobileNumber = new BindMobileNumber();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("pft", pft);
        args.putString("pfp", pfp);
        mobileNumber.setArguments(args);
        return mobileNumber;
    }

    public BindMobileNumber() {
        setStyle(STYLE_NORMAL, R.style.dialog_noboder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnBind:
                // The event is logged before verification starts and before the dialog is
                // dismissed.
                LogService.getInstance().logEvent(bookId, "2004", "4-121");
                MobVerifyUtils.startVerify(getActivity(), sourceFrom, sourcePosition);
                dismiss();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.btnCancel).setOnClickListener(this);
        findView(R.id.btnBind).setOnClickListener(this);
        Bundle arg = getArguments();
        bookId = arg.getString("bookId");
        sourceFrom = arg.getString("pft");
        sourcePosition = arg.getString("pfp");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_bind_mobile_number_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
