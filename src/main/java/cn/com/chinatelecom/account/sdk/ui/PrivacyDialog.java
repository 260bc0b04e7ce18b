package cn.com.chinatelecom.account.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.LayoutProvider;
import cn.com.chinatelecom.account.sdk.UiStyle;

import com.bytedance.bdtracker.e;
import com.bytedance.bdtracker.h;

/**
 * Privacy confirmation dialog. View ids come from the LayoutProvider, and optional styling comes
 * from the UiStyle. A null UiStyle leaves the inflated layout unchanged.
 */
public class PrivacyDialog extends Dialog {
    private LayoutProvider config;
    private UiStyle uiConfig;
    private TextView privacyText;

    private final Context context;

    private View cancelButton, confirmButton;

    private ActionListener listener;

    public interface ActionListener {
        void onConfirm();
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void bindViews() {
        privacyText = (TextView) findViewById(config.getPrivacyTextViewId());
        cancelButton = findViewById(config.getCancelButtonId());
        confirmButton = findViewById(config.getConfirmButtonId());
        // The default link span is used only when no custom privacy view is configured; otherwise
        // applyUiConfig builds the spans.
        if (uiConfig == null || uiConfig.privacyTextViewId == 0) {
            applyPrivacySpan();
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void applyPrivacySpan() {
        try {
            CharSequence privacyText_s = privacyText.getText();
            int i = privacyText_s.length();

            // Shorter text stays plain, because a span ending at 18 would run past its end.
            if (i >= 18) {
                // The tag must be a String. Any other type fails the cast and is caught below,
                // leaving the text plain.
                String privacy = (String) privacyText.getTag();
                SpannableStringBuilder sb = new SpannableStringBuilder(privacyText_s);
                // Characters 5..18 of the default text form the clickable policy link
                sb.setSpan(new PrivacySpan(context, e.a().e(), "", 0, privacy), 5, 18,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyText.setText(sb);
                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the tap flash on the link.
                privacyText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyUiConfig() {
        // Button colour and size are applied only when a root view id is set, and only if both
        // buttons are TextViews. A zero value means unset.
        if (uiConfig.dialogRootViewId != 0) {
            if (uiConfig.dialogBackgroundResId != 0) {
                findViewById(uiConfig.dialogRootViewId).setBackgroundResource(uiConfig.dialogBackgroundResId);
            }
            if (uiConfig.dialogButtonTextColor != 0) {
                if (cancelButton instanceof TextView && confirmButton instanceof TextView) {
                    ((TextView) cancelButton).setTextColor(uiConfig.dialogButtonTextColor);
                    ((TextView) confirmButton).setTextColor(uiConfig.dialogButtonTextColor);
                }
            }
            if (uiConfig.dialogButtonTextSize != 0) {
                if (cancelButton instanceof TextView && confirmButton instanceof TextView) {
                    ((TextView) cancelButton).setTextSize(uiConfig.dialogButtonTextSize);
                    ((TextView) confirmButton).setTextSize(uiConfig.dialogButtonTextSize);
                }
            }
        }

        if (uiConfig.privacyTextViewId != 0) {
            TextView privacyTextView = (TextView) findViewById(uiConfig.privacyTextViewId);

            if (!TextUtils.isEmpty(uiConfig.privacyText)) {
                privacyTextView.setText(uiConfig.privacyText);
                if (uiConfig.dialogButtonTextColor != 0 && confirmButton instanceof TextView) {
                    ((TextView) confirmButton).setTextColor(uiConfig.dialogButtonTextColor);
                }
            }
            if (uiConfig.privacyTextColor != 0) {
                privacyTextView.setTextColor(uiConfig.privacyTextColor);
            }
            if (uiConfig.privacyTextSize != 0) {
                privacyTextView.setTextSize(uiConfig.privacyTextSize);
            }

            // Spans are built on a fresh copy of the custom text, so they need that text and at
            // least one link end.
            if (!TextUtils.isEmpty(uiConfig.privacyText)
                    && (uiConfig.privacyLinkEnd != 0 || uiConfig.customLinkEnd != 0)) {
                SpannableStringBuilder sb = new SpannableStringBuilder(uiConfig.privacyText);

                // A range whose end is 0 or not greater than its start is skipped. Ends past the
                // text length make setSpan throw.
                if (uiConfig.privacyLinkEnd != 0 && uiConfig.privacyLinkStart < uiConfig.privacyLinkEnd) {
                    sb.setSpan(new PrivacySpan(context, e.a().e(), "", uiConfig.privacyLinkColor, ""),
                            uiConfig.privacyLinkStart,
                            uiConfig.privacyLinkEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (uiConfig.customLinkEnd != 0 && uiConfig.customLinkStart < uiConfig.customLinkEnd) {
                    sb.setSpan(new PrivacySpan(context, uiConfig.customLinkUrl, uiConfig.customLinkTitle,
                                    uiConfig.customLinkColor, ""),
                            uiConfig.customLinkStart,
                            uiConfig.customLinkEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                privacyTextView.setText(sb);
                privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                privacyTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Setting the listener also shows the dialog. Confirm does nothing until a listener is set,
     * and it never dismisses the dialog itself.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = h.a().b();
        uiConfig = h.a().c();
        setContentView(config.getPrivacyDialogLayoutId());
        // Outside taps keep it open; the cancel button or the back key closes it.
        setCanceledOnTouchOutside(false);
        // Must run before applyUiConfig, which reads the button fields set here.
        bindViews();
        if (uiConfig != null) {
            applyUiConfig();
        }
    }
}
