/* Stand-in for the Baidu Mobads SDK (not served by any registry): one loaded native ad. The stand-in serves no ads, so only the app reads this type. */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    String getBrandName();

    boolean isDownloadApp();

    boolean isAdAvailable(Context context);

    void handleClick(View view);

    void recordImpression(View view);
}
