/*
 * Drives the reading menu's style panel, which changes the font size and picks the reading
 * background theme. The constructor reads the shared ReadSettings and the default text size, then
 * looks up and wires the panel's buttons from the given root view. Clicks arrive in onClick and go
 * either to changeFontSize or to applyWallpaper. Both write the new value into ReadSettings and
 * broadcast a local Message so other components can restyle. Both also refresh this panel's
 * colours and selection from the same settings. The host calls refresh() and
 * scrollToSelectedStyle() to bring the panel back in line with the stored settings when it is
 * shown again.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.util.MessageCenter;
import com.mianfeia.book.R;

/**
 * One instance listens to every button in the panel, and a single switch on the view id tells the
 * buttons apart.
 */
public class ReadMenuStylePanel implements View.OnClickListener {

    /**
     * 样式改变监听器
     */
    public interface StyleChangeListener {
        /**
         * Called at the end of applyWallpaper, after the settings and the popup window have been
         * updated, so implementations see the new theme already saved.
         */
        void onStyleChanged();
    }

    /**
     * Callbacks are invoked without null checks in applyWallpaper, except that changeFontSize
     * checks listener before clearing the text cache.
     */
    private StyleChangeListener styleChangeListener;

    private ViewGroup rootView;

    private ReadMenuListener listener;

    private ReadMenuBasePopupWindow popupWindow;

    private TextView decreaseButton, increaseButton, fontSizeText, fontSizeDefaultButton;

    /**
     * The seven theme buttons; at most one is marked selected at a time by setStyleSelected.
     */
    private ImageButton classicButton, whiteButton, qianComfortButton, nostalgiaButton, peachBlossomButton, quietButton,
            comfortButton;

    private HorizontalScrollView styleScrollView;

    private TextView styleLabel;
    private TextView fontSizeLabel;

    /**
     * Edge shadows of the horizontal style strip, swapped between day and night drawables by
     * updateThemeColors.
     */
    private View styleShadow;
    private View leftStyleShadow;

    /**
     * Shared settings object that is the single source for font size, theme key and screen status;
     * every refresh step re-reads it instead of caching values.
     */
    private ReadSettings settings = null;

    /**
     * The 47 is only a starting value; the constructor always overwrites it with the pixel size of
     * read_para_textsize, which is also the reference size used for the ratio in changeFontSize.
     */
    private int defaultFontSize = 47;

    public ReadMenuStylePanel(ViewGroup rootView, ReadMenuListener listener, ReadMenuBasePopupWindow popupWindow, StyleChangeListener styleChangeListener) {
        this.rootView = rootView;
        this.listener = listener;
        this.styleChangeListener = styleChangeListener;
        this.popupWindow = popupWindow;
        settings = ReadSettings.getInstance();
        // Must be set before initViews and before any colour update, because updateFontSizeColor
        // compares the current size against it.
        defaultFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
        initViews();
    }

    /**
     * 功能：字体大小设置、样式设置
     */
    private void initViews() {
        decreaseButton = (TextView) rootView.findViewById(R.id.btn_decrease);
        increaseButton = (TextView) rootView.findViewById(R.id.btn_increase);
        fontSizeText = (TextView) rootView.findViewById(R.id.tv_font_size);
        styleScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_style);
        styleLabel = (TextView) rootView.findViewById(R.id.tv_style_label);
        fontSizeLabel = (TextView) rootView.findViewById(R.id.tv_font_size_label);

        fontSizeDefaultButton = (TextView) rootView.findViewById(R.id.btn_font_size_default);
        classicButton = (ImageButton) rootView.findViewById(R.id.btn_classic);
        whiteButton = (ImageButton) rootView.findViewById(R.id.btn_white);
        qianComfortButton = (ImageButton) rootView.findViewById(R.id.btn_qian_comfort);
        nostalgiaButton = (ImageButton) rootView.findViewById(R.id.btn_nostalgia);
        peachBlossomButton = (ImageButton) rootView.findViewById(R.id.btn_peachblossom);
        quietButton = (ImageButton) rootView.findViewById(R.id.btn_quiet);
        comfortButton = (ImageButton) rootView.findViewById(R.id.btn_comfort);

