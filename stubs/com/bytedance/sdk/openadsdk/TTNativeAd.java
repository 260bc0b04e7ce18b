/* Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): a loaded native ad; the stand-in loads none, so only the app's listeners implement its parts. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getButtonText();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getImageMode();

    int getInteractionType();

    Bitmap getAdLogo();

    View getAdView();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
