/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): the app-download progress listener; this stand-in never downloads, so nothing calls it. */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
