/* Stand-in for the network layer inside the Pangle ad SDK (not served by any registry): one HTTP header of a cached answer; only the type is used by the app. */
package com.bytedance.sdk.adnet.core;

public final class Header {
}
