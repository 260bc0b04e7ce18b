/*
 * Offers screen sleep-time choices as a popup, stores the chosen timeout in ReadSettings and holds
 * or releases a wake lock to match. initViews inflates the layout, finds the widgets and wires the
 * cancel button, then syncSleepOption checks the radio for the stored value. showAtLocation
 * applies the day or night theme before each show. ReadSettingPopup builds this popup on first use
 * and shows it in place of itself. The cancel button only notifies the MenuCloseListener and does
 * not dismiss this popup itself.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.WakeLockHelper;
import com.mianfeia.book.R;

public class SleepTimePopup extends ReadMenuBasePopupWindow implements View.OnClickListener {

    /**
     * Read once at construction; applyTheme uses this reference, while the handlers call
     * getInstance() each time.
     */
    private ReadSettings readSettings = ReadSettings.getInstance();

    private LinearLayout sleepContainer;
    private RadioGroup sleepGroup;
    private RadioButton fiveMinRadio;
    private RadioButton tenMinRadio;
    private RadioButton noneRadio;
    private RadioButton systemRadio;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private Button cancelButton;

    /**
     * May be null; onClick checks it before use.
     */
    private MenuCloseListener callback;

    public SleepTimePopup(Context context, MenuCloseListener listener) {
        super(context, true);
        callback = listener;
        initViews();
    }

    private void initViews() {
        setContentView((ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_read_setting_sleep_layout, null));

        sleepContainer = (LinearLayout) findView(R.id.ll_sleep_time);
        sleepGroup = (RadioGroup) findView(R.id.rg_sleep_time);
        fiveMinRadio = (RadioButton) findView(R.id.rb_sleep_time_five);
        tenMinRadio = (RadioButton) findView(R.id.rb_sleep_time_ten);
        noneRadio = (RadioButton) findView(R.id.rb_sleep_time_none);
        systemRadio = (RadioButton) findView(R.id.rb_sleep_time_system);
        cancelButton = (Button) findView(R.id.btn_setting_sleep_cancel);
        
        divider1 = findView(R.id.v_sleep_time_1);
        divider2 = findView(R.id.v_sleep_time_2);
        divider3 = findView(R.id.v_sleep_time_3);
        divider4 = findView(R.id.v_sleep_time_4);
        
        cancelButton.setOnClickListener(this);
        syncSleepOption();
    }

    /**
     * Converts the checked id to milliseconds. Five gives 5 * 60 * 1000 = 300000 and ten gives
     * 600000. None gives Integer.MAX_VALUE, and any other id, including the system button, gives
     * -1.
     */
    private RadioGroup.OnCheckedChangeListener sleepListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int value = 0;

            // -1 follows the system screen timeout
            switch (checkedId) {
                case R.id.rb_sleep_time_five:
                    value = 5 * 60 * 1000;
                    break;
                case R.id.rb_sleep_time_ten:
                    value = 10 * 60 * 1000;
                    break;
                case R.id.rb_sleep_time_none:
                    value = Integer.MAX_VALUE;
                    break;
                default:
                    value = -1;
                    break;
            }
            ReadSettings.getInstance().setSleepTime(value);

            // Every value except -1 holds the wake lock, so even the five-minute choice acquires
            // it. Only -1, which follows the system timeout, releases it.
            if (value != -1) {
                WakeLockHelper.acquireWakeLock(context);
            } else {
                WakeLockHelper.releaseWakeLock();
            }
        }
    };

    private void syncSleepOption() {
        // The listener is attached before the initial setChecked, so checking the stored option
        // runs it once. As a result, construction stores the same value again and acquires or
        // releases the wake lock for it.
        sleepGroup.setOnCheckedChangeListener(sleepListener);

        int curValue = ReadSettings.getInstance().getSleepTime();

        // A stored value that matches none of the four cases leaves every radio unchecked and does
        // not trigger the listener.
        switch (curValue) {
            case -1:
                systemRadio.setChecked(true);
                break;
            case Integer.MAX_VALUE:
                noneRadio.setChecked(true);
                break;
            case 5 * 60 * 1000:
                fiveMinRadio.setChecked(true);
                break;
            case 10 * 60 * 1000:
                tenMinRadio.setChecked(true);
                break;
        }
    }

    /**
     * The locals start as null, and both branches assign all of them, so the shared calls after
     * the branch get a value in either mode.
     */
    private void applyTheme() {

        Drawable fiveMinDrawable = null;
        Drawable tenMinDrawable = null;
        Drawable noneDrawable = null;
        Drawable systemDrawable = null;
        
        ColorStateList readSettingSleepTextColor1 = null;
        ColorStateList readSettingSleepTextColor2 = null;
        ColorStateList readSettingSleepTextColor3 = null;
        ColorStateList readSettingSleepTextColor4 = null;

        // True selects selector_checked and selector_green_color, with a white background and
        // line_day dividers. False selects the _night variants, and there divider4 uses
        // black_0D0D0D instead of line_night.
        if (readSettings.isScreenOn() == true) {

            fiveMinDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked);
            tenMinDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked);
            noneDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked);
            systemDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked);
            
            readSettingSleepTextColor1 = context.getResources()
					.getColorStateList(R.color.selector_green_color);
            readSettingSleepTextColor2 = context.getResources()
					.getColorStateList(R.color.selector_green_color);
            readSettingSleepTextColor3 = context.getResources()
					.getColorStateList(R.color.selector_green_color);
            readSettingSleepTextColor4 = context.getResources()
					.getColorStateList(R.color.selector_green_color);
            
            sleepContainer.setBackgroundResource(R.drawable.white);
            divider1.setBackgroundResource(R.color.line_day);
            divider2.setBackgroundResource(R.color.line_day);
            divider3.setBackgroundResource(R.color.line_day);
            divider4.setBackgroundResource(R.color.line_day);
            cancelButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            
        } else {

        	fiveMinDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked_night);
        	tenMinDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked_night);
        	noneDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked_night);
        	systemDrawable = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.selector_checked_night);
            
            readSettingSleepTextColor1 = context.getResources()
					.getColorStateList(R.color.selector_green_night_color);
            readSettingSleepTextColor2 = context.getResources()
					.getColorStateList(R.color.selector_green_night_color);
            readSettingSleepTextColor3 = context.getResources()
					.getColorStateList(R.color.selector_green_night_color);
            readSettingSleepTextColor4 = context.getResources()
					.getColorStateList(R.color.selector_green_night_color);
            sleepContainer.setBackgroundResource(R.drawable.menu_bg_91);
            
			divider1.setBackgroundResource(R.color.line_night);
			divider2.setBackgroundResource(R.color.line_night);
			divider3.setBackgroundResource(R.color.line_night);
			divider4.setBackgroundResource(R.color.black_0D0D0D);
			
			cancelButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
        }
        
        fiveMinRadio.setTextColor(readSettingSleepTextColor1);
        tenMinRadio.setTextColor(readSettingSleepTextColor2);
        noneRadio.setTextColor(readSettingSleepTextColor3);
        systemRadio.setTextColor(readSettingSleepTextColor4);
		
        // The check-mark drawable goes in the right-hand slot, the third argument, at its
        // intrinsic size.
        fiveMinRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, fiveMinDrawable,
                null);
        tenMinRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, tenMinDrawable,
                null);
        noneRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, noneDrawable,
                null);
        systemRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, systemDrawable,
                null);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The theme is applied before every show, so a mode change made while this popup was
        // hidden appears when it reopens.
        applyTheme();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, and the id check ignores any
        // other view.
        if (v.getId() == R.id.btn_setting_sleep_cancel) {
            if (callback != null) {
                callback.onClose();
            }
        }

    }
}
