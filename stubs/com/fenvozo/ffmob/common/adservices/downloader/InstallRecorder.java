/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): keeps which downloaded apps were installed. */
package com.fenvozo.ffmob.common.adservices.downloader;

public interface InstallRecorder {
    void markInstalled(String packageName);
}
