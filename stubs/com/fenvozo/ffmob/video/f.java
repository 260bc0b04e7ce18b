/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the events of a video creative's player: a() ready, b() failed, c()..e() play states. */
package com.fenvozo.ffmob.video;

public interface f {
    void a();

    void b();

    void c();

    void d();

    void e();
}
