/*
 * Writes the reader's text size, title size, paragraph margin and row padding into the shared base
 * style. It also reads back the font size after forcing it into the range allowed by the app's
 * dimension resources.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class FontSizeTask<T> extends ReaderRefreshTask<T> {

    /**
     * objects must hold four Integers in the order font size, title size, row padding, paragraph
     * margin, since index 3 feeds the margin and index 2 the padding. A bad cast or short array is
     * caught, which leaves the earlier settings applied and resetFlag unset.
     */
    @Override
    public void apply(T... objects) {
        try {
            ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption.setValue((Integer) objects[0]);
            ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption.setValue((Integer) objects[1]);
            ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphMarginOption.setValue((Integer) objects[3]);
            ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphROWPaddingOption.setValue((Integer) objects[2]);
            ZLTextTitleElement.resetFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFontSize() {
        ZLTextBaseStyle zlTextBaseStyle = ZLTextStyleCollection.Instance().getBaseStyle();
        int size = zlTextBaseStyle.FontSizeOption.getValue();
        int min = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int max = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);
        // A size outside the range falls back to the default dimension, e.g. a stored size above
        // max is replaced. The write below then persists the checked value.
        if (size < min || size > max) {
            size = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
        }
        zlTextBaseStyle.FontSizeOption.setValue(size);
        return size;
    }
}
