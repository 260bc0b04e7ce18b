/*
 * A bottom popup of four radio choices for the reader's line spacing (8, 11, 14 or 18). Building
 * the popup checks the button that matches the current value and only then attaches the change
 * listener, so that only user picks take effect. A pick stores the new spacing, logs an event,
 * sends the value as a local message and asks the menu callback to clear its text cache. The day
 * or night styling is applied again each time the popup is shown, and the cancel button hands
 * closing to the close listener.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bytedance.bdtracker.LineSpaceTask;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.MessageCenter;
import com.mianfeia.book.R;

public class LineSpacingPopupWindow extends ReadMenuBasePopupWindow implements View.OnClickListener {

    private LinearLayout container;
    private RadioGroup lineSpacingGroup;
    private RadioButton defaultButton;
    private RadioButton smallerButton;
    private RadioButton largerButton;
    private RadioButton comfortButton;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private Button cancelButton;

    private ReadSettings readConfig;
    private ReadMenuListener callback;
    private MenuCloseListener closeListener;

    /**
     * Maps each radio id to a stored spacing: smaller 8, default 11, comfort 14, larger 18. An id
     * outside the four, such as the -1 a group reports when its check is cleared, stores nothing
     * but still passes the current stored value to saveLineSpacing.
     */
    private RadioGroup.OnCheckedChangeListener lineSpacingListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_line_spacing_smaller: //紧凑
                    ReadSettings.setLineSpace(8);
                    LogService.getInstance().logEvent("2004", "4-125");
                    break;
                case R.id.rb_line_spacing_default: //默认
                    ReadSettings.setLineSpace(11);
                    LogService.getInstance().logEvent("2004", "4-128");
                    break;
                case R.id.rb_line_spacing_larger: //宽松
                    ReadSettings.setLineSpace(18);
                    LogService.getInstance().logEvent("2004", "4-127");
                    break;
                case R.id.rb_line_spacing_comfort: //舒适
                    ReadSettings.setLineSpace(14);
                    LogService.getInstance().logEvent("2004", "4-126");
                    break;
            }
            // Reads the value back from ReadSettings rather than keeping it in a local, so the
            // message always carries what was actually stored.
            saveLineSpacing(ReadSettings.getLineSpace());
        }
    };

    /**
     * Both listeners may be null; every use of them checks first. The fields are set before
     * initViews runs.
     */
    public LineSpacingPopupWindow(Context context, ReadMenuListener callback, MenuCloseListener closeListener) {
        super(context, true);
        readConfig = ReadSettings.getInstance();
        this.callback = callback;
        this.closeListener = closeListener;
        initViews();
    }

    /**
     * The views must be looked up before checkCurrentSpacing runs, because it checks the buttons
     * and attaches the listener to the group.
     */
    private void initViews() {
        setContentView((ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_read_setting_line_spacing_layout, null));
        container = (LinearLayout) findView(R.id.ll_line_spacing);
        lineSpacingGroup = (RadioGroup) findView(R.id.rg_line_spacing);
        defaultButton = (RadioButton) findView(R.id.rb_line_spacing_default);
        smallerButton = (RadioButton) findView(R.id.rb_line_spacing_smaller);
        comfortButton = (RadioButton) findView(R.id.rb_line_spacing_comfort);
        largerButton = (RadioButton) findView(R.id.rb_line_spacing_larger);
        cancelButton = (Button) findView(R.id.btn_line_spacing_cancel);
        divider1 = findView(R.id.v_line_spacing_1);
        divider2 = findView(R.id.v_line_spacing_2);
        divider3 = findView(R.id.v_line_spacing_3);
        divider4 = findView(R.id.v_line_spacing_4);
        cancelButton.setOnClickListener(this);
        checkCurrentSpacing();
    }

    private void checkCurrentSpacing() {
        // The listener is attached after the initial setChecked below, so building the popup
        // neither stores, logs nor dispatches the current value.
        int space = LineSpaceTask.getLineSpace();
        // Only the four known spacings select a button. Any other stored value, for example 12,
        // leaves all four unchecked until the user picks one.
        switch (space) {
            case 8:
                smallerButton.setChecked(true);
                break;
            case 11:
                defaultButton.setChecked(true);
                break;
            case 14:
                comfortButton.setChecked(true);
                break;
            case 18:
                largerButton.setChecked(true);
                break;
        }
        lineSpacingGroup.setOnCheckedChangeListener(lineSpacingListener);
    }

    /**
     * Packs the spacing into a one-element int array on a message with no target handler and sends
     * it through MessageCenter. The text cache is cleared only when a callback was passed to the
     * constructor.
     */
    private void saveLineSpacing(int lineSpace) {
        Message msg = Message.obtain(null, 20561);
        msg.obj = new int[] {lineSpace};
        MessageCenter.dispatchLocally(msg);

        if (callback != null) {
            callback.clearTextCache();
        }
    }

    /**
     * isScreenOn() true selects the day styling and false selects night. Each button gets its own
     * drawable from the resources instead of sharing one object across four views.
     */
    private void refreshTheme() {
        Drawable big, half, comFort, small;
        ColorStateList textColor4Large = null;
        ColorStateList textColor4Default = null;
        ColorStateList textColor4Small = null;
        ColorStateList textColor4Comfort = null;
        if (readConfig.isScreenOn()) {
            //非夜间
            big = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked);
            half = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked);
            comFort = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked);
            small = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked);
            textColor4Large = context.getResources().getColorStateList(R.color.selector_green_color);
            textColor4Default = context.getResources().getColorStateList(R.color.selector_green_color);
            textColor4Small = context.getResources().getColorStateList(R.color.selector_green_color);
            textColor4Comfort = context.getResources().getColorStateList(R.color.selector_green_color);
            cancelButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));

            container.setBackgroundResource(R.drawable.white);

            divider1.setBackgroundResource(R.color.line_day);
            divider2.setBackgroundResource(R.color.line_day);
            divider3.setBackgroundResource(R.color.line_day);
            divider4.setBackgroundResource(R.color.line_day);


        } else {
            big = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked_night);
            half = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked_night);
            comFort = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked_night);
            small = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_checked_night);
            textColor4Large = context.getResources().getColorStateList(R.color.selector_green_night_color);
            textColor4Default = context.getResources().getColorStateList(R.color.selector_green_night_color);
            textColor4Small = context.getResources().getColorStateList(R.color.selector_green_night_color);
            textColor4Comfort = context.getResources().getColorStateList(R.color.selector_green_night_color);
            cancelButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));

            container.setBackgroundResource(R.drawable.menu_bg_91);

            divider1.setBackgroundResource(R.color.line_night);
            divider2.setBackgroundResource(R.color.line_night);
            divider3.setBackgroundResource(R.color.line_night);
            // In night mode the fourth divider gets its own dark colour, unlike the first three.
            divider4.setBackgroundResource(R.color.black_0D0D0D);

        }
        largerButton.setTextColor(textColor4Large);
        defaultButton.setTextColor(textColor4Default);
        smallerButton.setTextColor(textColor4Small);
        comfortButton.setTextColor(textColor4Comfort);
        largerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, big, null);
        defaultButton.setCompoundDrawablesWithIntrinsicBounds(null, null, half, null);
        smallerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, small, null);
        comfortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, comFort, null);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Styling is reapplied on every show, so a day/night switch made while the popup was
        // hidden shows up the next time it opens.
        refreshTheme();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener. It does not dismiss the popup
        // itself; closing is left to the close listener.
        if (v.getId() == R.id.btn_line_spacing_cancel) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }
}
