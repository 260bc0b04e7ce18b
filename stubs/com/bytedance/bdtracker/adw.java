/* Stand-in for the ADX ad SDK's splash listener (ad SDK, not served by any registry). */
package com.bytedance.bdtracker;

public interface adw {

    /** Load failed. */
    void a(aen error);

    /** Splash finished (dismissed). */
    void a();

    /** Splash clicked. */
    void b();

    /** Splash shown. */
    void c();

    /** Splash skipped. */
    void d();
}
