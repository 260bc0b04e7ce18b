package com.ixneren.reader.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.mianfeia.book.R;

import java.util.HashMap;

import org.geometerplus.fbreader.fbreader.ScrollingPreferences;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

public class ReadSettings {
    // 阅读设置
    private static final String PREFS_NAME = "readsettings";
    /**
     * With this mode, each getSharedPreferences call rechecks the file, so values written by
     * another process of the app are seen here. All accessors use this name and mode, so every key
     * in this class shares one file.
     */
    private static final int PREFS_MODE = Context.MODE_MULTI_PROCESS;

    // 护眼模式标记
    private static final String PREF_EYE_MODE = "eye_mode_read_setting";
    private static final String PREF_AUTO_READ_LIGHT = "auto_read_light";

    private static final String PREF_ORIENTATION = "orientation";
    private static final String PREF_KEY_FLIP = "iskeyflip";
    private static final String PREF_SLEEP_TIME = "sleeptime";
    private static final String PREF_COMMENT_GUIDE = "comment_guide";
    private static final String PREF_READ_VIP_COUNT = "read_vip_count";
    private static final String PREF_SMOOTH_VIP_COUNT = "smooth_vip_count";

    public static final String PREF_AD_CHAPTER_END_COUNT = "READ_AD_CHAPTEREND_COUNT";
    public static final String PREF_AD_INSERT_COUNT = "READ_AD_INSERT_COUNT";
    public static final String PREF_AD_COUNT = "READ_AD_COUNT";
    public static final String PREF_NEW_YEAR_COUNT = "READ_NEW_YEAR_COUNT";

    /**
     * 1000 * 60 * 5 = 300,000 ms, and the line below is 600,000 ms.
     */
    public static final int FIVE_MINUTES_MS = 1000 * 60 * 5;
    public static final int TEN_MINUTES_MS = 1000 * 60 * 10;
    /**
     * Equal to 2,147,483,647.
     */
    public static final int MAX_INT_VALUE = Integer.MAX_VALUE;
    public static final int NO_VALUE = -1;

    public static final String PREF_SCREEN_STATUS = "screenstatus";

    public static final String PREF_FONT_FAMILY = "fontfamily";
    public static final String PREF_SUBSIDY_TIME = "subsidization_privilege_time";
    public static final String PREF_SUBSIDY_BOOK_ID = "subsidization_privilege_bookId";
    public static final String PREF_SUBSIDY_CHAPTER_ID = "subsidization_privilege_chapterId";
    public static final String PREF_SUBSIDY_SHOWN = "subsidization_privilege_isShow";
    public static final String PREF_SUBSIDY_PRICE = "subsidization_privilege_price";

    public static final String PREF_READ_BACKGROUND = "read_background";

    public static final String WALLPAPER_KEY_BLUEGRAY = "READWALLPAPER_BLUEGRAY";
    public static final String WALLPAPER_KEY_EYESHELT = "READWALLPAPER_EYESHELT";
    public static final String WALLPAPER_KEY_NIGHT = "READWALLPAPER_NIGHT";
    public static final String WALLPAPER_KEY_PAPER = "READWALLPAPER_PAPER";
    public static final String WALLPAPER_KEY_PINK = "READWALLPAPER_PINK";
    public static final String WALLPAPER_KEY_RICE = "READWALLPAPER_RICE";
    public static final String WALLPAPER_KEY_WOOD = "READWALLPAPER_WOOD";
    public static final String WALLPAPER_KEY_XUAN = "READWALLPAPER_XUAN";
    public static final String WALLPAPER_KEY_YANGPI = "READWALLPAPER_YANGPI";
    public static final String WALLPAPER_KEY_DEFAULT = "READWALLPAPER_DEFAULT";
    public static final String WALLPAPER_KEY_YELLOW = "READWALLPAPER_HUANG";
    public static final String WALLPAPER_KEY_PEACH = "READWALLPAPER_FENSE";
    public static final String WALLPAPER_KEY_QUIET_BLUE = "READWALLPAPER_LANSE";
    public static final String WALLPAPER_KEY_GREEN_COMFORT = "READWALLPAPER_LVSE";
    public static final String WALLPAPER_KEY_LIGHT_GREEN = "READWALLPAPER_QLVSE";
    public static final String WALLPAPER_KEY_WHITE_SIMPLE = "READWALLPAPER_BAISE";

