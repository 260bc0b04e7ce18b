/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): a loaded feed ad. */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
