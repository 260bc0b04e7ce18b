/* Stand-in for the ADX ad SDK's native-ad listener (ad SDK, not served by any registry). */
package com.bytedance.bdtracker;

public interface ads {

    /** Ad shown. */
    void a();

    /** Ad clicked. */
    void b();

    /** Ad closed. */
    void c();

    /** Ad loaded. */
    void a(NativeAdData data);

    /** Load failed. */
    void a(aen error);
}
