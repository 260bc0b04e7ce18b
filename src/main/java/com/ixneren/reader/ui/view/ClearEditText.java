/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when that icon is tapped. It listens to its own text changes, and onTextChanged
 * toggles the icon along with the background and gravity. Empty fields are transparent and
 * centered, while filled ones use the edit background and left alignment. The listener is added at
 * construction, registered again on attach and removed on detach.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mianfeia.book.R;

public class ClearEditText extends EditText implements TextWatcher {

    /**
     * Taken from the right drawable set in XML or from a default resource; shown only while there
     * is text.
     */
    private Drawable clearIcon; //清除按钮图标
    /**
     * Gates the icon toggling in onTextChanged.
     */
    private boolean clearIconEnabled = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * Bounds are set because setCompoundDrawables needs drawables that already have bounds. The
     * icon starts hidden, which also removes any right drawable from XML until text is typed.
     */
    private void initClearIcon() {

        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ygz220_group_editext_delete_selector);
        }

        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新注册事件（先移除，避免重复注册）
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 卸载事件
        removeTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指抬起的位置是一个删除图标
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] == null) {
                return super.onTouchEvent(event);
            }
            boolean isInner;

            // The hit zone is the strip between the text area's right edge and the right padding.
            // With width 300, right padding 10 and a 40-pixel icon with no drawable padding, start
            // is 250 and end is 290. A release at x 260 therefore clears the text, and the y
            // position is not checked.
            int start = getWidth() - getTotalPaddingRight();
            int end = getWidth() - getPaddingRight();

            isInner = event.getX() > start && event.getX() < end;
            if (isInner) {
                //点击了叉叉，清空内容
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    // 隐藏或者显示删除图标
    // 如果传递参数为true就是显示，false隐藏
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        // 如果是在xml中写了drawableLeft等topBottom属性，需要先获取拿到他们的值之后再来进行赋值
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
        // The edit background and left alignment appear only while the icon is shown.
        if (visible) {
            setBackgroundResource(R.drawable.bg_group_name_edit);
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Works like setClearIconVisible, but leaves the background unchanged when the icon is shown.
     */
    protected void setClearIconVisible2(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        // 如果是在xml中写了drawableLeft等topBottom属性，需要先获取拿到他们的值之后再来进行赋值
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
        if (visible) {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearIconEnabled) {
            // An empty field hides the icon and goes back to the centered, transparent look.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