        classicButton.setOnClickListener(this);
        whiteButton.setOnClickListener(this);
        qianComfortButton.setOnClickListener(this);
        nostalgiaButton.setOnClickListener(this);
        fontSizeDefaultButton.setOnClickListener(this);
        peachBlossomButton.setOnClickListener(this);
        quietButton.setOnClickListener(this);
        comfortButton.setOnClickListener(this);

        styleShadow = rootView.findViewById(R.id.v_style_shadow);
        leftStyleShadow = rootView.findViewById(R.id.v_style_left_shadow);

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        // Only the number is shown here; colours and selection states are not applied until
        // refresh() or a click runs.
        fontSizeText.setText("" + settings.getFontSize());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_decrease:
                changeFontSize(-1);
                // The colour is updated even when changeFontSize rejected the new size, so it
                // always reflects the stored size rather than the requested one.
                updateFontSizeColor(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-122");//减小字体
                break;
            case R.id.btn_increase:
                changeFontSize(1);
                updateFontSizeColor(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-123");//增大字体
                break;
            case R.id.btn_classic:
                applyWallpaper("READWALLPAPER_DEFAULT");
                LogService.getInstance().logEvent("2004", "4-160");//经典
                break;
            case R.id.btn_white:
                LogService.getInstance().logEvent("2004", "4-129");//白色
                applyWallpaper("READWALLPAPER_BAISE");
                break;
            case R.id.btn_qian_comfort:
                LogService.getInstance().logEvent("2004", "4-161");//浅绿
                applyWallpaper("READWALLPAPER_QLVSE");
                break;
            case R.id.btn_nostalgia:
                applyWallpaper("READWALLPAPER_HUANG");
                LogService.getInstance().logEvent("2004", "4-130");//怀旧
                break;
            case R.id.btn_font_size_default:
                // Passes the difference needed to land exactly on the default, e.g. a stored size
                // of 52 with a default of 47 gives a delta of -5 and a new size of 47; if the
                // default lies outside the min/max range the change is ignored like any other.
                changeFontSize(-(settings.getFontSize() - defaultFontSize));
                updateFontSizeColor(settings.getFontSize());
                LogService.getInstance().logEvent("2004", "4-124");//默认大小
                break;
            case R.id.btn_peachblossom:
                applyWallpaper("READWALLPAPER_FENSE");
                LogService.getInstance().logEvent("2004", "4-131");//桃花
                break;
            case R.id.btn_quiet:
                applyWallpaper("READWALLPAPER_LANSE");
                LogService.getInstance().logEvent("2004", "4-132");//静谧
                break;
            case R.id.btn_comfort:
                applyWallpaper("READWALLPAPER_LVSE");
                LogService.getInstance().logEvent("2004", "4-133");//舒绿
                break;
            default:
                break;
        }
    }

    private void applyWallpaper(String wallpaper) {
        // Screen status is set to true before the theme is saved, and the colour updates below
        // then read isScreenOn(), so the panel is redrawn according to that status.
        settings.setScreenStatus(true);
        settings.saveReadTheme(wallpaper);
        // Order matters here: selection and colours are refreshed from the just-saved key before
        // the listener, popup window and style callback are told, so any of them that read the
        // panel or settings see the new state.
        updateSelectedStyle();
        updateThemeColors();
        updateFontSizeColor(settings.getFontSize());

        // 通知更换背景
        listener.applyColorTheme();
        popupWindow.refreshStyle(true);
        styleChangeListener.onStyleChanged();

        // 发送消息，更换背景
        Message msg = Message.obtain(null, 1284);
        msg.obj = wallpaper;
        MessageCenter.dispatchLocally(msg);
    }

    /**
     * 刷新样式面板
     */
    public void refresh() {
        // Re-applies all three visual states from ReadSettings without changing any setting, so it
        // is safe to call whenever the panel is shown.
        updateThemeColors();
        updateSelectedStyle();
        updateFontSizeColor(settings.getFontSize());
    }

