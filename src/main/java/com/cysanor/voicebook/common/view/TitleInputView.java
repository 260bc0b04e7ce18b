/*
 * Builds a search bar in code: a search icon, a text field that takes the remaining width, and a
 * clear button on the right. Built with isBig true, the field is an editable EditText whose edits
 * and search key reach a TitleInputListener; otherwise it is a read-only TextView whose taps, like
 * taps on the bar itself, go to the listener given through setOnClickListener. getText treats the
 * default search hint as empty, so that placeholder is never reported as a query.
 * onDetachedFromWindow drops both listeners and the text watcher, so they must be set again if the
 * view is reused.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;

public class TitleInputView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private TextView inputView;
    /**
     * Resolved when the field is initialised, after the LinearLayout constructor has run; getText
     * maps this exact string back to "".
     */
    private String defaultHint = getResources().getString(R.string.txt_dft_search_hint);
    private RelativeLayout clearContainer;
    /**
     * Trimmed text before the current edit, captured in beforeTextChanged so afterTextChanged
     * reports only changes of the trimmed value.
     */
    private String lastText;
    private TitleInputListener inputListener;
    /**
     * Held here rather than registered on the view, because setOnClickListener is overridden;
     * onClick forwards taps on the bar or on the text to it.
     */
    private OnClickListener clickListener;

    public TitleInputView(Context context) {
        super(context);
        initViews(false);
    }

    public TitleInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(false);
    }

    public TitleInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(false);
    }

    /**
     * Only this constructor can build the editable variant; the XML constructors always create the
     * tap-only TextView.
     */
    public TitleInputView(Context context, boolean isBig) {
        super(context);
        initViews(isBig);
    }

    private void initViews(boolean isBig) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_search_input);
        int padding = getResources().getDimensionPixelSize(R.dimen.title_bar_search_padding_lr);
        setPadding(padding, 0, 0, 0);

        // show search
        ImageView search = new ImageView(getContext());
        search.setImageResource(R.drawable.voice_search_icon);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.title_bar_hint_icon_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(search, layoutParams);
        // show input

        if (isBig) {
            // editable search input
            inputView = new EditText(getContext());
            inputView.setBackgroundColor(Color.TRANSPARENT);
            ((EditText) inputView).addTextChangedListener(this);
            inputView.setPadding(0, 0, 0, 0);
            // Input is cut at 20 characters, so onInputChanged and getText never see a longer
            // query.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            ((EditText) inputView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // A call that carries a KeyEvent submits only on the up of Enter, so the
                    // matching down event does not submit a second time; a soft-keyboard search
                    // action comes without an event and is matched by its action id.
                    if (keyEvent != null) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP
                                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && inputListener != null) {
                            inputListener.onInputSubmit(getText());
                        }
                    } else if (actionId == EditorInfo.IME_ACTION_SEARCH && inputListener != null) {
                        inputListener.onInputSubmit(getText());
                    }

                    // Returning false leaves the action unconsumed, so the default editor handling
                    // still runs.
                    return false;
                }
            });
        } else {
            inputView = new TextView(getContext());
            inputView.setOnClickListener(this);
            // Calls the parent's method directly because this class's own setOnClickListener only
            // stores the listener; taps anywhere on the bar then reach onClick.
            super.setOnClickListener(this);
        }

        inputView.setHint(defaultHint);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setSingleLine(true);
        inputView.setHintTextColor(getResources().getColor(R.color.common_title_hint_txt_color));
        inputView.setTextColor(getResources().getColor(R.color.common_title_input_txt_color));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.title_bar_search_font_size));
        int inputMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_search_int_margin_lr);
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = inputMargin;
        layoutParams.rightMargin = inputMargin;
        addView(inputView, layoutParams);

        // add clear button
        int  imageH= getResources().getDimensionPixelSize(R.dimen.title_bar_search_height_big);
        clearContainer = new RelativeLayout(getContext());
        layoutParams = new LayoutParams(imageH, LayoutParams.MATCH_PARENT);

        addView(clearContainer, layoutParams);
        clearContainer.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the slot's width, so the text field does not resize
        // when afterTextChanged shows the button.
        clearContainer.setVisibility(INVISIBLE);
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.icon_search_clear);

        RelativeLayout.LayoutParams relaParamas = new RelativeLayout.LayoutParams(imageSize, imageSize);
        relaParamas.addRule(RelativeLayout.CENTER_IN_PARENT);
        clearContainer.addView(delete, relaParamas);
    }

    /**
     * Falls back to the hint when the trimmed text is blank, so a hint set by applyText(text,
     * true) counts as the query. Example: field empty, hint "poems" gives "poems"; field "  " with
     * the default hint gives "".
     */
    public String getText() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = inputView.getHint().toString();
        }
        if (defaultHint.equals(text)) {
            text = "";
        }

        return text;
    }

    public void showKeyboard() {
        inputView.setCursorVisible(true);
        inputView.requestFocus();
        AndroidUtils.toggleKeyboard(getContext(), inputView);
    }

    public void setInputListener(TitleInputListener listener) {
        inputListener = listener;
    }

    /**
     * Only stores the listener; the view's own registration of this, made in initViews for the
     * tap-only variant, stays in place, so onClick keeps receiving the taps and forwards them.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    /**
     * With an EditText, asHint chooses between replacing the hint and replacing the text; the
     * TextView variant always takes the value as a hint. A null or empty value never replaces the
     * hint, so the previous hint stays.
     */
    public void applyText(String text, boolean asHint) {
        if (inputView instanceof EditText) {
            if (asHint) {
                if (!TextUtils.isEmpty(text)) {
                    inputView.setHint(text);
                }
            } else {
                // Goes through the TextWatcher, so the clear button and onInputChanged react as
                // they do to typed text.
                inputView.setText(text);
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                inputView.setHint(text);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inputView instanceof EditText) {
            ((EditText) inputView).removeTextChangedListener(this);
        }
        inputListener = null;
        clickListener = null;
    }

    @Override
    public void onClick(View view) {
        // Taps on the clear area are handled here and not forwarded to the outside click listener.
        if (view == this || view == inputView) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else if (view == clearContainer) {
            // Setting "" runs afterTextChanged on the editable variant, which reports an empty
            // query when the previous trimmed text was non-empty.
            inputView.setText("");
            clearContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        lastText = inputView.getEditableText().toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String currentText = editable.toString();
        // Visibility follows the raw text, so a text of only spaces still shows the clear button
        // while the listener below sees the trimmed value.
        if (clearContainer != null) {
            if (TextUtils.isEmpty(currentText)) {
                clearContainer.setVisibility(INVISIBLE);
            } else {
                clearContainer.setVisibility(VISIBLE);
            }
        }

        currentText = currentText.trim();
        // Comparing trimmed values means typing "ab " after "ab" changes the raw text but fires no
        // onInputChanged.
        if (!currentText.equals(lastText) && inputListener != null) {
            inputListener.onInputChanged(currentText);
        }

        lastText = currentText;
    }
}
