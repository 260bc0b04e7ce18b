package org.geometerplus.zlibrary.text.view.style;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import org.geometerplus.zlibrary.core.options.ZLIntegerOption;

/**
 * The text style of the page: sizes in pixels, with defaults from the dimensions.
 */
public final class ZLTextBaseStyle {
    public final ZLIntegerOption FontSizeOption = new ZLIntegerOption("Style", "FontSize", dimen(R.dimen.read_para_textsize));
    /**
     * Size of the chapter title on its first page.
     */
    public final ZLIntegerOption TitleSizeOption = new ZLIntegerOption("Style", "TitleSize", dimen(R.dimen.sub_title_font_size));
    /**
     * Space above each paragraph.
     */
    public final ZLIntegerOption CommonParagraphMarginOption = new ZLIntegerOption("Style", "ParagraphMargin", dimen(R.dimen.read_common_para_top_margin));
    /**
     * Space between the lines of a paragraph at the default line spacing.
     */
    public final ZLIntegerOption CommonParagraphROWPaddingOption = new ZLIntegerOption("Style", "RowPadding", dimen(R.dimen.read_common_para_row_padding));
    /**
     * Line spacing: 8 compact, 11 default, 14 comfortable, 18 loose.
     */
    public final ZLIntegerOption LineSpaceOption = new ZLIntegerOption("Style", "LineSpace", 11);

    private static int dimen(int id) {
        return GlobalApp.getInstance().getResources().getDimensionPixelSize(id);
    }
}
