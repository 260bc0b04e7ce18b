package org.geometerplus.zlibrary.core.util;

/**
 * A three-state flag: true, false or undefined.
 */
public enum ZLBoolean3 {
    B3_FALSE, B3_TRUE, B3_UNDEFINED
}
