/*
 * Builds the reader's settings menu as a popup and turns each widget change into a ReadSettings
 * update plus a LogService event. The constructor inflates the layout and hands it to a
 * ReadMenuStylePanel, then finds the widgets and installs their listeners. showAtLocation copies
 * the current brightness and page animation into the widgets and reapplies the day or night theme
 * before calling the base show. Brightness changes go to the hosting ReadActivity, eye care goes
 * through a NightModeTask, and volume-key paging and redraws go through the ReadMenuListener.
 * Sleep time and line spacing open child popups that replace this one at the bottom of the window;
 * they stay cached until dismissSubPopups drops them.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.bdtracker.ReaderRefreshTaskFactory;
import com.bytedance.bdtracker.NightModeTask;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfeia.book.R;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * Reader settings popup with layout and turning options
 * Layout, style, brightness, turning style, and normally turning
 * Display pic : pop_read_setting_pop.xml
 */
public class ReadSettingPopup extends ReadMenuBasePopupWindow implements ReadMenuStylePanel.StyleChangeListener {

    /**
     * Shared settings singleton. Every handler here reads or writes through it, so the choices
     * outlive this popup.
     */
    private ReadSettings readSettings = null;
    /**
     * Created through ReaderRefreshTaskFactory. bindEyecareCheck gives it the context before the
     * checkbox listener can call apply.
     */
    private NightModeTask statsService;
    /**
     * Child popups are built on first use and reused until dismissSubPopups dismisses and clears
     * them.
     */
    private LineSpacingPopupWindow lineSpacingPopup;
    private SleepTimePopup sleepPopup;
    /**
     * Receives redraw and volume-key paging calls, and is also handed to the style panel and the
     * line spacing popup. The redraw calls are guarded for null.
     */
    private ReadMenuListener menuListener;
    /**
     * Not called here directly; it is passed on to both child popups so their close actions reach
     * the same receiver.
     */
    private MenuCloseListener callback;

    public ReadSettingPopup(Context context, ReadMenuListener ml, MenuCloseListener cb) {
        super(context, true);
        readSettings = ReadSettings.getInstance();
        statsService = ReaderRefreshTaskFactory.create(NightModeTask.class);

        menuListener = ml;
        callback = cb;

        // Field initializers such as turnPageListener and lightSeekListener have already run when
        // the constructor body reaches this call, so the bind methods attach non-null listeners.
        initViews();
    }

    // Style panel helper
    private ReadMenuStylePanel helper;
    /**
     * Order matters here. The content view must be set before the findView lookups, and every
     * widget field must be assigned before the bind methods, which read the fields and set initial
     * checked states.
     */
    public void initViews() {
        ViewGroup thisMenu = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_read_setting_pop, null);
        setContentView(thisMenu);

        // This popup is also passed in, and it implements ReadMenuStylePanel.StyleChangeListener,
        // whose onStyleChanged reapplies the theme.
        helper = new ReadMenuStylePanel(thisMenu, menuListener, this, this);
        helper.refresh();