    private static HashMap<String, ZLColor> wallpaperColors;
    private static HashMap<String, ZLColor> wallpaperTextColors;
    private static HashMap<String, Object> wallpaperBackgrounds;
    private static HashMap<String, String> batteryFrameImages;
    private static HashMap<String, Integer> bookmarkIcons;
    private static HashMap<String, ZLColor> wallpaperHighlightColors;
    private static HashMap<String, ZLColor> wallpaperShadowColors;
    private static HashMap<String, ZLColor> wallpaperForegroundColors;

    private static ReadSettings instance;

    /**
     * Synchronized so that concurrent first calls create a single instance. The object holds no
     * fields of its own; settings live in preferences, the reader's style options and the static
     * maps.
     */
    public synchronized static ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    private ReadSettings() {
    }

    private void setPrefBoolean(String key, Boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after sees the new value.
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putBoolean(key, value).apply();
    }

    private boolean getPrefBoolean(String key, boolean defVal) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getBoolean(key, defVal);
    }

    private void setPrefString(String key, String value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putString(key, value).apply();
    }

    public String getPrefString(String key) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getString(key, "");
    }

    public void setPrefInt(String key, int value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putInt(key, value).apply();
    }

    public int getPrefInt(String key, int defValue) {
        return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getInt(key, defValue);
    }

    /**
     * 更新文字样式
     */
    public void applyTextStyle(int fontSize, int titleFontSize, int paddingCount, int commonParagraphMagin) {
        try {
            // The four options are set in order. If one throws, the earlier ones stay applied,
            // resetFlag is left unchanged, and the exception is only printed.
            ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption.setValue(fontSize);
            ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption.setValue(titleFontSize);
            ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphMarginOption.setValue(commonParagraphMagin);
            ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphROWPaddingOption.setValue(paddingCount);
            // Reached only after all four options have been stored.
            ZLTextTitleElement.resetFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFontSize() {
        ZLTextBaseStyle tb = ZLTextStyleCollection.Instance().getBaseStyle();
        int size = tb.FontSizeOption.getValue();
        int minSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int maxSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);
        if (size < minSize || size > maxSize) {
            size = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
        }
        // The size is written back even when it is already in range. An out-of-range stored size
        // is replaced by the read_para_textsize default and persisted, so later direct reads of
        // FontSizeOption see the corrected value.
        tb.FontSizeOption.setValue(size);
        return size;
    }

    public int getTitleFontSize() {
        // Returned as stored; unlike getFontSize, no range check is applied.
        return ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption.getValue();
    }

    /**
     * 阅读自动调节亮度
     */
    public void setAutoReadLight(boolean isAutoLight) {
        setPrefBoolean(PREF_AUTO_READ_LIGHT, isAutoLight);
    }

    public boolean isAutoReadLight() {
        // Defaults to true when never set.
        return getPrefBoolean(PREF_AUTO_READ_LIGHT, true);
    }

    /**
     * 保存阅读主题
     */
    public void saveReadTheme(String wallpaperKey) {
        LogUtil.d("TONY", "SAVEREADTHEME ------------->" + wallpaperKey);
        setPrefString(PREF_READ_BACKGROUND, wallpaperKey);
        // Choosing a theme also sets screen status to true, so getCurrentWallpaperKey stops
        // returning NIGHT and uses the saved key.
        setPrefBoolean(PREF_SCREEN_STATUS, true);
    }

    public ZLColor getWallpaperColor() {
        // The key comes from getCurrentWallpaperKey, so night mode yields the NIGHT color.
        return wallpaperColors.get(getCurrentWallpaperKey());
    }

    /**
     * 获取阅读背景(颜色或图片)
     */
    public Object getWallpaperBackground() {
        return wallpaperBackgrounds.get(getCurrentWallpaperKey());
    }

    public Object getDayOrNightBackground() {
        // Ignores the saved theme: true gives WHITE_SIMPLE's background and false gives NIGHT's.
        if (isScreenOn()) {
            return wallpaperBackgrounds.get(WALLPAPER_KEY_WHITE_SIMPLE);
        } else {
            return wallpaperBackgrounds.get(WALLPAPER_KEY_NIGHT);
        }
    }

    public void fixMissingWallpaper() {
        // Acts only when screen status is true. A saved key missing from wallpaperBackgrounds,
        // including the case where nothing was saved, is rewritten to DEFAULT through
        // saveReadTheme.
        if (isScreenOn()) {
            String key = getPrefString(PREF_READ_BACKGROUND);
            if (!wallpaperBackgrounds.containsKey(key)) {
                saveReadTheme(WALLPAPER_KEY_DEFAULT);
            }
        }
    }

    /**
     * 开启/关闭护眼模式
     */
    public void setEyeMode(boolean isOpen) {
        setPrefBoolean(PREF_EYE_MODE, isOpen);
    }

    /**
     * 护眼模式开启/关闭
     */
    public boolean isEyeMode() {
        // Defaults to false when never set.
        return getPrefBoolean(PREF_EYE_MODE, false);
    }


    public void setScreenStatus(boolean isShow) {
        setPrefBoolean(PREF_SCREEN_STATUS, isShow);
    }

    public boolean isScreenOn() {
        // Defaults to true. True means the saved theme is used, and false forces the NIGHT entries
        // in every wallpaper getter.
        return getPrefBoolean(PREF_SCREEN_STATUS, true);
    }

    public void setOrientation(String o) {
        setPrefString(PREF_ORIENTATION, o);
    }

    public String getOrientation() {
        return getPrefString(PREF_ORIENTATION);
    }

    public void setScrollAnimation(ZLView.Animation animation) {
        // Goes to the reader's scrolling options rather than to this class's preference file.
        ScrollingPreferences.Instance().AnimationOption.setValue(animation);
    }

    public static void setLineSpace(int lineSpace) {
        // Stored in the reader's base text style, not in this class's preference file. That is why
        // this and getLineSpace can be static.
        ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption.setValue(lineSpace);
    }

    public static int getLineSpace() {
        return ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption.getValue();
    }

    public ZLView.Animation getScrollAnimation() {
        return ScrollingPreferences.Instance().AnimationOption.getValue();
    }

    public void setKeyFlip(boolean keyFlip) {
        setPrefBoolean(PREF_KEY_FLIP, keyFlip);
    }

    public boolean isKeyFlip() {
        // Defaults to true when never set.
        return getPrefBoolean(PREF_KEY_FLIP, true);
    }

    public int getSleepTime() {
        // Returns -1, the same value as NO_VALUE, until a sleep time has been saved.
        return getPrefInt(PREF_SLEEP_TIME, -1);
    }

    public void setSleepTime(int sleepTime) {
        setPrefInt(PREF_SLEEP_TIME, sleepTime);
    }

    public void setFontFamily(String fontFamily) {
        setPrefString(PREF_FONT_FAMILY, fontFamily);
    }

    public String getFontFamily() {
        return getPrefString(PREF_FONT_FAMILY);
    }

    static {
        // Values are either a ZLColor or a String asset path, so callers of getWallpaperBackground
        // must check the type. The key set of this map decides which saved theme keys
        // getCurrentWallpaperKey accepts.
        wallpaperBackgrounds = new HashMap<String, Object>();
        wallpaperBackgrounds.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0xdbdeea));
        wallpaperBackgrounds.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0xd1e1d5));
        wallpaperBackgrounds.put(WALLPAPER_KEY_NIGHT, new ZLColor(0x000000));
        wallpaperBackgrounds.put(WALLPAPER_KEY_PINK, new ZLColor(0xf2d7d7));
        wallpaperBackgrounds.put(WALLPAPER_KEY_RICE, new ZLColor(0xf1ece1));
        wallpaperBackgrounds.put(WALLPAPER_KEY_PAPER, "wallpapers/read_bg_paper.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_WOOD, "wallpapers/read_bg_wood.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_XUAN, "wallpapers/read_bg_xuan.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_YANGPI, "wallpapers/read_bg_yangpi.png");

        wallpaperBackgrounds.put(WALLPAPER_KEY_DEFAULT, "wallpapers/read_default_610.png");

        wallpaperBackgrounds.put(WALLPAPER_KEY_YELLOW, "wallpapers/read_nostalgia_bg.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_PEACH, "wallpapers/read_peachblossom_bg.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_QUIET_BLUE, "wallpapers/read_quiet_bg.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_GREEN_COMFORT, "wallpapers/read_comfort_bg.png");
        wallpaperBackgrounds.put(WALLPAPER_KEY_LIGHT_GREEN, "wallpapers/read_qian_comfort_bg.png");

        wallpaperBackgrounds.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xf7f7f7));
    }

    static {
        // This block reads app resources, so GlobalApp.getInstance() must already return the
        // running app when ReadSettings is first loaded; otherwise class initialization fails.
        // Static blocks run in the order they appear.
        wallpaperColors = new HashMap<String, ZLColor>();
        wallpaperColors.put(WALLPAPER_KEY_YELLOW, new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_nostalgia)));
        wallpaperColors.put(WALLPAPER_KEY_PEACH, new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_peachblossom)));
        wallpaperColors.put(WALLPAPER_KEY_QUIET_BLUE, new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_quiet)));
        wallpaperColors.put(WALLPAPER_KEY_GREEN_COMFORT, new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_comfort)));
        wallpaperColors.put(WALLPAPER_KEY_DEFAULT, new ZLColor(0xFF5C3916));
        wallpaperColors.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xFF24292F));
        wallpaperColors.put(WALLPAPER_KEY_LIGHT_GREEN, new ZLColor(0xFF042B25));

        wallpaperColors.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0x2d303a));
        wallpaperColors.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0x28332b));
        wallpaperColors.put(WALLPAPER_KEY_NIGHT, new ZLColor(0xFF7F7F7F));
        wallpaperColors.put(WALLPAPER_KEY_PAPER, new ZLColor(0x3d3a33));
        wallpaperColors.put(WALLPAPER_KEY_PINK, new ZLColor(0x513939));
        wallpaperColors.put(WALLPAPER_KEY_RICE, new ZLColor(0x3d3a33));
        wallpaperColors.put(WALLPAPER_KEY_WOOD, new ZLColor(0x605134));
        wallpaperColors.put(WALLPAPER_KEY_XUAN, new ZLColor(0x3E3E3E));
        wallpaperColors.put(WALLPAPER_KEY_YANGPI, new ZLColor(0x563c22));
    }

    public static ZLColor getWallpaperColorByKey(String wallpaperKey) {
        // Takes any key. A key that is not in the map, or null, gives null.
        return wallpaperColors.get(wallpaperKey);
    }

    static {
        batteryFrameImages = new HashMap<String, String>();
        batteryFrameImages.put(WALLPAPER_KEY_BLUEGRAY, "batterys/battery_frame_bluegray.png");
        batteryFrameImages.put(WALLPAPER_KEY_EYESHELT, "batterys/battery_frame_eyeshelt.png");
        batteryFrameImages.put(WALLPAPER_KEY_NIGHT, "batterys/battery_frame_night.png");
        batteryFrameImages.put(WALLPAPER_KEY_PAPER, "batterys/battery_frame_paper.png");
        batteryFrameImages.put(WALLPAPER_KEY_PINK, "batterys/battery_frame_pink.png");
        batteryFrameImages.put(WALLPAPER_KEY_RICE, "batterys/battery_frame_rice.png");
        batteryFrameImages.put(WALLPAPER_KEY_WOOD, "batterys/battery_frame_wood.png");
        batteryFrameImages.put(WALLPAPER_KEY_XUAN, "batterys/battery_frame_xuan.png");
        batteryFrameImages.put(WALLPAPER_KEY_YANGPI, "batterys/battery_frame_yangpi.png");

        batteryFrameImages.put(WALLPAPER_KEY_YELLOW, "batterys/icon_battery_bg_nostalgia.png");
        batteryFrameImages.put(WALLPAPER_KEY_PEACH, "batterys/icon_battery_bg_peachblossom.png");
        batteryFrameImages.put(WALLPAPER_KEY_QUIET_BLUE, "batterys/icon_battery_bg_quiet.png");
        batteryFrameImages.put(WALLPAPER_KEY_GREEN_COMFORT, "batterys/icon_battery_bg_comfort.png");
        batteryFrameImages.put(WALLPAPER_KEY_DEFAULT, "batterys/icon_battery_bg_white.png");
        batteryFrameImages.put(WALLPAPER_KEY_WHITE_SIMPLE, "batterys/icon_battery_bg_white.png");
        batteryFrameImages.put(WALLPAPER_KEY_LIGHT_GREEN, "batterys/icon_battery_bg_white.png");
    }

    public String getWallpaperBatteryFrame() {
        // Several keys share one frame image; DEFAULT, WHITE_SIMPLE and LIGHT_GREEN all map to the
        // same file.
        String wallpaperKey = getCurrentWallpaperKey();
        return batteryFrameImages.get(wallpaperKey);
    }

    static {
        wallpaperTextColors = new HashMap<String, ZLColor>();
        wallpaperTextColors.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0xdbdeea));
        wallpaperTextColors.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0xd1e1d5));
        wallpaperTextColors.put(WALLPAPER_KEY_NIGHT, new ZLColor(0x000000));
        wallpaperTextColors.put(WALLPAPER_KEY_PAPER, new ZLColor(0xe2e1de));
        wallpaperTextColors.put(WALLPAPER_KEY_PINK, new ZLColor(0xf2d7d7));
        wallpaperTextColors.put(WALLPAPER_KEY_RICE, new ZLColor(0xf1ece1));
        wallpaperTextColors.put(WALLPAPER_KEY_WOOD, new ZLColor(0xe8e3d6));
        wallpaperTextColors.put(WALLPAPER_KEY_XUAN, new ZLColor(0xe7e6e5));
        wallpaperTextColors.put(WALLPAPER_KEY_YANGPI, new ZLColor(0xd1ad7b));


        wallpaperTextColors.put(WALLPAPER_KEY_DEFAULT, new ZLColor(0xd0b789));
        wallpaperTextColors.put(WALLPAPER_KEY_YELLOW, new ZLColor(0xe4c395));
        wallpaperTextColors.put(WALLPAPER_KEY_PEACH, new ZLColor(0xfddfe2));
        wallpaperTextColors.put(WALLPAPER_KEY_QUIET_BLUE, new ZLColor(0xb7d6f4));
        wallpaperTextColors.put(WALLPAPER_KEY_GREEN_COMFORT, new ZLColor(0xbde3bf));
        wallpaperTextColors.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xe7e6e5));
        wallpaperTextColors.put(WALLPAPER_KEY_LIGHT_GREEN, new ZLColor(0xeaf3f3));
    }

    /**
     * Night mode overrides the saved theme, and an empty or unknown saved key falls back to
     * DEFAULT. So every key returned here is a key of wallpaperBackgrounds. Every other wallpaper
     * map must therefore hold an entry for each of those sixteen keys, or its getter returns null.
     */
    public String getCurrentWallpaperKey() {
        if (!isScreenOn()) {
            return WALLPAPER_KEY_NIGHT;
        }
        String wallpaperKey = getPrefString(PREF_READ_BACKGROUND);
        if (wallpaperBackgrounds.containsKey(wallpaperKey)) {
            return wallpaperKey;
        }

        return WALLPAPER_KEY_DEFAULT;
    }

    public int getWallpaperTextRgb() {
        // Both branches end at the NIGHT entry when screen status is false, because
        // getCurrentWallpaperKey already returns NIGHT then.
        if (isScreenOn()) {
            return ZLAndroidColorUtil.rgb(wallpaperTextColors.get(getCurrentWallpaperKey()));
        } else {
            return ZLAndroidColorUtil.rgb(wallpaperTextColors.get(WALLPAPER_KEY_NIGHT));
        }
    }

    static {
        bookmarkIcons = new HashMap<String, Integer>();
        bookmarkIcons.put(WALLPAPER_KEY_BLUEGRAY, R.drawable.book_mark_bluegray);
        bookmarkIcons.put(WALLPAPER_KEY_EYESHELT, R.drawable.book_mark_eyeshelt);
        bookmarkIcons.put(WALLPAPER_KEY_NIGHT, R.drawable.book_mark_yangpi);
        bookmarkIcons.put(WALLPAPER_KEY_PAPER, R.drawable.book_mark_paper);
        bookmarkIcons.put(WALLPAPER_KEY_PINK, R.drawable.book_mark_pink);
        bookmarkIcons.put(WALLPAPER_KEY_RICE, R.drawable.book_mark_rice);
        bookmarkIcons.put(WALLPAPER_KEY_WOOD, R.drawable.book_mark_wood);
        bookmarkIcons.put(WALLPAPER_KEY_XUAN, R.drawable.book_mark_xuan);
        bookmarkIcons.put(WALLPAPER_KEY_YANGPI, R.drawable.book_mark_yangpi);
        bookmarkIcons.put(WALLPAPER_KEY_DEFAULT, R.drawable.book_mark_rice);
        bookmarkIcons.put(WALLPAPER_KEY_YELLOW, R.drawable.book_mark_yangpi);
        bookmarkIcons.put(WALLPAPER_KEY_PEACH, R.drawable.book_mark_pink);
        bookmarkIcons.put(WALLPAPER_KEY_QUIET_BLUE, R.drawable.book_mark_bluegray);
        bookmarkIcons.put(WALLPAPER_KEY_GREEN_COMFORT, R.drawable.book_mark_eyeshelt);
        bookmarkIcons.put(WALLPAPER_KEY_WHITE_SIMPLE, R.drawable.book_mark_eyeshelt);
        bookmarkIcons.put(WALLPAPER_KEY_LIGHT_GREEN, R.drawable.book_mark_eyeshelt);
    }

    public int getBookmarkIcon() {
        // The Integer from the map is unboxed, so a key that getCurrentWallpaperKey can return but
        // bookmarkIcons lacks would throw NullPointerException here. A new theme key needs an
        // entry in this map too.
        return bookmarkIcons.get(getCurrentWallpaperKey());
    }

    static {
        wallpaperHighlightColors = new HashMap<String, ZLColor>();
        wallpaperHighlightColors.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0xfe815f));
        wallpaperHighlightColors.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0x03C688));
        wallpaperHighlightColors.put(WALLPAPER_KEY_NIGHT, new ZLColor(0xFF7F7F7F));
        wallpaperHighlightColors.put(WALLPAPER_KEY_PAPER, new ZLColor(0x7c6029));
        wallpaperHighlightColors.put(WALLPAPER_KEY_PINK, new ZLColor(0xfe4949));
        wallpaperHighlightColors.put(WALLPAPER_KEY_RICE, new ZLColor(0xFF7500));
        wallpaperHighlightColors.put(WALLPAPER_KEY_WOOD, new ZLColor(0xfd9613));
        wallpaperHighlightColors.put(WALLPAPER_KEY_XUAN, new ZLColor(0xf1bb01));
        wallpaperHighlightColors.put(WALLPAPER_KEY_YANGPI, new ZLColor(0x7e460e));


        wallpaperHighlightColors.put(WALLPAPER_KEY_DEFAULT, new ZLColor(0xFF64381A));
        wallpaperHighlightColors.put(WALLPAPER_KEY_YELLOW, new ZLColor(0xFF4A321D));
        wallpaperHighlightColors.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xFF24292F));
        wallpaperHighlightColors.put(WALLPAPER_KEY_PEACH, new ZLColor(0xFF3F0707));
        wallpaperHighlightColors.put(WALLPAPER_KEY_QUIET_BLUE, new ZLColor(0xFF032231));
        wallpaperHighlightColors.put(WALLPAPER_KEY_GREEN_COMFORT, new ZLColor(0xFF012D1D));
        wallpaperHighlightColors.put(WALLPAPER_KEY_LIGHT_GREEN, new ZLColor(0xFF042B25));
    }

    public ZLColor getWallpaperHighlightColor() {
        return wallpaperHighlightColors.get(getCurrentWallpaperKey());
    }

    static {
        wallpaperShadowColors = new HashMap<String, ZLColor>();
        wallpaperShadowColors.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_NIGHT, new ZLColor(128, 128, 128, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_PAPER, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_PINK, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_RICE, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_WOOD, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_XUAN, new ZLColor(0, 0, 0, 125));
        wallpaperShadowColors.put(WALLPAPER_KEY_YANGPI, new ZLColor(0, 0, 0, 125));

        wallpaperShadowColors.put(WALLPAPER_KEY_DEFAULT, new ZLColor(0xFF713F1C));
        wallpaperShadowColors.put(WALLPAPER_KEY_YELLOW, new ZLColor(0xFF64361F));
        wallpaperShadowColors.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xFF909599));
        wallpaperShadowColors.put(WALLPAPER_KEY_PEACH, new ZLColor(0xFF7A2D2D));
        wallpaperShadowColors.put(WALLPAPER_KEY_QUIET_BLUE, new ZLColor(0xFF174155));
        wallpaperShadowColors.put(WALLPAPER_KEY_GREEN_COMFORT, new ZLColor(0xFF186348));
        wallpaperShadowColors.put(WALLPAPER_KEY_LIGHT_GREEN, new ZLColor(0xFF205D54));
    }

    public ZLColor getWallpaperShadowColor() {
        return wallpaperShadowColors.get(getCurrentWallpaperKey());
    }

    static {
        wallpaperForegroundColors = new HashMap<String, ZLColor>();
        wallpaperForegroundColors.put(WALLPAPER_KEY_BLUEGRAY, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_EYESHELT, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_NIGHT, new ZLColor(0x7f7f7f));
        wallpaperForegroundColors.put(WALLPAPER_KEY_PAPER, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_PINK, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_RICE, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_WOOD, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_XUAN, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_YANGPI, new ZLColor(0xffffff));


        wallpaperForegroundColors.put(WALLPAPER_KEY_DEFAULT, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_YELLOW, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_WHITE_SIMPLE, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_PEACH, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_QUIET_BLUE, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_GREEN_COMFORT, new ZLColor(0xffffff));
        wallpaperForegroundColors.put(WALLPAPER_KEY_LIGHT_GREEN, new ZLColor(0xffffff));
    }

    public ZLColor getWallpaperForegroundColor() {
        return wallpaperForegroundColors.get(getCurrentWallpaperKey());
    }

    public boolean isCommentGuideShown() {
        return getPrefBoolean(PREF_COMMENT_GUIDE, false);
    }

    public void markCommentGuideShown() {
        setPrefBoolean(PREF_COMMENT_GUIDE, true);
    }

    public void incrementReadVipCount() {
        // Read and write are two separate preference calls. An unset count starts at 0, so the
        // first call stores 1.
        int count = getPrefInt(PREF_READ_VIP_COUNT, 0);
        setPrefInt(PREF_READ_VIP_COUNT, count + 1);
    }

    public void resetVipCounts() {
        setPrefInt(PREF_READ_VIP_COUNT, 0);
        // Stores 5 for the smooth count, while getSmoothVipCount returns 40 when nothing has been
        // stored.
        setPrefInt(PREF_SMOOTH_VIP_COUNT, 5);
    }

    public void resetReadVipCount() {
        setPrefInt(PREF_READ_VIP_COUNT, 0);
    }

    public int getReadVipCount() {
        return getPrefInt(PREF_READ_VIP_COUNT, 0);
    }

    public int getSmoothVipCount() {
        return getPrefInt(PREF_SMOOTH_VIP_COUNT, 40);
    }

    //设置补贴特权的奖励时间
    public void setSubsidyPrivilegeTime(Long endTime) {
        // Stores endTime plus 30 days (2,592,000,000 ms) as a decimal string. For example, endTime
        // 1000 is stored as "2592001000". The key is suffixed with the current user id, so each
        // user keeps a separate value. A null endTime throws on unboxing.
        setPrefString(PREF_SUBSIDY_TIME + GlobalApp.getInstance().getMyUserId(), (endTime + 30 * 24 * 60 * 60 * 1000L) + "");
    }

    //获取补贴特权的奖励时间
    public Long getSubsidyPrivilegeTime() {
        // An absent value reads as the empty string and yields 0. Any other value must be a
        // decimal long, or parseLong throws NumberFormatException, which is not caught here.
        if (!TextUtils.isEmpty(getPrefString(PREF_SUBSIDY_TIME + GlobalApp.getInstance().getMyUserId()))) {
            return Long.parseLong(getPrefString(PREF_SUBSIDY_TIME + GlobalApp.getInstance().getMyUserId()));
        } else {
            return 0L;
        }
    }

    //设置补贴特权选择的阅读的书籍
    public void setSubsidyPrivilegeBook(String bookId, String chapterId) {
        // Both ids are keyed per user. Clearing writes empty strings rather than removing keys, so
        // the getters return "" both after clearing and before anything was set.
        setPrefString(PREF_SUBSIDY_BOOK_ID + GlobalApp.getInstance().getMyUserId(), bookId);
        setPrefString(PREF_SUBSIDY_CHAPTER_ID + GlobalApp.getInstance().getMyUserId(), chapterId);
    }

    //清除补贴特权选择的书籍
    public void clearSubsidyPrivilegeBook() {
        // Writes empty strings, which the getters below return just as they would for keys never
        // written.
        setPrefString(PREF_SUBSIDY_BOOK_ID + GlobalApp.getInstance().getMyUserId(), "");
        setPrefString(PREF_SUBSIDY_CHAPTER_ID + GlobalApp.getInstance().getMyUserId(), "");
    }

    //获取补贴特权选择的阅读的书籍Id
    public String getSubsidyPrivilegeBookId() {
        return getPrefString(PREF_SUBSIDY_BOOK_ID + GlobalApp.getInstance().getMyUserId());
    }

    //获取补贴特权选择的阅读的书籍章节Id
    public String getSubsidyPrivilegeChapterId() {
        return getPrefString(PREF_SUBSIDY_CHAPTER_ID + GlobalApp.getInstance().getMyUserId());
    }

    //正在阅读的是否已经显示了特权
    public boolean isSubsidyPrivilegeShown() {
        // Keyed per user id, so marking or clearing affects only the current user.
        return getPrefBoolean(PREF_SUBSIDY_SHOWN + GlobalApp.getInstance().getMyUserId(), false);
    }

    //标记已显示特权
    public void markSubsidyPrivilegeShown() {
        setPrefBoolean(PREF_SUBSIDY_SHOWN + GlobalApp.getInstance().getMyUserId(), true);
    }

    //清除特权显示标记
    public void clearSubsidyPrivilegeShown() {
        setPrefBoolean(PREF_SUBSIDY_SHOWN + GlobalApp.getInstance().getMyUserId(), false);
    }

    public int getSubsidyPrivilegePrice() {
        // Returns 0 both when unset and after clearPrivilegePrice, so a stored price of 0 cannot
        // be told apart from none.
        return getPrefInt(PREF_SUBSIDY_PRICE + GlobalApp.getInstance().getMyUserId(), 0);
    }

    public void setSubsidyPrivilegePrice(int price) {
        setPrefInt(PREF_SUBSIDY_PRICE + GlobalApp.getInstance().getMyUserId(), price);
    }

    public void clearSubsidyPrivilegePrice() {
        setPrefInt(PREF_SUBSIDY_PRICE + GlobalApp.getInstance().getMyUserId(), 0);
    }

    /**
     * 亮度控制 10-80
     */
    @ColorInt
    public static int computeShadowColor(int i) {

        // The input is clamped to 10..80 and scaled by i/80, so the rate runs from 0.125 to 1.
        // Higher input gives more alpha and darker red, green and blue, and the int casts
        // truncate. Worked numbers: i=10 gives argb(22,176,158,52), i=40 gives argb(90,105,95,30),
        // and i=80 or more gives argb(180,10,10,0).
        if (i < 10) {
            i = 10;
        } else if (i > 80) {
            i = 80;
        }

        float rate = (i / 80f);


        int a = (int) (180 * (rate));
        int r = (int) (200 - (200 - 10) * (rate));
        int g = (int) (180 - (180 - 10) * (rate));
        int b = (int) (60 - (60 - 0) * (rate));

        int color = Color.argb(a, r, g, b);
        return color;
    }

    public void setAdChapterEndShown(boolean adShown) {
        setPrefBoolean(PREF_AD_CHAPTER_END_COUNT, adShown);
    }

    public boolean isAdChapterEndShown() {
        // Defaults to false. The key constant's name says COUNT, but the value stored under it is
        // a boolean.
        return getPrefBoolean(PREF_AD_CHAPTER_END_COUNT, false);
    }

    public void setAdInsertShown(boolean adShown) {
        setPrefBoolean(PREF_AD_INSERT_COUNT, adShown);
    }

    public boolean isAdInsertShown() {
        // Defaults to false. A boolean is stored under this key too.
        return getPrefBoolean(PREF_AD_INSERT_COUNT, false);
    }

    public void saveAdCount(String date, int count) {
        // Only one date,count pair is kept, so saving for a new date replaces the old one. The
        // getters split on commas, so the date should contain none.
        setPrefString(PREF_AD_COUNT, date + "," + count);
    }

    public void saveNewYearCount(String date, int count) {
        setPrefString(PREF_NEW_YEAR_COUNT, date + "," + count);
    }

    private static final String adReardState = "adReardState";

    public void setAdReardState(boolean adReardState) {
        setPrefBoolean(ReadSettings.adReardState, adReardState);
    }

    public boolean isAdReardState() {
        // Defaults to false when never set.
        return getPrefBoolean(adReardState, false);
    }

    /**
     * 统计次数配置信息，时间+","+次数
     *
     * @return 计数
     */
    public int getNewYearCount(String date) {
        // Same layout and date rule as getAdCount, but every fallback is 0. For example, "d,2"
        // with date "d" gives 2.
        String count = getPrefString(PREF_NEW_YEAR_COUNT);
        if (TextUtils.isEmpty(count)) { //为空，表示没有保存过
            return 0;
        } else {
            if (!TextUtils.equals(date, count.split(",")[0])) { //与传入的日期不同，表示当前的计数属于其他日期
                return 0;
            } else {
                // Indexing [1] relies on the value having been written by saveNewYearCount, which
                // always puts a comma after the date.
                String countInfo = count.split(",")[1];
                if (TextUtils.isEmpty(countInfo)) {
                    return 0;
                } else {
                    try {
                        return Integer.parseInt(countInfo);
                    } catch (RuntimeException e) {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * 统计次数配置信息，时间+","+次数
     *
     * @return 计数
     */
    public int getAdCount(String date) {
        // Defaults to 1, whereas getNewYearCount defaults to 0. The 1 is returned when nothing is
        // saved, when the saved date differs from the given one, or when the count does not parse.
        // For example, with "d,3" saved, date "d" gives 3 and date "e" gives 1, so the count
        // restarts for each new date.
        String count = getPrefString(PREF_AD_COUNT);
        if (TextUtils.isEmpty(count)) { //为空，表示没有保存过
            return 1;
        } else {
            if (!TextUtils.equals(date, count.split(",")[0])) { //与传入的日期不同，表示当前的计数属于其他日期
                return 1;
            } else {
                // Indexing [1] relies on the saved value containing a comma, which saveAdCount
                // always writes. Only the parseInt call below is guarded.
                String countInfo = count.split(",")[1];
                if (TextUtils.isEmpty(countInfo)) {
                    return 1;
                } else {
                    try {
                        return Integer.parseInt(countInfo);
                    } catch (RuntimeException e) {
                        return 1;
                    }
                }
            }
        }
    }

}
