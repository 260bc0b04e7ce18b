/* Stand-in for the network layer inside the Pangle ad SDK (not served by any registry): a failed request. */
package com.bytedance.sdk.adnet.err;

public class VAdError extends Exception {
    public VAdError(String message) {
        super(message);
    }
}