    /**
     * 根据当前使用的样式，更新选中样式按钮
     */
    private void updateSelectedStyle() {
        // The branch order maps each key to a position in setStyleSelected's argument list, which
        // follows the field order classic, nostalgia, peach blossom, quiet, comfort, qian comfort,
        // white, not the order of buttons in onClick.
        String wallpaper = settings.getCurrentWallpaperKey();
        // An empty key is treated the same as READWALLPAPER_DEFAULT, so the classic button is
        // selected before any theme has been saved.
        if (wallpaper.equals("") || wallpaper.equals("READWALLPAPER_DEFAULT")) {
            setStyleSelected(true, false, false, false, false, false, false);
        } else if (wallpaper.equals("READWALLPAPER_HUANG")) {
            setStyleSelected(false, true, false, false, false, false, false);
        } else if (wallpaper.equals("READWALLPAPER_FENSE")) {
            setStyleSelected(false, false, true, false, false, false, false);
        } else if (wallpaper.equals("READWALLPAPER_LANSE")) {
            setStyleSelected(false, false, false, true, false, false, false);
        } else if (wallpaper.equals("READWALLPAPER_LVSE")) {
            setStyleSelected(false, false, false, false, true, false, false);
        } else if (wallpaper.equals("READWALLPAPER_BAISE")) {
            setStyleSelected(false, false, false, false, false, false, true);
        } else if (wallpaper.equals("READWALLPAPER_QLVSE")) {
            setStyleSelected(false, false, false, false, false, true, false);
        } else {
            // Any unrecognised key clears the selection on all seven buttons.
            setStyleSelected(false, false, false, false, false, false, false);
        }
    }

    /**
     * Expects exactly seven flags; fewer would throw ArrayIndexOutOfBoundsException at the first
     * missing index.
     */
    private void setStyleSelected(boolean... selected) {
        classicButton.setSelected(selected[0]);
        nostalgiaButton.setSelected(selected[1]);
        peachBlossomButton.setSelected(selected[2]);
        quietButton.setSelected(selected[3]);
        comfortButton.setSelected(selected[4]);
        qianComfortButton.setSelected(selected[5]);
        whiteButton.setSelected(selected[6]);
    }

