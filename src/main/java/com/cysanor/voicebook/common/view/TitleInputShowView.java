/*
 * Provides a non-editable search box: a background drawable wrapping a single-line TextView with a
 * search icon on its left and a hint. TitleBarView creates it in showSearchHint, feeds it through
 * setInputContent and handles its taps. getText reads back the shown text or hint and treats the
 * default hint as empty. The TextWatcher methods compare trimmed text before and after an edit and
 * pass differences to the TitleInputListener.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;

/**
 * 仅仅用来显示的
 */
public class TitleInputShowView extends RelativeLayout implements TextWatcher {
    private TextView inputText;
    private TitleInputListener inputListener;
    private String lastText;
    /**
     * Loaded in every constructor before initView, which needs it for the first hint.
     */
    private String defaultHint;

    public TitleInputShowView(Context context) {
        super(context);
        defaultHint = getResources().getString(R.string.txt_dft_search_hint);
        initView();
    }

    public TitleInputShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultHint = getResources().getString(R.string.txt_dft_search_hint);
        initView();
    }

    public TitleInputShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultHint = getResources().getString(R.string.txt_dft_search_hint);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_search_input);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputText = new TextView(getContext());
        Drawable leftIcon = getResources().getDrawable(R.drawable.voice_search_icon);
        inputText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        inputText.setCompoundDrawablePadding(20);
        inputText.setHint(defaultHint);
        inputText.setGravity(Gravity.CENTER_VERTICAL);

        inputText.setSingleLine(true);
        inputText.setHintTextColor(getResources().getColor(R.color.common_title_hint_txt_color));
        inputText.setTextColor(getResources().getColor(R.color.common_title_input_txt_color));
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_search_font_size));
        addView(inputText, params);
    }

    /**
     * Falls back to the hint when no text is entered and maps the default hint to empty: a hint
     * set to "moon" returns "moon", while the untouched default returns "".
     */
    public String getText() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = inputText.getHint().toString();
        }
        if (defaultHint.equals(text)) {
            text = "";
        }
        return text;
    }

    public void focusInput() {
        inputText.setCursorVisible(true);
        inputText.requestFocus();
        AndroidUtils.toggleKeyboard(getContext(), inputText);
    }

    public void setInputListener(TitleInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * initView creates inputText as a TextView, so the outer else applies: non-empty content
     * replaces the hint, and null or empty content keeps the previous one.
     */
    public void setInputContent(String content, boolean asHint) {
        if (inputText instanceof EditText) {
            if (asHint) {
                if (!TextUtils.isEmpty(content)) {
                    inputText.setHint(content);
                }
            } else {
                inputText.setText(content);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                inputText.setHint(content);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inputText instanceof EditText) {
            inputText.removeTextChangedListener(this);
        }
        inputListener = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot of the trimmed text before an edit, compared in afterTextChanged.
        lastText = inputText.getEditableText().toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports only when the trimmed text differs, so adding or removing surrounding spaces
        // causes no callback.
        String text = s.toString().trim();
        if (!text.equals(lastText) && inputListener != null) {
            inputListener.onInputChanged(text);
        }
        lastText = text;
    }

}
