package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.options.ZLColorOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * The colours of the page: a background colour or a wallpaper image, and the text colour.
 */
public final class ColorProfile {
    /**
     * Asset path of the wallpaper; empty when the background is a plain colour.
     */
    public final ZLStringOption WallpaperOption = new ZLStringOption("Colors", "Wallpaper", "");
    public final ZLColorOption BackgroundOption = new ZLColorOption("Colors", "Background", new ZLColor(0xf7f7f7));
    public final ZLColorOption RegularTextOption = new ZLColorOption("Colors", "Text", new ZLColor(0x24292f));
}
