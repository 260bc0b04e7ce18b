/* Stand-in for the ADX ad SDK's second splash listener (ad SDK, not served by any registry). */
package com.bytedance.bdtracker;

public interface agb {

    /** Splash shown. */
    void a();

    /** Splash finished. */
    void b();

    /** Load failed. */
    void c();
}
