/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): the "not interested" menu of an ad. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
