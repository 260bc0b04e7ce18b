/*
 * Sets and reads the line-spacing option of the reader's shared base style, with named presets
 * from smallest to largest: 8, 11, 14, 18.
 */
package com.bytedance.bdtracker;

import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class LineSpaceTask<T> extends ReaderRefreshTask<T> {

    /**
     * 紧凑
     */
    public static final int LINE_SPACE_COMPACT = 11;
    /**
     * 适中
     */
    public static final int LINE_SPACE_MEDIUM = 14;
    /**
     * 宽松
     */
    public static final int LINE_SPACE_LARGE = 18;
    /**
     * 很小
     */
    public static final int LINE_SPACE_SMALL = 8;

    /**
     * objects[0] must be an Integer; a bad cast or empty array is caught and printed.
     */
    @Override
    public void apply(T... objects) {
        try {
            ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption.setValue((Integer) objects[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getLineSpace() {
        return ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption.getValue();
    }

}
