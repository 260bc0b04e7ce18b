/*
 * Shows the reader's style menu as a popup and turns its taps into reading settings: a bigger or
 * smaller font size, a reset to the default size, one of five background themes and one of four
 * line-spacing options. Each change is written through ReadSettings and then sent to the rest of
 * the app as a MessageCenter message, with a theme callback or text-cache clear on the listener.
 * updateStyleColors, updateWallpaperSelection and updateDefaultFontSizeButton read that state back
 * to repaint the menu for screen-on or screen-off mode and to mark the current choices. They run
 * before each show and from refresh. Each handled tap also logs an event through LogService.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.LineSpaceTask;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.MessageCenter;
import com.mianfeia.book.R;

/**
 * Relies on ReadMenuBasePopupWindow for context and findView. Registers itself as the click
 * handler of the six buttons and as the checked-change handler of the line-spacing group.
 */
public class ReadStylePopupWindow extends ReadMenuBasePopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup lineSpaceGroup;
    private TextView decreaseButton;
    private TextView increaseButton;
    private TextView fontSizeText;
    private RadioButton lineSpace1Button;
    private RadioButton lineSpace2Button;
    private RadioButton lineSpace3Button;
    private RadioButton lineSpace4Button;
    private LinearLayout styleLayout;
    private View topMask;
    private View styleShadow;
    private TextView defaultFontSizeButton;
    /**
     * Gets theme and text-cache callbacks. changeFontSize and notifyLineSpaceChanged check it for
     * null, but applyWallpaper calls it directly.
     */
    private ReadMenuListener listener;
    private TextView lineSpaceLabel, styleLabel, fontSizeLabel;
    private View leftShadow;
    private ImageButton classicButton;
    private ImageButton nostalgiaButton;
    private ImageButton peachblossomButton;
    private ImageButton quietButton;
    private ImageButton comfortButton;

    /**
     * Shared ReadSettings instance, taken in the constructor; all font, theme and screen-status
     * reads and writes go through it.
     */
    private ReadSettings settings = null;
    /**
     * The pixel size of read_para_textsize, loaded in the constructor, so the initializer here is
     * always replaced. It is the target of the reset button and decides that button's color and
     * selected state.
     */
    private int defaultFontSize = 47;

    public ReadStylePopupWindow(Context context, ReadMenuListener listener) {
        super(context);
        this.listener = listener;
        // settings has to be assigned before initView runs, because initView reads the current
        // font size from it.
        settings = ReadSettings.getInstance();
        defaultFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(
                R.dimen.read_para_textsize);
        initView();
    }

    public void initView() {
        // Every findView call below looks up views in this inflated layout, so the content view
        // has to be set first.
        setContentView((ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.pop_read_style_menu, null));

        lineSpaceGroup = (RadioGroup) findView(R.id.rg_linespace);
        decreaseButton = (TextView) findView(R.id.btn_decrease);
        increaseButton = (TextView) findView(R.id.btn_increase);
        fontSizeText = (TextView) findView(R.id.tv_font_size);
        lineSpace1Button = (RadioButton) findView(R.id.rb_line_space1);
        lineSpace2Button = (RadioButton) findView(R.id.rb_line_space2);
        lineSpace3Button = (RadioButton) findView(R.id.rb_line_space3);
        lineSpace4Button = (RadioButton) findView(R.id.rb_line_space4);
        styleLayout = (LinearLayout) findView(R.id.ll_read_style);
        lineSpaceLabel = (TextView) findView(R.id.tv_line_space_label);
        styleLabel = (TextView) findView(R.id.tv_style_label);
        fontSizeLabel = (TextView) findView(R.id.tv_font_size_label);
        defaultFontSizeButton = (TextView) findView(R.id.btn_font_size_default);
        topMask = findView(R.id.menu_main_top_mask);

        classicButton = (ImageButton) findView(R.id.btn_classic);
        nostalgiaButton = (ImageButton) findView(R.id.btn_nostalgia);
        peachblossomButton = (ImageButton) findView(R.id.btn_peachblossom);
        quietButton = (ImageButton) findView(R.id.btn_quiet);
        comfortButton = (ImageButton) findView(R.id.btn_comfort);

        classicButton.setOnClickListener(this);
        nostalgiaButton.setOnClickListener(this);
        defaultFontSizeButton.setOnClickListener(this);
        peachblossomButton.setOnClickListener(this);
        quietButton.setOnClickListener(this);
        comfortButton.setOnClickListener(this);

        styleShadow = findView(R.id.v_style_shadow);
        leftShadow = findView(R.id.v_style_left_shadow);

        lineSpaceGroup.setOnCheckedChangeListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        // Shows the stored size as a plain number, without a unit.
        fontSizeText.setText("" + settings.getFontSize());

        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the style panel's
        // natural height, before it is laid out.
        styleLayout.measure(0, 0);
        int height = styleLayout.getMeasuredHeight();

        // The cast assumes topMask sits inside a FrameLayout. When it has no params yet, new
        // full-width ones are made so the height can still be set.
        FrameLayout.LayoutParams mainTopMarkParam = (FrameLayout.LayoutParams) topMask
                .getLayoutParams();
        if (mainTopMarkParam == null) {
            mainTopMarkParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The mask is as tall as the style panel.
        mainTopMarkParam.height = height;
        topMask.setLayoutParams(mainTopMarkParam);
    }

    @Override
    public void onClick(View v) {
        // The font-size cases reread settings.getFontSize() after changeFontSize, so the reset
        // button's color follows the size that was actually stored. If changeFontSize rejected an
        // out-of-range value, the old size is shown again.
        switch (v.getId()) {
            case R.id.btn_increase:
                changeFontSize(1);
                updateDefaultFontSizeButton(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-123");
                break;
            case R.id.btn_decrease:
                changeFontSize(-1);
                updateDefaultFontSizeButton(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-122");
                break;
            case R.id.btn_classic:
                applyWallpaper("READWALLPAPER_DEFAULT");
                LogService.getInstance().logEvent("2004", "4-129");
                break;
            case R.id.btn_nostalgia: // 怀旧
                applyWallpaper("READWALLPAPER_HUANG");
                LogService.getInstance().logEvent("2004", "4-130");
                break;
            case R.id.btn_peachblossom:
                applyWallpaper("READWALLPAPER_FENSE");
                LogService.getInstance().logEvent("2004", "4-131");
                break;
            case R.id.btn_quiet:
                applyWallpaper("READWALLPAPER_LANSE");
                LogService.getInstance().logEvent("2004", "4-132");
                break;
            case R.id.btn_comfort:
                applyWallpaper("READWALLPAPER_LVSE");
                LogService.getInstance().logEvent("2004", "4-133");
                break;
            case R.id.btn_font_size_default:
                // The delta brings the size back to defaultFontSize: with a current size of 52 and
                // a default of 47, the change is -5 and nValue becomes 47. If the default falls
                // outside the min/max dimens, changeFontSize ignores it.
                changeFontSize(-(settings.getFontSize()-defaultFontSize));
                updateDefaultFontSizeButton(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-124");
                break;
            default:
                break;
        }
    }

    /**
     * Screen status is set and the theme key saved before the menu repaints, because the repaint
     * methods read both from settings. The font-size button is refreshed here as well, since its
     * colors depend on isScreenOn.
     */
    private void applyWallpaper(String wallpaper) {
        settings.setScreenStatus(true);
        settings.saveReadTheme(wallpaper);
        updateWallpaperSelection();
        updateStyleColors();
        updateDefaultFontSizeButton(settings.getFontSize());
        refreshStyle(true);

        // Other parts of the app learn of the change in two steps, in this order: first the
        // listener callback, then a local message whose obj is the theme key string.
        listener.applyColorTheme();
        Message msg = Message.obtain(null, 1284);
        msg.obj = wallpaper;
        MessageCenter.dispatchLocally(msg);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The four radio ids map to spacings 8, 14, 18 and 11. An id outside these four stores
        // nothing new, but the current spacing is still broadcast and the colors still repaint.
        if (checkedId == R.id.rb_line_space1) {
            ReadSettings.setLineSpace(8);
            LogService.getInstance().logEvent("2004", "4-125");
        } else if (checkedId == R.id.rb_line_space2) {
            ReadSettings.setLineSpace(14);
            LogService.getInstance().logEvent("2004", "4-126");
        } else if (checkedId == R.id.rb_line_space3) {
            ReadSettings.setLineSpace(18);
            LogService.getInstance().logEvent("2004", "4-127");
        } else if (checkedId == R.id.rb_line_space4) {
            ReadSettings.setLineSpace(11);
            LogService.getInstance().logEvent("2004", "4-128");
        }

        // Broadcasts what ReadSettings now holds, not the literal chosen above.
        notifyLineSpaceChanged(ReadSettings.getLineSpace());

        // Repainting also rechecks the radio button that matches LineSpaceTask's spacing.
        // setChecked only fires this listener again when the checked id changes.
        updateStyleColors();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        updateStyleColors();
        updateWallpaperSelection();
        updateDefaultFontSizeButton(settings.getFontSize());
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Does the same repaint as showAtLocation without showing the popup, for use while it is
     * already visible.
     */
    public void refresh() {
        updateStyleColors();
        updateWallpaperSelection();
        updateDefaultFontSizeButton(settings.getFontSize());
    }

    // 选中对应的样式
    private void updateWallpaperSelection() {
        String wallpaper = settings.getCurrentWallpaperKey();
        // An empty key counts as the classic style. An unknown key leaves every style unselected.
        // getCurrentWallpaperKey must not return null, since equals is called on it.
        if (wallpaper.equals("") || wallpaper.equals("READWALLPAPER_DEFAULT")) {

            setWallpaperSelected(true, false, false, false,false);

        } else if (wallpaper.equals("READWALLPAPER_HUANG")) {

            setWallpaperSelected(false, true, false, false,false);

        } else if (wallpaper.equals("READWALLPAPER_FENSE")) {

            setWallpaperSelected(false, false, true, false,false);

        } else if (wallpaper.equals("READWALLPAPER_LANSE")) {

            setWallpaperSelected(false, false, false, true,false);

        } else if (wallpaper.equals("READWALLPAPER_LVSE")) {

            setWallpaperSelected(false, false, false, false,true);

        } else {
            setWallpaperSelected(false, false, false, false,false);
        }
    }

    // 设置哪个背景圈被选中
    private void setWallpaperSelected(boolean classic, boolean huang, boolean fense,
                                      boolean lanse,boolean lvse) {
        // Sets all five flags on every call, so at most one theme button stays selected and no
        // earlier selection carries over.
        classicButton.setSelected(classic);
        nostalgiaButton.setSelected(huang);
        peachblossomButton.setSelected(fense);
        quietButton.setSelected(lanse);
        comfortButton.setSelected(lvse);
    }

    // 选中恢复默认字号
    private void updateDefaultFontSizeButton(int curFontSize) {
        // Four colors come from two tests, screen status and whether the size differs from the
        // default. A changed size gets the highlight color for its mode, and an unchanged size
        // gets the plain label color.
        if (settings.isScreenOn()) {
            if (curFontSize != defaultFontSize) {
                defaultFontSizeButton.setTextColor(context.getResources().getColor(R.color.orange_font));
            } else {
                defaultFontSizeButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            }
        } else {
            if (curFontSize != defaultFontSize) {
                defaultFontSizeButton.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));
            } else {
                defaultFontSizeButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            }
        }
        // Selected means the size is not the default, which gives the selector drawable a second
        // signal next to the text color.
        defaultFontSizeButton.setSelected(curFontSize != defaultFontSize);
    }

    //更新样式颜色
    private void updateStyleColors() {
        // Both branches set the same views, so nothing keeps a color from the other mode. Only the
        // first three spacing buttons get top drawables; the fourth only gets its text color
        // changed.
        Drawable drawable1;
        Drawable drawable2;
        Drawable drawable3;

        if (settings.isScreenOn()) {
            drawable1 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace1_peachblossom_selector);
            drawable2 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace2_peachblossom_selector);
            drawable3 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace3_peachblossom_selector);
            lineSpace1Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace2Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace3Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace4Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector);
            // The fourth spacing button shows text rather than an icon, so its text color is
            // themed per mode instead.
            lineSpace4Button.setTextColor(context.getResources().getColor(R.color.orange_font));
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_white);
            leftShadow.setBackgroundResource(R.drawable.shape_shadow_left_white);
            styleLayout.setBackgroundResource(R.drawable.white);
            fontSizeLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            lineSpaceLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            styleLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            decreaseButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            increaseButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            fontSizeText.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);

        } else {
            drawable1 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace1_peachblossom_selector_night);
            drawable2 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace2_peachblossom_selector_night);
            drawable3 = GlobalApp
                    .getInstance()
                    .getResources()
                    .getDrawable(
                            R.drawable.read_menu_style_linespace3_peachblossom_selector_night);
            lineSpace1Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace2Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace3Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace4Button
                    .setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace4Button.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_night);
            leftShadow.setBackgroundResource(R.drawable.shape_shadow_left_night);
            styleLayout.setBackgroundResource(R.drawable.menu_bg_91);
            fontSizeLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            lineSpaceLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            styleLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            fontSizeText.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));

            decreaseButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_999));
            increaseButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_999));

            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);

        }

        // Intrinsic bounds are needed because drawables from getDrawable come without bounds set.
        lineSpace1Button.setCompoundDrawablesWithIntrinsicBounds(null,
                drawable1, null, null);
        lineSpace2Button.setCompoundDrawablesWithIntrinsicBounds(null,
                drawable2, null, null);
        lineSpace3Button.setCompoundDrawablesWithIntrinsicBounds(null,
                drawable3, null, null);


        // Picks the radio button from the stored spacing: 8, 14 and 18 map to the first three
        // buttons, and any other value to the fourth. setChecked fires onCheckedChanged only when
        // the checked id actually changes, so rechecking the current button does nothing.
        final int lineSpacing = LineSpaceTask.getLineSpace();
        if (8 == lineSpacing) {
            lineSpace1Button.setChecked(true);
        } else if (14 == lineSpacing) {
            lineSpace2Button.setChecked(true);
        } else if (18 == lineSpacing) {
            lineSpace3Button.setChecked(true);
        } else {
            lineSpace4Button.setChecked(true);
        }
    }

    /**
     * Works out every scaled size before the range check, so an out-of-range change returns having
     * changed nothing: no stored setting, label, message or cache clear.
     */
    private void changeFontSize(int change) {
        int nValue = settings.getFontSize();
        nValue += change;
        // 计算单倍与当前字号的倍数
        float multiple = nValue / (float) GlobalApp
                .getInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.read_para_textsize);
        // multiple is the new size divided by the base read_para_textsize. With a base of 40 px
        // and a new size of 60, multiple is 1.5 and the subtitle dimen scales by the same factor,
        // with no clamp.
        int subFontTitleSize = (int) (GlobalApp
                .getInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.sub_title_font_size) * multiple);
        int parasepSize = GlobalApp
                .getInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.read_common_para_row_padding);
        int paraIndentSize = GlobalApp
                .getInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.read_common_para_top_margin);
        // Paragraph spacing and indent scale with multiple and are then kept between base/1.5 and
        // base*2. With a base of 10 px, 4 becomes 6, 15 stays and 25 becomes 20.
        int tmpParasepSize = (int) (parasepSize * multiple);
        int tmpparaIndentSize = (int) (paraIndentSize * multiple);
        if (tmpParasepSize <= parasepSize / 1.50f) {
            tmpParasepSize = (int) (parasepSize / 1.50f);
        } else if (tmpParasepSize > parasepSize * 2) {
            tmpParasepSize = parasepSize * 2;
        }
        if (tmpparaIndentSize <= paraIndentSize / 1.50f) {
            tmpparaIndentSize = (int) (paraIndentSize / 1.50f);
        } else if (tmpparaIndentSize > paraIndentSize * 2) {
            tmpparaIndentSize = paraIndentSize * 2;
        }

        // The min and max are dimens, so the allowed font sizes are in pixels, as nValue is.
        int min = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int max = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_para_textsize_max);
        // Both limits are inclusive; only values outside them are rejected.
        if (nValue < min || nValue > max) {
            return;
        }
        // The label is updated only after the range check, so it never shows a rejected size.
        fontSizeText.setText("" + nValue);
        settings.applyTextStyle(nValue, subFontTitleSize, tmpParasepSize,
                tmpparaIndentSize);

        // The message carries the four values in a fixed order: font size, subtitle size,
        // paragraph spacing, indent. Receivers read them by index.
        Message msg = Message.obtain(null, 1285);
        msg.obj = new int[]{nValue, subFontTitleSize, tmpParasepSize, tmpparaIndentSize};
        MessageCenter.dispatchLocally(msg);
        // The listener's text cache is cleared after the broadcast, so text is laid out again with
        // the new sizes.
        if (listener != null) {
            listener.clearTextCache();
        }
    }

    // 行距
    private void notifyLineSpaceChanged(int lineSpacing) {
        // The obj is a one-element int array that holds the spacing, so it has the same array
        // shape as the font-size message.
        Message msg = Message.obtain(null, 20561);
        msg.obj = new int[]{lineSpacing};
        MessageCenter.dispatchLocally(msg);
        if (listener != null) {
            listener.clearTextCache();
        }
    }

}
