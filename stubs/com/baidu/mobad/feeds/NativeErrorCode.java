/* Stand-in for the Baidu Mobads SDK (not served by any registry): why a native ad load failed. */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED,
    CONFIG_ERROR,
    INTERNAL_ERROR
}
