/*
 * Presents the user trust notice in a centered dialog that cannot be dismissed by back or outside
 * taps, so the user must choose agree or disagree. The body text is a string resource on which
 * three fixed character ranges are colored and made clickable, each opening the web activity on a
 * page: the main H5 URL with /clause, the main H5 URL with /privacyPolicy, and the children policy
 * URL. Choices go to a TrustChoiceListener set through setListener; without one neither button
 * does anything.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfeia.book.R;

/**
 * ClassName : UserTrustDialog
 * Description : 用户信任弹窗
 */

public class UserTrustDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Null until setListener is called; the click handler checks it before every use.
     */
    private TrustChoiceListener listener;
    private TextView contentView;

    public static UserTrustDialog newInstance(int dialogShowType) {
        UserTrustDialog dialog = new UserTrustDialog();
        Bundle args = new Bundle();
        args.putInt("showType", dialogShowType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        int layouId = 0;
        // Only show type 1 maps to a layout; any other value leaves the id at 0.
        int dialogShowType = getArguments().getInt("showType");
        if (dialogShowType == 1) {
            layouId = R.layout.user_trust_dialog_layout;
        }
        return layouId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both flags are cleared so the dialog stays up until a button handles it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.tv_agree).setOnClickListener(this);
        findView(R.id.tv_disagree).setOnClickListener(this);
        String content = getActivity().getResources().getString(R.string.txt_user_trust_content);
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            ForegroundColorSpan spanOne = new ForegroundColorSpan(getActivity().getResources().getColor(com.cysanor.player.R.color.mfszs));
            // Offsets are character positions in the resource text, so editing that string means
            // updating these ranges and the matching clickable spans below.
            spannableStringBuilder.setSpan(spanOne, 34, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(spanOne, 43, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(spanOne, 50, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickServiceSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                    // Opens the main H5 base URL with the /clause path in the web activity.
                    intent.putExtra("url", UrlManager.getmMainH5Url() + "/clause");
                    getActivity().startActivity(intent);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Each clickable span repaints in the same color with no underline, overriding
                    // the default link look.
                    ds.setColor(getActivity().getResources().getColor(com.cysanor.player.R.color.mfszs));
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(clickServiceSpan, 34, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                    intent.putExtra("url", UrlManager.getmMainH5Url() + "/privacyPolicy");
                    getActivity().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getActivity().getResources().getColor(com.cysanor.player.R.color.mfszs));
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(clickPolicySpan, 43, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan childrenPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                    intent.putExtra("url", UrlManager.getChildrenPolicy());
                    getActivity().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getActivity().getResources().getColor(com.cysanor.player.R.color.mfszs));
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(childrenPolicySpan, 50, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Reads show type from the bundle given to initView, while getLayoutId reads the
            // arguments; the text is bound only for type 1, the one type that selects a layout.
            int dialogShowType = savedInstanceState.getInt("showType");
            if (dialogShowType == 1) {
                contentView = findView(R.id.tv_content);
                // A transparent highlight hides the press flash on links; LinkMovementMethod is
                // what makes the clickable spans respond to taps.
                contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                contentView.setText(spannableStringBuilder);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                if (listener != null) {
                    // Agree closes the dialog before notifying; disagree leaves it open, so the
                    // listener decides what happens next.
                    dismiss();
                    listener.onAgree();
                }
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
        }
    }

    /**
     * Must be called before the user taps a button, otherwise taps are ignored.
     */
    public void setListener(TrustChoiceListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the choice; onAgree fires after dismissal, onDisagree with the dialog still
     * showing.
     */
    public interface TrustChoiceListener {
        void onAgree();

        void onDisagree();
    }
}
