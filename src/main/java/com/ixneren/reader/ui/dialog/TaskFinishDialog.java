/*
 * Shows a centered reward message built from the point count passed to newInstance, with the count
 * colored and bold, and closes when the OK button is tapped.
 */
package com.ixneren.reader.ui.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

/**
 * ClassName : TaskFinishDialog
 * Description : 赠送积分
 */

public class TaskFinishDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;

    public static TaskFinishDialog newInstance(int time) {
        TaskFinishDialog dialog
                = new TaskFinishDialog();
        Bundle args = new Bundle();
        args.putInt("time", time);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_finish_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.reward_ad_succ_ok).setOnClickListener(this);
        messageView = findView(R.id.txt_show_txt);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing, giving "+0积分".
            int time = bundle.getInt("time", 0);
            String number = "+" + time + "积分";
            // The string resource is a format pattern whose placeholder receives the number text.
            String messageText = getActivity().getResources().getString(R.string.txt_getreward_number);
            SpannableString spannableString = new SpannableString(String.format(messageText, number));
            // Colors and bolds from offset 2 for the number's length, which assumes the
            // placeholder sits at index 2 of the formatted text; e.g. time 30 gives "+30积分", five
            // characters, so the span covers 2 to 7.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB03E")), 2, 2 + number.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + number.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button closes it; other views are ignored.
        if (v.getId() == R.id.reward_ad_succ_ok) {
            dismiss();
        }
    }
}
