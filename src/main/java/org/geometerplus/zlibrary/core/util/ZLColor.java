package org.geometerplus.zlibrary.core.util;

import java.io.Serializable;

/**
 * A colour with red, green, blue and alpha parts. Colours built from one int take its low 24 bits
 * as RGB and are opaque.
 */
public final class ZLColor implements Serializable {
    public final short Red;
    public final short Green;
    public final short Blue;
    public final short Alpha;

    public ZLColor(int r, int g, int b, int a) {
        Red = (short) (r & 0xFF);
        Green = (short) (g & 0xFF);
        Blue = (short) (b & 0xFF);
        Alpha = (short) (a & 0xFF);
    }

    public ZLColor(int r, int g, int b) {
        this(r, g, b, 0xFF);
    }

    public ZLColor(int rgb) {
        this(rgb >> 16, rgb >> 8, rgb, 0xFF);
    }

    /**
     * The colour as an Android ARGB int.
     */
    public int getIntValue() {
        return (Alpha << 24) | (Red << 16) | (Green << 8) | Blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLColor && ((ZLColor) o).getIntValue() == getIntValue();
    }

    @Override
    public int hashCode() {
        return getIntValue();
    }
}
