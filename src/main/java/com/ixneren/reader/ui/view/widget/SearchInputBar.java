/*
 * Builds a search bar in code from an icon, a weighted text field and a clear button, in one of
 * two modes fixed at construction. When editable, the field is an EditText capped at twenty
 * characters. It reports trimmed text changes and search or Enter submissions to the
 * TitleInputListener, and the clear button shows only while text exists. Otherwise the field is a
 * TextView, and a click on it or on the bar reports fromSource, opens SearchActivity and logs an
 * event. The listener is dropped when the view is detached.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanor.voicebook.common.view.TitleInputListener;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

public class SearchInputBar extends LinearLayout implements TextWatcher, View.OnClickListener {
    /**
     * Enforced by a LengthFilter, which also cuts text passed to setText, so setTextOrHint cannot
     * place more than 20 characters either.
     */
    private static final int SEARCH_LENGTH_LIMIT = 20;

    private TextView inputView;
    private ImageView searchIcon;
    private ImageView clearButton;
    private TitleInputListener inputListener;

    /**
     * Resolved during field initialization, before initViews runs; getText compares against it to
     * tell the built-in hint from one set through setTextOrHint.
     */
    private String defaultHint = getResources().getString(R.string.txt_dft_search_hint);
    /**
     * Trimmed content captured just before each edit and compared in afterTextChanged.
     */
    private String lastText;

    private String fromSource = "";

    public SearchInputBar(Context context, boolean editable) {
        super(context);
        initViews(editable);
    }

    private void initViews(boolean editable) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_search_input);
        int padding = getResources().getDimensionPixelSize(R.dimen.title_bar_search_padding_lr);
        setPadding(padding, 0, padding, 0);
        searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(R.drawable.icon_search_hint);
        int searchIconMin = getResources().getDimensionPixelSize(R.dimen.title_bar_hint_icon_size);
        LayoutParams iconParams = new LayoutParams(searchIconMin, searchIconMin);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(searchIcon, iconParams);
        if (editable) {
            inputView = new EditText(getContext());
            // The cursor stays hidden until the field is tapped or setInputFocus(true) runs.
            inputView.setCursorVisible(false);
            inputView.setBackgroundColor(Color.TRANSPARENT);
            ((EditText) inputView).addTextChangedListener(this);
            inputView.setPadding(0, 0, 0, 0);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(SEARCH_LENGTH_LIMIT);
            inputView.setFilters(filters);
            inputView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputView.setCursorVisible(true);
                }
            });
            inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // A hardware Enter arrives with a KeyEvent and submits only on ACTION_UP, so one key
            // press submits once. The keyboard's search button arrives with a null event and
            // IME_ACTION_SEARCH. Returning false leaves the action to the framework's default
            // handling as well.
            inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (keyEvent != null) {
                        if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            if (inputListener != null) {
                                inputListener.onInputSubmit(getText());
                            }
                        }
                    } else {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (inputListener != null) {
                                inputListener.onInputSubmit(getText());
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            // Both the text view and the bar route clicks to onClick, so a tap anywhere on the bar
            // opens search the same way.
            inputView = new TextView(getContext());
            inputView.setOnClickListener(this);
            setOnClickListener(this);
        }
        inputView.setHint(defaultHint);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setSingleLine(true);
        inputView.setHintTextColor(getResources().getColor(com.cysanor.player.R.color.gray_999));
        inputView.setTextColor(getResources().getColor(R.color.rv411_note_edit_font_color));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_search_font_size));
        int innerMagin = getResources().getDimensionPixelSize(R.dimen.title_bar_search_int_margin_lr);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        textParams.weight = 1;
        textParams.leftMargin = innerMagin;
        textParams.rightMargin = innerMagin;
        addView(inputView, textParams);
        clearButton = new ImageView(getContext());
        clearButton.setImageResource(R.drawable.icon_ad_closes);
        LayoutParams clearParams = new LayoutParams(searchIconMin, searchIconMin);
        clearParams.gravity = Gravity.CENTER_VERTICAL;
        addView(clearButton, clearParams);
        clearButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space, so the field's width stays fixed. Only
        // afterTextChanged shows it, so in non-editable mode it never appears.
        clearButton.setVisibility(INVISIBLE);
    }

    /**
     * Returns the trimmed text, or the hint when the text is blank, but returns an empty string
     * when that value equals the default hint. A blank field showing a hint set by setTextOrHint
     * returns that hint. Typed text identical to the default hint also returns "".
     */
    public String getText() {
        String result = "";
        String temp = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            temp = inputView.getHint().toString();
        }
        if (!defaultHint.equals(temp)) {
            result = temp;
        }
        return result;
    }

    /**
     * The caret moves to the end first, then the cursor and the keyboard are shown or hidden
     * together.
     */
    public void setInputFocus(boolean focus) {
        if (inputView instanceof EditText) {
            ((EditText) inputView).setSelection(inputView.getText().length());
        }
        if (focus) {
            inputView.setCursorVisible(true);
            inputView.requestFocus();
            DeviceInfo2.showKeyboard(getContext(), inputView);
        } else {
            inputView.setCursorVisible(false);
            DeviceInfo2.hideKeyboard(getContext(), inputView);
        }
    }

    public void setInputListener(TitleInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * For an EditText, setHint chooses between replacing the hint (skipped when text is empty) and
     * replacing the text with the caret at its end. A TextView only ever gets a new hint, whatever
     * setHint says. Either way the cursor is hidden 100 ms later, so a tap or setInputFocus(true)
     * is needed to show it again.
     */
    public void setTextOrHint(String text, boolean setHint) {
        if (this.inputView instanceof EditText) {
            if (setHint) {
                if (!TextUtils.isEmpty(text)) {
                    this.inputView.setHint(text);
                }
            } else {
                this.inputView.setText(text);
                try {
                    ((EditText) this.inputView).setSelection(this.inputView.getText().length());
                } catch (IndexOutOfBoundsException ex) {
                    LogUtil.v(this, "set selection exception");
                }
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                this.inputView.setHint(text);
            }
        }
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.setCursorVisible(false);
            }
        }, 100);
    }

    public void setmFrom(String from) {
        this.fromSource = from;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inputView instanceof EditText) {
            inputView.removeTextChangedListener(this);
        }
        inputListener = null;
    }

    @Override
    public void onClick(View view) {
        // The bar and the text view reach this branch only in non-editable mode, because the
        // editable field installs its own click listener.
        if (view == this || view == inputView) {
            EventReporter.getInstance().reportPosition(fromSource);
            // 启动搜索页面
            getContext().startActivity(SearchActivity.createIntent(getContext()));
            LogService.getInstance().logEvent("2001", "1-67");
        } else if (view == clearButton) {
            // In editable mode this also runs afterTextChanged, which reports "" to the listener
            // when the field held non-blank text.
            inputView.setText("");
            clearButton.setVisibility(INVISIBLE);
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
        // Visibility follows the raw text, so a field holding only spaces still shows the clear
        // button.
        String text = editable.toString();
        if (clearButton != null) {
            if (TextUtils.isEmpty(text)) {
                clearButton.setVisibility(INVISIBLE);
            } else {
                clearButton.setVisibility(VISIBLE);
            }
        }
        text = text.trim();
        // Typing a trailing space after "abc" trims to "abc" both times and sends nothing, while
        // typing "d" sends "abcd".
        if (!text.equals(lastText)) { // 避免不必要的调用
            if (inputListener != null) {
                inputListener.onInputChanged(text);
            }
        }
        lastText = text;
    }

    public TextView getmEditTv() {
        return inputView;
    }

    public ImageView getIconView() {
        return searchIcon;
    }
}