    private void updateFontSizeColor(int size) {
        // The default-size button has four colour states: the screen-on or the other palette, each
        // split by whether the size differs from the default.
        if (settings.isScreenOn()) {
            if (size != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.orange_font));
            } else {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            }
        } else {
            if (size != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_font_size_defalut));
            } else {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            }
        }
        // The selected state mirrors the colour choice, marking the button as active whenever the
        // size is not the default.
        fontSizeDefaultButton.setSelected((size != defaultFontSize));
    }

    /**
     * 更换主题颜色
     */
    private void updateThemeColors() {
        // Each branch sets every shadow, label, button text, button background and style icon, so
        // switching back and forth leaves no view with the other palette's resources.
        if (settings.isScreenOn()) {
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_white);
            leftStyleShadow.setBackgroundResource(R.drawable.shape_shadow_left_white);
            fontSizeLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            styleLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            decreaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            increaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            fontSizeText.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));

            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);

            classicButton.setImageResource(R.drawable.icon_style_item_default);
            nostalgiaButton.setImageResource(R.drawable.icon_style_item_nostalgia);
            peachBlossomButton.setImageResource(R.drawable.icon_style_item_peachblossom);
            quietButton.setImageResource(R.drawable.icon_style_item_quiet);
            qianComfortButton.setImageResource(R.drawable.icon_style_item_qian_comfort);
            comfortButton.setImageResource(R.drawable.icon_style_item_comfort);
            whiteButton.setImageResource(R.drawable.icon_style_item_white);
        } else {
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_night);
            leftStyleShadow.setBackgroundResource(R.drawable.shape_shadow_left_night);
            fontSizeLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            styleLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            fontSizeText.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            decreaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_999));
            increaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_999));

            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);

            classicButton.setImageResource(R.drawable.icon_style_item_default_night);
            nostalgiaButton.setImageResource(R.drawable.icon_style_item_nostalgia_night);
            peachBlossomButton.setImageResource(R.drawable.icon_style_item_peachblossom_night);
            quietButton.setImageResource(R.drawable.icon_style_item_quiet_night);
            qianComfortButton.setImageResource(R.drawable.icon_style_item_qian_comfort_night);
            comfortButton.setImageResource(R.drawable.icon_style_item_comfort_night);
            whiteButton.setImageResource(R.drawable.icon_style_item_white_night);
        }
    }

    private void changeFontSize(int i) {
        // The requested size is computed first and checked against the range only at the end, so a
        // click at the limit produces no change and no message.
        int textSize = settings.getFontSize() + i;

        // All derived sizes scale by the ratio of the new size to read_para_textsize; e.g. with a
        // base of 40 px and a new size of 44, the ratio is 1.1 and a 30 px subtitle becomes 33 px.
        float ratio = ((float) textSize) / GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
        int newSubTitleSize = (int) (((float) GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.sub_title_font_size)) * ratio);
        int rowPadding = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_common_para_row_padding);
        int paraPadding = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_common_para_top_margin);

        // Truncation by the int cast means small paddings may not change for a one-step font
        // change, e.g. 10 px times 1.05 still gives 10.
        int newRowPadding = (int) (((float) rowPadding) * ratio);
        int newParaPadding = (int) (((float) paraPadding) * ratio);
        // Each padding is clamped to between one-and-a-half times smaller and twice its base
        // value; e.g. a base of 10 with ratio 0.5 gives 5, which is at most 6.67, so it becomes 6,
        // while ratio 2.5 gives 25, capped at 20.
        if (((float) newRowPadding) <= ((float) rowPadding) / 1.5f) {
            newRowPadding = (int) (((float) rowPadding) / 1.5f);
        } else if (newRowPadding > rowPadding * 2) {
            newRowPadding = rowPadding * 2;
        }
        if (((float) newParaPadding) <= ((float) paraPadding) / 1.5f) {
            newParaPadding = (int) (((float) paraPadding) / 1.5f);
        } else if (newParaPadding > paraPadding * 2) {
            newParaPadding = paraPadding * 2;
        }
        // Bounds come from dimension resources in pixels, so the valid range depends on screen
        // density just like the font size itself.
        int min = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int max = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);

        // Both bounds are inclusive, and nothing is saved, displayed or sent when the size falls
        // outside them.
        if (textSize >= min && textSize <= max) {
            fontSizeText.setText("" + textSize);
            settings.applyTextStyle(textSize, newSubTitleSize, newRowPadding, newParaPadding);
            // 发送消息，更换字体
            Message msg = Message.obtain(null, 1285);
            msg.obj = new int[]{textSize, newSubTitleSize, newRowPadding, newParaPadding};
            MessageCenter.dispatchLocally(msg);
            // The text cache is cleared after the new sizes are stored, so content laid out again
            // uses the new metrics.
            if (listener != null) {
                listener.clearTextCache();
            }
        }
    }

    /**
     * 样式滚动到选中状态
     */
    public void scrollToSelectedStyle() {

        // Guards against a layout that lacks the hsv_style view, since findViewById would then
        // have left this field null.
        if (styleScrollView == null) {
            return;
        }
        // Posting defers the work until the view has been laid out, when getX() returns real
        // positions instead of 0.
        styleScrollView.post(new Runnable() {
            @Override
            public void run() {
                String wallpaper = settings.getCurrentWallpaperKey();
                if (wallpaper.equals("") || wallpaper.equals("READWALLPAPER_DEFAULT")) {
                    // The first three styles scroll 10 px short of the button's left edge, while
                    // the later ones align exactly with it; an unrecognised key leaves the scroll
                    // position unchanged.
                    styleScrollView.scrollTo((int) classicButton.getX() - 10, styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_HUANG")) {
                    styleScrollView.scrollTo((int) nostalgiaButton.getX() - 10, styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_FENSE")) {
                    styleScrollView.scrollTo((int) peachBlossomButton.getX() - 10, styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_LANSE")) {
                    styleScrollView.scrollTo((int) quietButton.getX(), styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_LVSE")) {
                    styleScrollView.scrollTo((int) comfortButton.getX(), styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_BAISE")) {
                    styleScrollView.scrollTo((int) whiteButton.getX(), styleScrollView.getScrollY());
                } else if (wallpaper.equals("READWALLPAPER_QLVSE")) {
                    styleScrollView.scrollTo((int) qianComfortButton.getX(), styleScrollView.getScrollY());
                }
            }
        });

    }
}
