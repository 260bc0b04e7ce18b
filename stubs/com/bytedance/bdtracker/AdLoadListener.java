/* Stand-in for the FFT (ADX) ad SDK's ad-request listener (ad SDK, not served by any registry). */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public interface AdLoadListener {

    /** The ad server's answer. */
    void onSuccess(JSONObject response);

    void onFailure();
}