        lightSeekBar = (SeekBar) findView(R.id.rv3_reader_light_seekbar);
        useSystemCheck = (CheckBox) findView(R.id.read_use_system_default);
        eyecareCheck = (CheckBox) findView(R.id.cb_eyecare);
        volumeKeyCheck = (CheckBox) findView(R.id.cb_volume_key);
        turnPageGroup = (RadioGroup) findView(R.id.rg_turnpage_animation_style);
        sleepTimeText = (TextView) findView(R.id.tv_normally_on_setting);
        lineSpacingText = (TextView) findView(R.id.tv_line_spacing);
        curlRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_simulation);
        slideRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_slide);
        shiftRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_shift);
        noneRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_none);
        rootLayout = (LinearLayout) findView(R.id.ll_parent);

        lightLabel = (TextView) findView(R.id.tv_label_light);
        systemLabel = (TextView) findView(R.id.tv_label_system);
        turnPageLabel = (TextView) findView(R.id.tv_label_turnpage_style);
        divider = findView(R.id.v_line1);

        // Each bind sets the widget's initial state from ReadSettings before attaching its
        // listener, so building the popup does not fire those handlers.
        bindLightCheck();
        bindEyecareCheck();
        bindVolumeKeyCheck();
        bindTurnPageListener();
        bindSleepTimeClick();
        bindLineSpacingClick();
    }

    /**
     * Widget fields are filled once in initViews. showAtLocation and applyTheme resync and restyle
     * them on every show.
     */
    private SeekBar lightSeekBar;
    private CheckBox useSystemCheck;
    private CheckBox eyecareCheck;
    private CheckBox volumeKeyCheck;
    private RadioGroup turnPageGroup;
    private TextView sleepTimeText;
    private TextView lineSpacingText;
    private RadioButton curlRadio;
    private RadioButton slideRadio;
    private RadioButton shiftRadio;
    private RadioButton noneRadio;
    private LinearLayout rootLayout;
    private TextView lightLabel;
    private TextView systemLabel;
    private TextView turnPageLabel;
    private View divider;
    /**
     * Restyles every themed widget for the current mode. It runs on each show and after a style
     * change, so the views follow ReadSettings.isScreenOn() at that moment.
     */
    private void applyTheme() {

    	// When isScreenOn() is true, the resources without the _night suffix are used, with a
    	// white background and a fixed divider color. Otherwise the _night variants, the
    	// menu_bg_91 background and the black_33 divider are used. Both branches set the same
    	// widgets, so a switch in either direction leaves no stale styling.
    	if (readSettings.isScreenOn() == true) {

	        Drawable eyecareDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_eyecare);
	        Drawable volumeKeyDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_volume_key);
	        Drawable normallyOnDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_normally_on);
	        Drawable lineSpacingDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_line_spacing);

	        ColorStateList eyecareTextColor = context.getResources().getColorStateList(R.color.selector_green_color);
	        ColorStateList volumeKeyTextColor = context.getResources().getColorStateList(R.color.selector_green_color);
	        ColorStateList turnPageTextColor = context.getResources().getColorStateList(R.color.selector_green_color);
	        ColorStateList turnPageTextColor2 = context.getResources().getColorStateList(R.color.selector_green_color);
	        ColorStateList readSettingTextColor1 = context.getResources().getColorStateList(R.color.selector_green_color);
	        ColorStateList readSettingTextColor3 = context.getResources().getColorStateList(R.color.selector_green_color);
	        
	        rootLayout.setBackgroundResource(R.drawable.white);
	        lightLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
	        systemLabel.setTextColor(context.getResources().getColor(R.color.orange_font));
	        turnPageLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
	        lightSeekBar.setProgressDrawable(GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_seekbar_style));
	        lightSeekBar.setThumb(GlobalApp.getInstance().getResources().getDrawable(R.drawable.rv3_menu_seek_btn));
	        divider.setBackgroundColor(Color.parseColor("#FFE3E6E9"));
	        useSystemCheck.setButtonDrawable(R.drawable.read_menu_checkbox_peachblossom_selector);
	        
	        
	        shiftRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
	        curlRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
	        noneRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
	        slideRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);

	        eyecareCheck.setTextColor(eyecareTextColor);
	        volumeKeyCheck.setTextColor(volumeKeyTextColor);
	        shiftRadio.setTextColor(turnPageTextColor);
	        curlRadio.setTextColor(turnPageTextColor2);
	        noneRadio.setTextColor(readSettingTextColor1);
	        slideRadio.setTextColor(readSettingTextColor3);

	        // Icons go in the top slot (the second argument), drawn above each label at their
	        // intrinsic size.
	        eyecareCheck.setCompoundDrawablesWithIntrinsicBounds(null, eyecareDrawable, null, null);
	        volumeKeyCheck.setCompoundDrawablesWithIntrinsicBounds(null, volumeKeyDrawable, null, null);
	        sleepTimeText.setCompoundDrawablesWithIntrinsicBounds(null, normallyOnDrawable, null, null);
	        lineSpacingText.setCompoundDrawablesWithIntrinsicBounds(null, lineSpacingDrawable, null, null);
    	} else {
	        Drawable eyecareDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_eyecare_night);
	        Drawable volumeKeyDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.selector_volume_key_night);
	        Drawable normallyOnDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_normally_on_night);
	        Drawable lineSpacingDrawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_line_spacing_night);

	        ColorStateList eyecareTextColor = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        ColorStateList volumeKeyTextColor = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        ColorStateList turnPageTextColor = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        ColorStateList turnPageTextColor2 = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        ColorStateList readSettingTextColor1 = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        ColorStateList readSettingTextColor3 = context.getResources().getColorStateList(R.color.selector_green_night_color);
	        
	        rootLayout.setBackgroundResource(R.drawable.menu_bg_91);
    		lightLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
    		systemLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
    		turnPageLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
	        lightSeekBar.setProgressDrawable(GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_seekbar_style_night));
	        lightSeekBar.setThumb(GlobalApp.getInstance().getResources().getDrawable(R.drawable.rv3_menu_seek_btn_night));
	        divider.setBackgroundColor(context.getResources().getColor(R.color.black_33));
	        useSystemCheck.setButtonDrawable(R.drawable.read_menu_checkbox_peachblossom_selector_night);
	        
	        
	        shiftRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
	        curlRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
	        noneRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
	        slideRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);

	        eyecareCheck.setTextColor(eyecareTextColor);
	        volumeKeyCheck.setTextColor(volumeKeyTextColor);
	        shiftRadio.setTextColor(turnPageTextColor);
	        curlRadio.setTextColor(turnPageTextColor2);
	        noneRadio.setTextColor(readSettingTextColor1);
	        slideRadio.setTextColor(readSettingTextColor3);

	        eyecareCheck.setCompoundDrawablesWithIntrinsicBounds(null, eyecareDrawable, null, null);
	        volumeKeyCheck.setCompoundDrawablesWithIntrinsicBounds(null, volumeKeyDrawable, null, null);
	        sleepTimeText.setCompoundDrawablesWithIntrinsicBounds(null, normallyOnDrawable, null, null);
	        lineSpacingText.setCompoundDrawablesWithIntrinsicBounds(null, lineSpacingDrawable, null, null);
    	}
       
    }

    /**
     * Auto set turning option for the mode
     */
    private void bindTurnPageListener() {
        turnPageGroup.setOnCheckedChangeListener(turnPageListener);
    }

    /**
     * Maps the checked radio id to a scroll animation, saves it, asks the reader to redraw and
     * logs an event. Any other id, including the none button, falls to the none animation and logs
     * nothing. RadioGroup also calls this when showAtLocation checks a different radio, so opening
     * the menu can save the same animation again.
     */
    private RadioGroup.OnCheckedChangeListener turnPageListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_turnpage_animation_style_simulation:
                    readSettings.setScrollAnimation(ZLView.Animation.curl);
                    // When menuListener is null the redraw is skipped, but the animation is still
                    // saved.
                    if (menuListener != null) {
                        menuListener.refreshView();
                    }
                    trackEvent("2004", "4-26", "");
                    break;
                case R.id.rb_turnpage_animation_style_slide:
                    readSettings.setScrollAnimation(ZLView.Animation.slide);
                    if (menuListener != null) {
                        menuListener.refreshView();
                    }
                    trackEvent("2004", "4-27", "");
                    break;
                case R.id.rb_turnpage_animation_style_shift:
                    readSettings.setScrollAnimation(ZLView.Animation.shift);
                    if (menuListener != null) {
                        menuListener.refreshView();
                    }
                    trackEvent("2004", "4-28", "");
                    break;
                default:
                    readSettings.setScrollAnimation(ZLView.Animation.none);
                    if (menuListener != null) {
                        menuListener.refreshView();
                    }
                    break;
            }
        }

    };

    /**
     * Tapping the sleep-time label swaps this popup for the sleep popup through showPopup.
     */
    private void bindSleepTimeClick() {
        sleepTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSleepPopup();
            }
        });
    }

    /**
     * Tapping the line-spacing label swaps this popup for the line spacing popup in the same way.
     */
    private void bindLineSpacingClick() {
        lineSpacingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLineSpacingPopup();
            }
        });
    }

    /**
     * set eye check mode
     */
    private void bindEyecareCheck() {
        // The task needs the context before apply runs from the listener below. Toggling hands the
        // new state to NightModeTask.apply instead of writing ReadSettings here, although the
        // initial state is read from isEyeMode().
        statsService.setContext(context);
        eyecareCheck.setChecked(readSettings.isEyeMode());
        eyecareCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	statsService.apply(isChecked);
                if (isChecked == true) {
                    trackEvent("2004", "4-136", "");
                } else {
                    trackEvent("2004", "4-137", "");
                }
            }
        });
    }

    /**
     * whether use volume key to optional button
     */
    private void bindVolumeKeyCheck() {
        // A toggle logs one of two events, persists the flag with setKeyFlip and forwards it to
        // menuListener.setVolumeKeyPaging.
        volumeKeyCheck.setChecked(readSettings.isKeyFlip());
        volumeKeyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    trackEvent("2004", "4-30", "");
                } else {
                    trackEvent("2004", "4-31", "");
                }
                readSettings.setKeyFlip(isChecked);
                menuListener.setVolumeKeyPaging(isChecked);
            }
        });
    }

    /**
     * set auto light
     */
    private void bindLightCheck() {
        // The seek bar listener is attached here too, but the bar's progress is set later in
        // showAtLocation, not here.
        useSystemCheck.setChecked(readSettings.isAutoReadLight());
        lightSeekBar.setOnSeekBarChangeListener(lightSeekListener);

        useSystemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @SuppressWarnings("deprecation")
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // context must be the hosting ReadActivity, or the cast throws ClassCastException.
                // Checking the box switches to system brightness and unchecking it reapplies the
                // custom level; both paths log the same event.
                readSettings.setAutoReadLight(isChecked);
                if (isChecked) {
                	((ReadActivity)context).followSystemBrightness();
                } else {
                	((ReadActivity)context).applyCustomBrightness();
                }
                trackEvent("2004", "4-23", "");
            }
        });
    }

    /**
     * Package-private field set by an initializer, so it already exists when bindLightCheck
     * attaches it.
     */
    SeekBar.OnSeekBarChangeListener lightSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @SuppressWarnings("deprecation")
		@Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logs once per drag with the final progress as a decimal string; for example,
            // progress 42 logs "42".
            trackEvent("2004", "4-22", Integer.toString(seekBar.getProgress()));
        }

        @SuppressWarnings("deprecation")
		@Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @SuppressWarnings("deprecation")
		@Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ((ReadActivity)context).setBrightness(progress);
            useSystemCheck.setChecked(false);
        }
    };

    /**
     * Reorders the arguments for LogService.logEvent, which takes the value first. For example,
     * trackEvent("2004", "4-23", "") sends an empty value.
     */
    private void trackEvent(String actionType, String pageId, String value) {
        LogService.getInstance().logEvent(value, actionType, pageId);
    }

    private void trackEvent(String actionType, String pageId, String value, String eventType) {
        LogService.getInstance().logEvent(value, actionType, pageId, eventType);
    }

    /**
     * Reuses the cached window. A fresh one is built after dismissSubPopups has cleared it.
     */
    private void showLineSpacingPopup() {
        if (lineSpacingPopup == null) {
            lineSpacingPopup = new LineSpacingPopupWindow(context, this.menuListener, this.callback);
        }
        showPopup(lineSpacingPopup);
    }

    private void showSleepPopup() {
        if (sleepPopup == null) {
            sleepPopup = new SleepTimePopup(context, this.callback);
        }
        showPopup(sleepPopup);
    }

    /**
     * Dismisses this menu before showing the child, so only one of them is on screen. The child is
     * anchored at the bottom of the activity's decor view, and context must be an Activity for the
     * cast. A null popup is ignored.
     */
    private void showPopup(PopupWindow pop) {
        if (pop != null) {
            dismiss();
            Window window = ((Activity) context).getWindow();
            pop.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Returns false when the popup was never built or has been dropped by dismissSubPopups.
     */
    public boolean isSleepPopupShowing() {
        if (sleepPopup == null) {
            return false;
        }
        return sleepPopup.isShowing();
    }

    public boolean isLineSpacingPopupShowing() {
        if (lineSpacingPopup == null) {
            return false;
        }
        return lineSpacingPopup.isShowing();
    }

    /**
     * Only a showing child is dismissed and dropped; a hidden one stays cached. Once a child is
     * dropped, the next open rebuilds it, and its constructor rereads the stored settings.
     */
    public void dismissSubPopups() {
        if (sleepPopup != null && sleepPopup.isShowing()) {
            sleepPopup.dismiss();
            sleepPopup = null;
        }
        if (lineSpacingPopup != null && lineSpacingPopup.isShowing()) {
            lineSpacingPopup.dismiss();
            lineSpacingPopup = null;
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // With auto brightness on, the bar keeps its last position. Otherwise it shows the stored
        // ScreenBrightnessLevelOption. The listener is active, so when that value differs from the
        // current progress this also pushes the level to ReadActivity.
        if (!readSettings.isAutoReadLight()) {
            lightSeekBar.setProgress(((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).ScreenBrightnessLevelOption
                    .getValue());
        }

        if (helper != null)
            helper.scrollToSelectedStyle();

        setMenuVisible(true);

        // Checks the radio that matches the saved animation. A value outside the four listed
        // leaves the group as it was.
        ZLView.Animation curType = readSettings.getScrollAnimation();
        if (curType == ZLView.Animation.slide) {
            slideRadio.setChecked(true);
        } else if (curType == ZLView.Animation.shift) {
            shiftRadio.setChecked(true);
        } else if (curType == ZLView.Animation.curl) {
            curlRadio.setChecked(true);
        } else if (curType == ZLView.Animation.none) {
            noneRadio.setChecked(true);
        }

        // The theme is applied after the state syncing, and then the base class shows the window.
        applyTheme();
        super.showAtLocation(parent, gravity, x, y);

    }

    @Override
    public void release() {
        // Detaches the brightness listeners from the checkbox and seek bar after the base release.
        // The other widgets keep theirs.
        super.release();
        useSystemCheck.setOnCheckedChangeListener(null);
        lightSeekBar.setOnSeekBarChangeListener(null);
    }

	@Override
	public void onStyleChanged() {



		// Called through the style panel. It reapplies the theme so the menu's colors and icons
		// match the newly chosen style.
		applyTheme();

	}

}
